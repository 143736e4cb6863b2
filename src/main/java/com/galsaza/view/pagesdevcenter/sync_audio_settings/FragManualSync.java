/*
 * Lets the user set the selected device's extra sync playback delay by hand, from 0 to 1000 ms.
 * Each resume reads the current value from the device into the seek bar and label. The plus and
 * minus buttons, the end of a drag and the reset link all go through applyDelay. applyDelay clamps
 * the value, writes it to the device and moves the UI only after the write succeeds. While
 * dragging, the label follows the thumb without any device call.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

import config.ThemeColors;

public class FragManualSync extends FragBaseSyncAudio {

    private final String TAG = "FragManualSync_TAG";
    private SeekBar delaySeekBar;
    private ImageView reduceButton;
    private ImageView addButton;
    private TextView valueText;
    private TextView resetText;
    private View headerView;
    private Button backButton;
    private TextView titleText;
    private TextView tipText;
    private TextView descText;

    private TextView minText;
    private TextView maxText;

    /**
     * Range shown under the seek bar. maxDelayMs also sets the seek bar maximum and the clamp
     * ceiling, while the clamp floor is the literal 0.
     */
    private int minDelayMs = 0;
    private int maxDelayMs = 1000;

    /**
     * Keeps a value within 0 to maxDelayMs: for example, 1200 becomes 1000, -1 becomes 0 and 350
     * stays 350.
     */
    private int clampDelay(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > maxDelayMs) {
            return maxDelayMs;
        }
        return value;
    }

    /**
     * Reads the device's current delay behind a loading dialog, passing 15 * 1000 = 15 000 ms. A
     * parsed value is clamped before it is shown. A failed request or bad JSON shows 0ms, while an
     * empty body leaves the views as they were.
     */
    private void fetchSyncDelay() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, 15 * 1000);

        DeviceActions.getSyncPlayExtraDelay(WAApplication.instance.selectedDevice, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                // Resets the display to 0ms; onSuccess also routes bad JSON and non-ResponseData
                // results here.
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                valueText.setText("0ms");
                delaySeekBar.setProgress(0);
            }

            @Override
            public void onSuccess(Object data) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (data != null && data instanceof ResponseData) {
                    ResponseData response = (ResponseData) data;
                    String strData = response.body;
                    if (TextUtils.isEmpty(strData)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(strData);
                        int delay = jsonObject.getInt("SyncPlayExtraDelay");
                        delay = clampDelay(delay);
                        valueText.setText(delay + "ms");
                        delaySeekBar.setProgress(delay);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(e);
                    }
                } else {
                    onFailure(new Exception("err"));
                }
            }
        });

    }

    /**
     * Called from findViews. Setting the seek bar maximum here makes progress equal to
     * milliseconds, from 0 to 1000.
     */
    public void setupViews() {
        titleText.setText(SkinResources.getString("devicelist_Manually_Syncing"));

        if (minText != null) {
            minText.setText(minDelayMs + "ms");
        }
        if (maxText != null) {
            maxText.setText(maxDelayMs + "ms");
        }

        if (delaySeekBar != null) {
            delaySeekBar.setMax(maxDelayMs);
        }
    }

    private void onBackClick(View view) {
        FragmentNavigator.popBack(getActivity());
    }

    /**
     * Steps up by 1 ms from the current progress. At 1000, the request for 1001 is clamped back to
     * 1000, so the device is sent the same value again.
     */
    private void onIncreaseClick(View view) {
        int delay = delaySeekBar.getProgress();
        delay = clampDelay(delay);
        applyDelay(delay + 1);
    }

    /**
     * At 0, the request for -1 is clamped to 0, so the value never goes negative.
     */
    private void onDecreaseClick(View view) {
        int delay = delaySeekBar.getProgress();
        delay = clampDelay(delay);
        applyDelay(delay - 1);
    }

    /**
     * Reset writes 0 ms through the same path, so the UI moves to 0 only when the device accepts
     * it.
     */
    private void onResetClick(View view) {
        applyDelay(0);
    }

    /**
     * The value is clamped first, so both the value sent and the value shown stay in range. On
     * success, the label and seek bar take the clamped value; setProgress also fires
     * onProgressChanged, which writes the same label again. On failure a toast appears and the
     * views keep what they showed.
     */
    private void applyDelay(final int delay) {
        final int clampedDelay = clampDelay(delay);

        DeviceActions.setSyncPlayExtraDelay(WAApplication.instance.selectedDevice, clampedDelay, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                String setupFailedMsg = SkinResources.getString("adddevice_Setup_failed");
                WAApplication.instance.showToast(getActivity(), true, setupFailedMsg);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (data != null && data instanceof ResponseData) {
                    ResponseData response = (ResponseData) data;
                    valueText.setText(clampedDelay + "ms");
                    delaySeekBar.setProgress(clampedDelay);
                } else {
                    onFailure(new Exception("err"));
                }
            }
        });
    }

    /**
     * The reset link's text color is a state list built from the selected and switch-on theme
     * colors.
     */
    private void applySkinColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.cardColor);
        }
        ColorStateList textColors = SkinResources.createColorStateList(
                ThemeColors.selectedColor,
                ThemeColors.switchOnColor);
        resetText.setTextColor(textColors);

        tipText.setTextColor(ThemeColors.tabTextColor);
        descText.setTextColor(ThemeColors.tabTextColor);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        addButton.setOnClickListener(view -> onIncreaseClick(view));
        reduceButton.setOnClickListener(view -> onDecreaseClick(view));

        // onProgressChanged only updates the label, so dragging sends nothing; the value is
        // written once, in onStopTrackingTouch, when the finger lifts.
        delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyDelay(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(progress + "ms");
            }
        });

        resetText.setOnClickListener(view -> onResetClick(view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // A retained root view is reused; views are looked up and listeners bound again on each
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_manual_sync, null);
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
        // Runs on every resume, so coming back to this page reloads the device's value.
        fetchSyncDelay();
    }

    @Override
    public void applySkin() {
        applySkinColors();
    }

    @Override
    public void findViews() {
        delaySeekBar = rootView.findViewById(R.id.manual_sync_delayseek);
        reduceButton = rootView.findViewById(R.id.manual_sync_reduce_btn);
        addButton = rootView.findViewById(R.id.manual_sync_add_btn);
        valueText = rootView.findViewById(R.id.manual_sync_value_tv);
        resetText = rootView.findViewById(R.id.manual_sync_reset_tv);
        headerView = rootView.findViewById(R.id.vheader);
        backButton = headerView.findViewById(R.id.vback);
        titleText = headerView.findViewById(R.id.vtitle);
        tipText = rootView.findViewById(R.id.manual_sync_tip);
        descText = rootView.findViewById(R.id.manual_sync_des);

        // These may be missing from the layout, which is why setupViews checks them for null.
        minText = (TextView) rootView.findViewById(R.id.tv_seek_min);
        maxText = (TextView) rootView.findViewById(R.id.tv_seek_max);

        setupViews();
    }
}
