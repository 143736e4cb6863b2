/*
 * Builds a popup with a list of choices from DlgChosseAdapter above a cancel button. Picking a
 * choice closes the popup and copies the current device into selectedDevice. It then opens
 * ContainerActivity on the fragment chosen by the item's key, passing that device's current queue
 * from PagesMessageCenter.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.adapter.alarmLight.DlgChosseAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.skin.SkinResources2;

/**
 * The player's alarm button popup: what plays now becomes the sound of an alarm (the light's
 * alarm list, LIGHT_ALARM_LIST) or of a bedtime routine's step (ROUTINE_ACTIONS), or it closes.
 */
public class AlarmDialog extends PopupWindow {

    public AlarmDialog(final Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        RecyclerView choices = new RecyclerView(activity);
        choices.setLayoutManager(new LinearLayoutManager(activity));
        DlgChosseAdapter adapter = new DlgChosseAdapter();
        // The popup is dismissed before the new page starts.
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            DeviceItem device = WAApplication.instance.currentDevice;
            WAApplication.instance.selectedDevice = device;
            Intent intent = new Intent(activity, ContainerActivity.class);
            // Only a key of exactly "Alarm" opens the alarm list; any other key opens the routine
            // actions.
            intent.putExtra("FRAGMENT_TAG", "Alarm".equals(adapter.getItem(position).getKey()) ? "LIGHT_ALARM_LIST" : "ROUTINE_ACTIONS");
            // With no current device the queue extra is null.
            intent.putExtra("CurrentQueueInfo", device == null ? null : PagesMessageCenter.getInstance().getQueue(device.uuid));
            activity.startActivity(intent);
        });
        choices.setAdapter(adapter);
        root.addView(choices);
        Button cancel = new Button(activity);
        cancel.setText(SkinResources2.getString("playview_Cancel"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        // Full width; the height wraps the list and the button.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events and the back key can dismiss it.
        setFocusable(true);
    }
}
