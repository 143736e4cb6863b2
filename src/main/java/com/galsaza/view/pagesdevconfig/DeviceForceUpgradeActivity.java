package com.galsaza.view.pagesdevconfig;

import com.zentalia.ota.view.DeviceUpgradeActivity;

/** The forced firmware upgrade of the selected device: its firmware page (DeviceUpgradeActivity). */
public class DeviceForceUpgradeActivity extends DeviceUpgradeActivity {
}
