package com.galsaza.view.pagesmsccontent.radiodouban;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/** The Douban FM channels of the signed-in user (the item the login check returned): a page titled with it. */
public class FragTabDoubanAppChls extends FragTabBackBase {
    private SourceItemDouban douban;

    public void setDoubanItem(SourceItemDouban douban) {
        this.douban = douban;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, douban == null ? "Douban FM" : douban.Name, null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
