package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.FragmentActivity;

public class DeviceLoserFragmentActivity extends FragmentActivity {
}
