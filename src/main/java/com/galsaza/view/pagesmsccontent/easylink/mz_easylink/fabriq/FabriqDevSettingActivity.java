package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo.FragFabriqDevSettingInfo;
import com.zentalia.wiimlight.R;

/**
 * Hosts the settings pages of the selected device in its frame R.id.vframe, starting with
 * FragFabriqDevSettingInfo; the Alexa pages it opens replace it in the same frame.
 */
public class FabriqDevSettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabriq_dev_setting);
        if (savedInstanceState == null) {
            FragmentNavigator.replaceFragment(this, R.id.vframe, new FragFabriqDevSettingInfo(), false);
        }
    }
}
