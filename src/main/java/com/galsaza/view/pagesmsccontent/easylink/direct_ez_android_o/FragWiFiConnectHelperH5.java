package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3HelperH5;

/** Help with joining the device's own network: the set-up's help page. */
public class FragWiFiConnectHelperH5 extends FragBLELink3HelperH5 {
}
