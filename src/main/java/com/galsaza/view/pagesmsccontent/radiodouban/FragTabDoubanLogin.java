package com.galsaza.view.pagesmsccontent.radiodouban;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.ServiceLists;

/**
 * The sign-in page of Douban FM: user name and password are handed to the current device, which
 * signs in to Douban itself (UserLogin); once signed in the channels take its place.
 */
public class FragTabDoubanLogin extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.loginPage(this, inflater, container, "Douban FM", (user, password) ->
                ServiceLists.signIn(this, rootView, "Douban", user, password, FragTabDoubanAppChls::new));
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
