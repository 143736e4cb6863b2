package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search of the phone's own music: the titles of FragNormalLocalPhoneMusicMain.phoneMusicMap
 * that contain the text typed. Opened from the source menu (fromMenu) the page has no back
 * button, being the menu's page.
 */
public class FragNormalLocalPhoneMusicMainSearch extends FragTabBackBase {
    private boolean fromMenu;
    private boolean searchMode;

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("search_Search"), null, null);
        rootView.findViewById(com.zentalia.wiimlight.R.id.vback).setVisibility(fromMenu ? View.INVISIBLE : View.VISIBLE);
        EditText input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setHint(SkinResources2.getString("search_Search"));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        ((ViewGroup) rootView).addView(input, 1);
        if (searchMode) {
            input.requestFocus();
        }
        return rootView;
    }

    private void search(String text) {
        List<String> found = new ArrayList<>();
        String key = text.trim().toLowerCase(Locale.ROOT);
        if (!key.isEmpty()) {
            for (String title : FragNormalLocalPhoneMusicMain.phoneMusicMap.values()) {
                if (title != null && title.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(title);
                }
            }
        }
        FragUtils.setRows(rootView, found, key.isEmpty() ? null : SkinResources2.getString("search_No_Results"));
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
