/*
 * Shows one artist's picture, name and HTML biography, with the data handed in through
 * setArtistBlurb before the activity is created. onCreateView inflates the layout once, initViews
 * looks up the views, and bindListeners then wires the back button to them. onActivityCreated
 * fills the views, building the image URL from the artist id and coloring each link in the blurb
 * with the theme accent color. Back pops the parent fragment's back stack when there is a parent,
 * otherwise the page navigator goes back.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.galsaza.action.musicservice.WebApi;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import config.ThemeColors;

public class FragRhapsodyBiosBlurbs extends FragRhapsodyBase {
    private Artist artist;

    private TextView artistNameView;

    private Button backButton;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only a click on the back button acts; any other view passed in is ignored.
            if (view == FragRhapsodyBiosBlurbs.this.backButton)
                if (FragRhapsodyBiosBlurbs.this.getParentFragment() != null) {
                    FragmentNavigator.popBackStack(FragRhapsodyBiosBlurbs.this.getParentFragment());
                } else {
                    PageNavigator.goBack(FragRhapsodyBiosBlurbs.this.getActivity());
                }
        }
    };

    private String blurb;

    private TextView bioView;

    private Button moreButton;

    private ImageView artistImage;

    private TextView titleView;

    /**
     * Must be called before onActivityCreated; if the artist is null there, every view is left
     * unfilled.
     */
    public void setArtistBlurb(Artist artist, String blurb) {
        this.artist = artist;
        this.blurb = blurb;
    }

    @Override
    public void bindListeners() {
        this.backButton.setOnClickListener(this.backClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.artist == null)
            return;
        // The base comes from WebApi.baseUrl under the key napster.image.base, with the Napster
        // image server as fallback; an id of "Art.1" yields a path ending in
        // artists/Art.1/images/500x500.png?montage=1x1.
        String stringImg = String.format(WebApi.baseUrl("napster.image.base", "https://api.napster.com/imageserver/v2/") + "artists/%s/images/500x500.png?montage=1x1", this.artist.id);
        loadStringArtwork(this.artistImage, stringImg);
        this.artistNameView.setText(this.artist.name);
        this.titleView.setText(this.artist.name);
        // Wrap every link in a font tag so it shows in the accent color
        String fontColor = ColorUtils.toHexColor(ThemeColors.accentColor);
        // For example "<a href='x'>Go</a>" becomes "<font color='#...'><a href='x'>Go</a>
        // </font>", so one space is also added after each link; the patterns contain no regex
        // metacharacters, so they match literally.
        String fullHtml = this.blurb.replaceAll("<a", "<font color='" + fontColor + "'><a");
        fullHtml = fullHtml.replaceAll("/a>", "/a> </font>");
        bioView.setText(Html.fromHtml(fullHtml));
        bioView.setClickable(true);
        // LinkMovementMethod makes the anchors parsed by Html.fromHtml respond to taps.
        bioView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_rhapsody_bioblurbs, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return this.rootView;
    }

    @Override
    public void applySkin() {
        ViewUtils.applyViewSkin(this.rootView, true);
        afterSkinApplied();
    }

    @Override
    public void initViews() {
        this.scrollView = (PTRScrollView)this.rootView.findViewById(R.id.main_view);
        this.titleView = (TextView)this.rootView.findViewById(R.id.vtitle);
        this.backButton = (Button)this.rootView.findViewById(R.id.vback);
        this.moreButton = (Button)this.rootView.findViewById(R.id.vmore);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        this.moreButton.setVisibility(View.INVISIBLE);
        initPageView(this.rootView);
        this.artistImage = (ImageView)this.rootView.findViewById(R.id.artist_image);
        this.artistNameView = (TextView)this.rootView.findViewById(R.id.artist_name);
        this.bioView = (TextView)this.rootView.findViewById(R.id.artist_bio);
    }

    private void afterSkinApplied() {}
}
