package com.galsaza.view.pagesdevcenter.equalizersettings.model;

/**
 * One band of the device's equalizer: its position (0-9) and its level (0-100, 50 is flat).
 */
public class EqBand {
    public int index;
    public int value;
}
