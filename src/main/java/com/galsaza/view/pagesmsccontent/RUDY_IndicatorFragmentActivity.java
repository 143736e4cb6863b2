package com.galsaza.view.pagesmsccontent;

public class RUDY_IndicatorFragmentActivity extends DeviceLoserFragmentActivity {
}
