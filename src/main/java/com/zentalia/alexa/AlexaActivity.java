package com.zentalia.alexa;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.zentalia.wiimlight.R;

/**
 * Setting up Alexa on the selected device after its set-up: shows the Alexa start page
 * (FragAlexaSplash), which leads through the sign-in and closes this activity at the end. The
 * device's Alexa profile is handed over beforehand (setProfileInfo).
 */
public class AlexaActivity extends FragmentActivity {
    private static AlexaProfileInfo profileInfo;

    public static void setProfileInfo(AlexaProfileInfo info) {
        profileInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.vfrag);
        setContentView(frame);
        if (savedInstanceState == null) {
            DataInfo dataInfo = new DataInfo();
            dataInfo.deviceItem = WAApplication.instance.selectedDevice;
            dataInfo.frameId = R.id.vfrag;
            FragAlexaSplash splash = new FragAlexaSplash();
            splash.setDataInfo(dataInfo);
            splash.setProfileInfo(profileInfo);
            FragmentNavigator.replaceFragment(this, R.id.vfrag, splash, false);
        }
    }
}
