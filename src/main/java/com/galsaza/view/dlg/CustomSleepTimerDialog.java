/*
 * Builds the custom sleep-timer popup in code, with an hours picker, a minutes picker, a Done
 * button and a Cancel button. Done turns the picked time into seconds and passes it to apply.
 * Because mode starts at -1, the listener path is taken unless setTimerMode(0) is called first. In
 * mode 0 a loading indicator is shown for up to 15000 ms while the device is told the time, and
 * either outcome hides it, refreshes AlbumInfoManager and closes this popup and the parent.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.skin.SkinResources2;

/**
 * The "custom" choice of the sleep timer: hours and minutes pickers. In mode 0 the chosen time is
 * set on the current device; otherwise it goes to the listener. Either way both popups close.
 */
public class CustomSleepTimerDialog extends PopupWindow {
    private final SleepTimerDialog parent;
    private final Context context;
    private final SleepTimerDialog.SleepTimerListener listener;
    private final NumberPicker hours;
    private final NumberPicker minutes;
    /**
     * Starts at -1, which counts as "any other mode", so the listener path applies by default.
     */
    private int mode = -1;

    public CustomSleepTimerDialog(SleepTimerDialog parent, Context context, SleepTimerDialog.SleepTimerListener listener) {
        this.parent = parent;
        this.context = context;
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        // Hours run from 0 to 23 and minutes from 0 to 59, so the largest value is 23*3600 + 59*60
        // = 86340 seconds, and 0:00 gives 0.
        hours = picker(context, 23);
        minutes = picker(context, 59);
        pickers.addView(hours);
        pickers.addView(minutes);
        root.addView(pickers);
        Button ok = new Button(context);
        ok.setText(SkinResources2.getString("setting_Done"));
        // For example, 1 h and 30 min give 3600 + 1800 = 5400 seconds.
        ok.setOnClickListener(v -> apply(hours.getValue() * 3600 + minutes.getValue() * 60));
        root.addView(ok);
        Button cancel = new Button(context);
        cancel.setText(SkinResources2.getString("setting_Cancel"));
        // Closes only this popup; the parent SleepTimerDialog stays open.
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup and its pickers can take input focus.
        setFocusable(true);
    }

    private static NumberPicker picker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }

    /** 0 sets the timer on the device itself; any other mode reports the choice to the listener. */
    public void setTimerMode(int mode) {
        this.mode = mode;
    }

    private void apply(int seconds) {
        if (mode == 0) {
            // In mode 0, context must be an Activity, or this cast throws.
            WAApplication.instance.showTimedLoading((Activity) context, 15000, "");
            DeviceActions.setSleepTimer(WAApplication.instance.currentDevice, seconds, new DeviceActions.QueryCallback() {
                @Override
                public void onSuccess(String data) {
                    // Success and failure end the same way, so a failure is not shown to the user.
                    finish();
                }

                @Override
                public void onFailure(Throwable error) {
                    finish();
                }
            });
        } else {
            if (listener != null) {
                listener.onSleepTimerSelected(seconds);
            }
            dismiss();
            // Also closes the sleep-timer list that opened this popup.
            parent.dismiss();
        }
    }

    private void finish() {
        // Hides the loading dialog before the popups close.
        WAApplication.instance.toggleLoadingDialog((Activity) context, false, "");
        AlbumInfoManager.getInstance().refresh();
        dismiss();
        parent.dismiss();
    }
}
