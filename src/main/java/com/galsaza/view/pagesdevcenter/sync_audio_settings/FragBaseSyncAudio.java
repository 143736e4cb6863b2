/*
 * Base for the sync audio pages: on every resume it pads the page for the status bar and sets the
 * status bar to the card color.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.view.View;

import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.ThemeColors;

public class FragBaseSyncAudio extends FragTabBackBase {

    /**
     * Pages that inflate into rootView set it; when it stays null, the inherited contentView is
     * padded instead.
     */
    public View rootView = null;

    void applyStatusBarTheme() {
        if (rootView != null) {
            ViewUtils.applyStatusBarPadding(rootView, true);
        } else if (contentView != null) {
            ViewUtils.applyStatusBarPadding(contentView, true);
        }
        ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.cardColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyStatusBarTheme();
    }

}
