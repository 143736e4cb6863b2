package com.galsaza.view.pagesmsccenter.event;

/** EventBus event: the streaming quality of the playing track changed; the player shows its quality tips. */
public class QualityChangeEvent {
}
