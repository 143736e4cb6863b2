package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.galsaza.model.DeviceItem;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings menu of a device (from the device list's settings button): each entry opens the
 * setting's page for the device. The Alexa and extra entries show when switched on.
 */
public class DlgDevSettingOptions2 {

    /** A setting changed in one of the menu's rows (type of the row, new value). */
    public interface OnOptionChangeListener {
        void onOptionChanged(String type, int value);
    }

    private final Activity activity;
    private final DeviceItem device;
    private boolean alexaOptions;
    private boolean extraOptions;

    public DlgDevSettingOptions2(Activity activity, DeviceItem device) {
        this.activity = activity;
        this.device = device;
    }

    /** Whether the Alexa entry shows (and is enabled). */
    public void setAlexaOptions(boolean visible, boolean enabled) {
        alexaOptions = visible && enabled;
    }

    /** Whether the audio and Wi-Fi entries show (and are enabled). */
    public void setExtraOptions(boolean visible, boolean enabled) {
        extraOptions = visible && enabled;
    }

    /** Shows the menu under anchor. */
    public void showAt(View anchor) {
        if (activity == null || device == null) {
            return;
        }
        final List<String> titles = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        titles.add(SkinResources2.getString("devicelist_Rename"));
        actions.add(() -> {
            // RenameActivity renames the selected device (AliasSettingActivity is not in the build yet).
            WAApplication.instance.selectedDevice = device;
            activity.startActivity(new Intent(activity, com.zentalia.setup.RenameActivity.class).putExtra("fromOption", true));
        });
        if (alexaOptions) {
            titles.add("Amazon Alexa");
            actions.add(() -> {
                AlexaSettingsActivity.setDeviceItem(device);
                activity.startActivity(new Intent(activity, AlexaSettingsActivity.class));
            });
        }
        titles.add(SkinResources2.getString("Clock Display"));
        actions.add(() -> openPage("Clock Display"));
        if (extraOptions) {
            titles.add(SkinResources2.getString("Audio Settings"));
            actions.add(() -> openPage("Audio_Settings"));
            titles.add(SkinResources2.getString("Wi-Fi Status"));
            actions.add(() -> openPage("WiFi_Status"));
        }
        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            actions.get(position).run();
        });
        popup.show();
    }

    private void openPage(String tag) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", tag);
        activity.startActivity(intent);
    }
}
