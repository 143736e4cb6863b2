package com.galsaza.view.pagesmsccenter.event;

/** An EventBus notice that the play view's panel opened or closed. */
public class PanelStateChangedEvent {
}
