package com.galsaza.view.pagesmsccontent.amazon;

public class CloudDeviceListActivity {
}
