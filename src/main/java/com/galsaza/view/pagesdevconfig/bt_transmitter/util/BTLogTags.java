package com.galsaza.view.pagesdevconfig.bt_transmitter.util;

/** Log tag of the Bluetooth transmitter pages. */
public class BTLogTags {
    public static final String TAG = "BT_TRANSMITTER";
}
