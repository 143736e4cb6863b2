package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.DeviceItem;
import com.zentalia.baseui.FragUtils;

import java.io.Serializable;
import java.util.Collections;

/**
 * The IoT (cloud) account pages: the page named by "FRAGMENT_TAG" ("SIGN IN", "SWITCH ACCOUNT",
 * "IOT SETTING", "BEFORE LOGIN", "to add device for IOT") for the device "IOT_CURRENT_DEVICE",
 * titled with the page and naming the device.
 */
public class AccountLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getIntent().getStringExtra("FRAGMENT_TAG");
        Serializable device = getIntent().getSerializableExtra("IOT_CURRENT_DEVICE");
        FragUtils.simplePage(this, tag == null ? "" : tag, device instanceof DeviceItem
                ? Collections.singletonList(((DeviceItem) device).Name) : null, null);
    }
}
