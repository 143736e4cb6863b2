package com.galsaza.action.pandora;

/** Pandora requests of a device, as the Pandora pages and the audio-pro menu hold them. */
public class PandoraAction {
}
