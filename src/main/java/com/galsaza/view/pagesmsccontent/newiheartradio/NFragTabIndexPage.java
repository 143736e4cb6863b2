package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.ServiceLists;

/**
 * The iHeartRadio page for a device with no signed-in user: e-mail and password are handed to the
 * device, which signs in to iHeartRadio itself (UserLogin); then the user's iHeartRadio home
 * (NFragPrivateMainContent) takes the page's place.
 */
public class NFragTabIndexPage extends IHeartRadioBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.loginPage(this, inflater, container, "iHeartRadio", (user, password) ->
                ServiceLists.signIn(this, rootView, "iHeartRadio", user, password, () -> {
                    NFragPrivateMainContent home = new NFragPrivateMainContent();
                    home.setItemInfo(fragment);
                    return home;
                }));
        return rootView;
    }
}
