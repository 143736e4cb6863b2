/*
 * Reads the selected device at creation and sets the slider and percent label from its stored
 * max_volume, and the label follows every move. Only releasing the slider sends a value, so a drag
 * from 40 to 75 sends one command, setMaxVolume:75. The stored limit changes only in the success
 * callback. A failure shows a toast and leaves the slider where the user put it.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ResponseCallback;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * The highest volume the selected device may play at, in percent: a slider over 0-100 that is
 * sent to the device ("setMaxVolume:N") and kept in its status when the device accepts it.
 */
public class VolumeLimitActivity extends Activity {
    private DeviceItem device;
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_volume_limit);
        device = WAApplication.instance.selectedDevice;
        ((TextView) findViewById(R.id.vtitle)).setText(SkinResources2.getString("devicelist_Volume_Limit"));
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        valueText = findViewById(R.id.tv_volume_limit);
        SeekBar seekBar = findViewById(R.id.sb_volume_limit);
        seekBar.setMax(100);
        // Without a selected device the slider starts at 100, and sendLimit ignores any change.
        int current = device == null ? 100 : device.devStatus.max_volume;
        seekBar.setProgress(current);
        valueText.setText(current + "%");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // getProgress stays within 0-100 because of the setMax call above.
                sendLimit(bar.getProgress());
            }
        });
    }

    private void sendLimit(final int limit) {
        if (device == null) {
            return;
        }
        DeviceActions.send(device, "setMaxVolume:" + limit, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Storing the accepted value means that reopening the page for this device starts
                // at the new limit, for example 75.
                device.devStatus.max_volume = limit;
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showToast(VolumeLimitActivity.this, true, SkinResources2.getString("content_Fail"));
            }
        });
    }
}
