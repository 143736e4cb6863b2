package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.skin.SkinResources2;

/** The player's alarm button popup: sets a new alarm on the current device, or closes. */
public class AlarmDialog extends PopupWindow {

    public AlarmDialog(final Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button alarm = new Button(activity);
        alarm.setText(SkinResources2.getString("NewPlayView_Alarm"));
        alarm.setOnClickListener(v -> {
            dismiss();
            WAApplication.instance.selectedDevice = WAApplication.instance.currentDevice;
            activity.startActivity(new Intent(activity, AlarmSettingMainActivity.class));
        });
        root.addView(alarm);
        Button cancel = new Button(activity);
        cancel.setText(SkinResources2.getString("playview_Cancel"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }
}
