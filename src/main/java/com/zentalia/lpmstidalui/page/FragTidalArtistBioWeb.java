/*
 * Shows an artist biography as styled text inside a simple titled page. setArtistBio has to run
 * before the view is created, because onCreateView reads both fields at that point. The text is
 * rewritten to HTML and shown in the page's hint TextView.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/**
 * A TIDAL artist's whole biography, under the artist's name.
 */
public class FragTidalArtistBioWeb extends FragTidalBase {
    private String bio = "";
    private String title = "";

    /** The biography (TIDAL's text with its link markup) and the artist's name. */
    public void setArtistBio(String bio, String title) {
        this.bio = bio == null ? "" : bio;
        this.title = title == null ? "" : title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, title, null, null);
        // The markup is rewritten piece by piece: [wimpLink artistId="5"]Name[/wimpLink] becomes
        // <i artistId="5">Name</i>, which Html.fromHtml shows in italics.
        String html = bio.replace("[wimpLink", "<i").replace("[/wimpLink]", "</i>").replace("\"]", "\">");
        TextView text = rootView.findViewById(R.id.vemptyHint);
        text.setVisibility(View.VISIBLE);
        text.setText(Html.fromHtml(html));
        return rootView;
    }
}
