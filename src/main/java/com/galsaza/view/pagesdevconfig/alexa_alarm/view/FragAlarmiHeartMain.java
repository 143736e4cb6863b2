package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/**
 * iHeartRadio as an alarm source: the account the selected device is signed in with, or, when it
 * is signed out, that it has to sign in to iHeartRadio first.
 */
public class FragAlarmiHeartMain extends FragAlexaAlarmBase {
    private boolean loggedIn;

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String row = SkinResources2.getString("iheart_radio_not_login");
        if (loggedIn && WAApplication.instance.selectedDevice != null) {
            NIHeartRadioGetUserInfoItem account = IHeartRadioAccountManager.getInstance()
                    .getAccount(WAApplication.instance.selectedDevice.devInfoExt.getDeviceUUID());
            row = account.name;
        }
        rootView = FragUtils.simplePage(this, inflater, container, "iHeartRadio", Collections.singletonList(row), null);
        return rootView;
    }

    @Override
    public void initView() {
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void initData() {
    }
}
