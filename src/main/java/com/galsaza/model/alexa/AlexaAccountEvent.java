package com.galsaza.model.alexa;

/** An EventBus notice that the Alexa account of a device changed. */
public class AlexaAccountEvent {
}
