package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/** A music folder page: a titled list, redrawn when the play state changes. */
public class FragTabMusicFolderList extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("mymusic_Folders"), null, null);
        return rootView;
    }

    /** Redraws the rows for the new play state. */
    public void refreshPlayStatus() {
        if (rootView != null) {
            ((BaseAdapter) ((ListView) rootView.findViewById(R.id.vlist)).getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
