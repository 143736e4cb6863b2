/*
 * Fills the dlg_wlan_config layout with stop-sync skin strings and theme colors. Back and outside
 * taps are disabled, so the dialog stays until a button is pressed. Each button dismisses first
 * and then calls the callback, which is read at tap time.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import config.ThemeColors;

/**
 * Asks whether to stop a running audio sync: Stop ends it (Callback.onStop), Cancel lets it run on
 * (Callback.onCancel). Either button closes the dialog.
 */
public class StopSyncDialog extends Dialog {

    /** The choice made in the dialog. */
    public interface Callback {
        void onStop();

        void onCancel();
    }

    private Callback callback;

    public StopSyncDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Must come before setContentView, as Android rejects requestFeature once content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no color is transparent, so only the layout's background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(false);
        setContentView(R.layout.dlg_wlan_config);
        TextView title = findViewById(R.id.tv1);
        title.setText(SkinResources2.getString("devoptions_stop_sync"));
        title.setTextColor(ThemeColors.tabTextColor);
        TextView message = findViewById(R.id.tv2);
        message.setText(SkinResources2.getString("devoptions_stop_sync_des"));
        message.setTextColor(ThemeColors.tabIdleColor);
        TextView cancel = findViewById(R.id.btn_cancel);
        cancel.setText(SkinResources2.getString("devoptions_cancel"));
        cancel.setTextColor(ThemeColors.highlightColor);
        cancel.setOnClickListener(this::onCancelClick);
        TextView stop = findViewById(R.id.btn_ok);
        stop.setText(SkinResources2.getString("devoptions_stop"));
        stop.setTextColor(ThemeColors.highlightColor);
        stop.setOnClickListener(this::onStopClick);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Dismissing before the callback lets the callback show another dialog without this one still
     * on screen.
     */
    private void onCancelClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void onStopClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onStop();
        }
    }
}
