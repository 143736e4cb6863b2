/*
 * Shows the final page after automatic sync succeeds. It fills the header and body texts from skin
 * strings, puts the manual-sync phrase in bold inside the description, and applies the theme
 * colors. The back button and the OK button both finish the hosting activity instead of returning
 * to the earlier sync pages. findViews must run before bindListeners and applySkin, because both
 * use the views it looks up.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.action.log.LogManager.Logger2;

import config.ThemeColors;

public class FragAutoSyncSuccess extends FragBaseSyncAudio {

    private View headerView;
    private Button backButton;
    private TextView titleText;
    private TextView tipText;
    private TextView descText;
    private Button okButton;

    /**
     * Finishes the whole activity, so the sync flow closes instead of going back to the auto-sync
     * page.
     */
    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void onOkClick(View view) {
        getActivity().finish();
    }


    /**
     * descText, tipText and okButton are used without checks, so findViews must have found them.
     */
    private void applySkinColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.cardColor);
        }
        descText.setTextColor(ThemeColors.tabTextColor);
        tipText.setTextColor(ThemeColors.tabTextColor);
        okButton.setTextColor(ThemeColors.tabTextColor);
        okButton.setBackgroundResource(R.drawable.selector_auto_sync);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        okButton.setOnClickListener(view -> onOkClick(view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // A retained root view is reused; views are still looked up and the texts are set again on
        // each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_sync_audio_done, null);
        }

        findViews();
        bindListeners();
        applySkin();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.e("UI", "page=" + this.getClass().getSimpleName());
    }

    @Override
    public void applySkin() {
        applySkinColors();
    }

    @Override
    public void findViews() {
        descText = rootView.findViewById(R.id.sync_audio_done_des);
        tipText = rootView.findViewById(R.id.sync_audio_done_tip);
        okButton = rootView.findViewById(R.id.sync_audio_done_btn);
        headerView = rootView.findViewById(R.id.vheader);
        backButton = headerView.findViewById(R.id.vback);
        titleText = headerView.findViewById(R.id.vtitle);

        setTexts();
    }

    /**
     * Every occurrence of the manual-sync phrase in the description is wrapped in b tags and the
     * result is parsed as HTML, so the phrase shows in bold. If the description does not contain
     * the phrase, it is shown unchanged apart from the HTML parsing.
     */
    private void setTexts() {
        String manuallySyncing = SkinResources.getString("devicelist_Manually_Syncing");
        String description = SkinResources.getString("devicelist_Play_some_music_to_make_sure_everything_s_ok__If_some_adjustment_is_still_needed__try_Manually_Synci");
        Spanned spannedDescription = Html.fromHtml(description.replace(
                manuallySyncing,
                "<b>"
                        + manuallySyncing
                        + "</b>"));
        descText.setText(spannedDescription);

        tipText.setText(SkinResources.getString("devicelist_All_done_"));
        titleText.setText(SkinResources.getString("devicelist_Sync_Audio"));
        okButton.setText(SkinResources.getString("devicelist_OK"));
    }

}
