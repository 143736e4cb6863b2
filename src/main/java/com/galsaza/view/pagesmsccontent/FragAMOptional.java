package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;

import java.util.Collections;

/**
 * The Amazon Music options page shown after sign-in, with the tokens that the sign-in returned
 * (and whether the account is a China one); it leads on to the Amazon Music home (FragAMIndex).
 */
public class FragAMOptional extends FragTabBackBase {
    private String accessToken;
    private String refreshToken;
    private boolean cn;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setCN(boolean cn) {
        this.cn = cn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "Amazon Music",
                Collections.singletonList(SkinResources2.getString("content_Continue")),
                (parent, view, position, id) -> FragUtils.addFragment(getParentFragment(), new FragAMIndex(), true));
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
