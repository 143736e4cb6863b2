package com.zentalia.lpmssoundmachineui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.ServiceLists;
import com.zentalia.wiimlight.R;

/**
 * The sign-in page of Sound Machine: user name and password are handed to the current device,
 * which signs in itself (UserLogin); once signed in the Sound Machine home takes its place.
 */
public class FragSoundMachineLogin extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mainpages_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.loginPage(this, inflater, container, "Sound Machine", (user, password) ->
                ServiceLists.signIn(this, rootView, "SoundMachine", user, password, FragSoundMachineIndex::new));
        return rootView;
    }
}
