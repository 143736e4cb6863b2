package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's own music. phoneMusicMap holds the phone's music as far as it has been read (the
 * main screen reads it in pages of 300 in the background): each entry maps a track's key to its
 * title; the page lists the titles.
 */
public class FragNormalLocalPhoneMusicMain extends FragTabBackBase {
    public static final Map<String, String> phoneMusicMap = new ConcurrentHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("mymusic_Phone_Music"),
                new ArrayList<>(phoneMusicMap.values()), null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
