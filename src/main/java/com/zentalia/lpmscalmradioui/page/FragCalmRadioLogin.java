package com.zentalia.lpmscalmradioui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.ServiceLists;
import com.zentalia.wiimlight.R;

/**
 * The sign-in page of Calm Radio: user name and password are handed to the current device, which
 * signs in to Calm Radio itself (UserLogin); once signed in the Calm Radio home takes its place.
 */
public class FragCalmRadioLogin extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mainpages_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.loginPage(this, inflater, container, "Calm Radio", (user, password) ->
                ServiceLists.signIn(this, rootView, "CalmRadio", user, password, () -> {
                    FragCalmRadioIndex index = new FragCalmRadioIndex();
                    index.setFromMenu(true);
                    return index;
                }));
        return rootView;
    }
}
