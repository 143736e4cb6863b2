package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.widget.EditText;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

/**
 * Base of the pages of a set-up over BLE, shown in LinkDeviceAddActivity: the title bar's back
 * button hides the keyboard (a page that goes back from there says so in hideKeyboard).
 */
public class FragBLELink3Base extends FragEasyLinkBackBase {

    @Override
    public void onBackClick() {
        hideKeyboard();
    }

    public void bindViews() {
    }

    public void applyFonts() {
    }

    /** A password field is about to show its text differently: the keyboard goes. */
    public void refreshEditText(EditText editText) {
        hideSoftKeyboard(editText);
    }
}
