package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioForYou;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/** The iHeartRadio home of a signed-in user: leads to the "For You" page (IHeartRadioForYou). */
public class NFragPrivateMainContent extends IHeartRadioBase {
    private IHeartItemInfo info;

    @Override
    public void setItemInfo(IHeartItemInfo info) {
        super.setItemInfo(info);
        this.info = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "iHeartRadio", Collections.singletonList("For You"),
                (parent, view, position, id) -> {
                    IHeartRadioForYou forYou = new IHeartRadioForYou();
                    forYou.setItemInfo(info);
                    FragUtils.open(this, forYou);
                });
        return rootView;
    }
}
