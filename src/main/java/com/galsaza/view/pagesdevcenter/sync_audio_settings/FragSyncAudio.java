/*
 * Entry page of the sync audio flow: shows skin texts and opens the automatic or manual sync page
 * in the shared sync container. It also offers a reset that writes a 0 ms extra delay to the
 * selected device. Unlike the other sync pages, it inflates into the inherited contentView and
 * leaves rootView null, so the base class pads contentView on resume. findViews must run first,
 * because bindTexts, bindListeners and applySkinColors use the views it finds.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.view.custom_view.TitleTextView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

public class FragSyncAudio extends FragBaseSyncAudio {

    private final String TAG = "FragSyncAudio_TAG";

    private View headerView;
    private Button backButton;
    private TitleTextView titleText;
    private TextView tipText;
    private TextView descText;
    private Button autoSyncButton;
    private Button manualSyncButton;
    private TextView resetText;

    /**
     * Button labels are uppercased from their skin strings; the other texts are used as given.
     */
    private void bindTexts() {
        titleText.setText(SkinResources.getString("devicelist_Sync_Audio"));
        tipText.setText(SkinResources.getString("devicelist_Keep_your_sound_in_sync"));
        descText.setText(SkinResources.getString("devicelist_We_can_automatically_sync_your_speaker_s_timing_or_you_can_adjust_it_manually_on_your_own_"));
        autoSyncButton.setText(SkinResources.getString("devicelist_AUTO_SYNC").toUpperCase());
        manualSyncButton.setText(SkinResources.getString("devicelist_MANUAL_SYNC").toUpperCase());
        resetText.setText(SkinResources.getString("devicelist_Reset_to_Default"));
    }

    /**
     * Finishes the hosting activity, which closes the whole sync flow.
     */
    private void onBackClick(View view) {
        getActivity().finish();
    }

    /**
     * Both sync buttons put a new page into R.id.vfrag_sync_audio with the flag true, whereas the
     * auto-sync page later shows its success page with false.
     */
    private void onAutoSyncClick(View view) {
        FragAutoSync fragment = new FragAutoSync();
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag_sync_audio, fragment, true);
    }

    private void onManualSyncClick(View view) {
        FragManualSync fragment = new FragManualSync();
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag_sync_audio, fragment, true);
    }

    /**
     * Writes 0 ms straight to the device. Success shows nothing, since this page does not display
     * the delay; failure shows the setup-failed toast.
     */
    private void onResetClick(View view) {
        DeviceActions.setSyncPlayExtraDelay(WAApplication.instance.selectedDevice, 0, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                String setupFailedMsg = SkinResources.getString("adddevice_Setup_failed");
                WAApplication.instance.showToast(getActivity(), true, setupFailedMsg);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

            }
        });
    }

    private void applySkinColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.cardColor);
        }

        tipText.setTextColor(ThemeColors.tabTextColor);

        descText.setTextColor(ThemeColors.tabTextColor);

        // The auto button uses the plain theme text color. The manual button and the reset link
        // get state lists, so their text color changes with view state.
        autoSyncButton.setBackgroundResource(R.drawable.selector_auto_sync);
        autoSyncButton.setTextColor(ThemeColors.tabTextColor);

        manualSyncButton.setBackgroundResource(R.drawable.selector_manual_sync);
        ColorStateList textColors = SkinResources.createColorStateList(
                ThemeColors.selectedColor,
                ThemeColors.tabSelectedColor);
        manualSyncButton.setTextColor(textColors);

        ColorStateList resetTextColors = SkinResources.createColorStateList(
                ThemeColors.selectedColor,
                ThemeColors.switchOnColor);
        resetText.setTextColor(resetTextColors);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        autoSyncButton.setOnClickListener(view -> onAutoSyncClick(view));
        manualSyncButton.setOnClickListener(view -> onManualSyncClick(view));
        resetText.setOnClickListener(view -> onResetClick(view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // The inflated view is kept in contentView and reused on later calls; findViews,
        // bindListeners and applySkin still run each time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_sync_audio, null);
        }

        findViews();
        bindListeners();
        applySkin();
        return contentView;
    }

    @Override
    public void onResume() {
        // Only the base behavior runs, which applies the status bar padding and color.
        super.onResume();
    }

    @Override
    public void applySkin() {
        applySkinColors();
    }

    @Override
    public void findViews() {
        headerView = contentView.findViewById(R.id.vheader);
        backButton = headerView.findViewById(R.id.vback);
        titleText = headerView.findViewById(R.id.vtitle);
        tipText = contentView.findViewById(R.id.sync_audio_tip);
        descText = contentView.findViewById(R.id.sync_audio_des);
        autoSyncButton = contentView.findViewById(R.id.sync_audio_btn1);
        manualSyncButton = contentView.findViewById(R.id.sync_audio_btn2);
        resetText = contentView.findViewById(R.id.sync_reset_tv);

        bindTexts();

        DeviceItem selectDevice = WAApplication.instance.selectedDevice;

        // The auto sync button is made visible whenever the layout contains it.
        if (autoSyncButton != null) {
            autoSyncButton.setVisibility(View.VISIBLE);
        }
    }
}
