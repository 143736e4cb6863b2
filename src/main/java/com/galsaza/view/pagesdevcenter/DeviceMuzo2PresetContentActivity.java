package com.galsaza.view.pagesdevcenter;

/** The presets page of the muzo2 layout: the device's presets, as DeviceContentActivity shows them. */
public class DeviceMuzo2PresetContentActivity extends DeviceContentActivity {
}
