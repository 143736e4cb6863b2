package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

public class FabriqDevSettingActivity {
}
