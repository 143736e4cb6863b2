/*
 * Builds a group volume dialog in code: a padded vertical list with one name and one 0–100 SeekBar
 * per device. The master row comes first, then one row for each slave in the device cache. A bar
 * starts from the cached volume and sends a new volume only when the finger is lifted, not while
 * dragging. The master path updates the local value and then the current PlayerService, and the
 * slave path updates the local value and then calls setSlaveVolume with master and slave.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.action.DeviceActions2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.PlayerService;

import java.util.List;

/**
 * Volume of a group: one bar for the master and one for each of its slaves. The master's bar
 * sets its own volume, a slave's bar that slave's.
 */
public class DlgOperateGroupDevice extends Dialog {

    /** What the dialog is opened for. */
    public enum GROUP_TYPE {
        PLAY_CONTROL_VOLUME_GROUP
    }

    /** How the dialog is opened. */
    public static class GroupOptions {
        public GROUP_TYPE groupType = GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
    }

    public DlgOperateGroupDevice(Activity activity, final DeviceItem master, GroupOptions options) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at a density of 2.0 this is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        addRow(root, master.devStatus.DeviceName, master.devInfoExt.getDlnaCurrentVolume(), volume -> {
            // The cached value changes before the command is sent, so it shows the new volume even
            // when there is no player.
            master.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
            PlayerService player = WAApplication.instance.getCurrentServer();
            // With no current player, only the local value changes.
            if (player != null) {
                player.setVolume(volume);
            }
        });
        List<DeviceItem> slaves = DeviceCacheService.getInstance().getSlaveDevices(master.uuid);
        // A null slave list leaves just the master row.
        if (slaves != null) {
            for (DeviceItem slave : slaves) {
                // The loop variable is effectively final, so each lambda captures its own slave.
                addRow(root, slave.devStatus.DeviceName, slave.devInfoExt.getDlnaCurrentVolume(), volume -> {
                    slave.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                    DeviceActions2.setSlaveVolume(master, slave, volume);
                });
            }
        }
        setContentView(root);
    }

    private interface VolumeSetter {
        void set(int volume);
    }

    private void addRow(LinearLayout root, String name, int volume, final VolumeSetter setter) {
        TextView label = new TextView(getContext());
        label.setText(name);
        root.addView(label);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        // SeekBar clamps the progress to 0..max, so a cached value above 100 shows as full.
        bar.setProgress(volume);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the progress when the drag ends, so one command is sent per gesture.
                setter.set(seekBar.getProgress());
            }
        });
        root.addView(bar);
    }
}
