package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/**
 * The iHeartRadio home of a signed-in user. Its "For You" page (IHeartRadioForYou) is not in the
 * build yet, so the page lists nothing.
 */
public class NFragPrivateMainContent extends IHeartRadioBase {
    private IHeartItemInfo info;

    @Override
    public void setItemInfo(IHeartItemInfo info) {
        super.setItemInfo(info);
        this.info = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "iHeartRadio", Collections.<String>emptyList(),
                (parent, view, position, id) -> { });
        return rootView;
    }
}
