package com.galsaza.utils.mcu.loogwood;

/** A status report of the device's MCU, as MenuSlideManager passes it on to the menu pages. */
public class MCUCommandStatus {
}
