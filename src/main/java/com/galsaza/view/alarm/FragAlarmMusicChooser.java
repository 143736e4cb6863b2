/*
 * Builds the alarm's music list. Three fixed rows appear at once, and one row per device preset is
 * added later, when the device's preset list arrives. Presets and Aux in are finished through
 * choose, which names the item, hands it to AlarmSettingMainActivity.setContextItem and closes the
 * page. The music-sources row closes the page and opens AlarmMusicSelectActivity instead; the
 * settings screen collects that pick in its onResume. The audio-sources row lays
 * FragAlarmSourceList over this page in the R.id.vfrag container.
 */
package com.galsaza.view.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.ui.ActivityHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.dlg.PresetDialog;
import com.skin.SkinResources2;

import config.AppConfig;

import org.teleal.cling.c.a.a.x.b_2;

import java.util.List;

/**
 * Chooses what an alarm plays: the device's presets, its Aux in, any music of the sources,
 * picked in AlarmMusicSelectActivity, or a preset of an audio source (FragAlarmSourceList). The choice goes to AlarmSettingMainActivity and the page
 * closes.
 */
public class FragAlarmMusicChooser extends FragTabAlarmBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createListPage(SkinResources2.getString("alarm_Music"));
        addRow(SkinResources2.getString("alarmset_Music_sources"), v -> {
            // The activity is read before goBack, and the picker is started from that reference
            // afterwards.
            android.app.Activity activity = getActivity();
            goBack();
            activity.startActivity(new Intent(activity, AlarmMusicSelectActivity.class));
        });
        addRow(SkinResources2.getString("Aux in"), v -> choose(new AlarmContextItem("Aux in", null), "Aux in"));
        addRow(SkinResources2.getString("alarm_Audio_sources"), v -> com.galsaza.view.pagesmsccontent.FragmentNavigator.addFragment(getActivity(),
                com.zentalia.wiimlight.R.id.vfrag, new com.galsaza.view.pagesdevconfig.alexa_alarm.view.FragAlarmSourceList(), true));
        // The preset rows come after the three fixed rows, because the list is filled
        // asynchronously.
        loadPresets();
        return root;
    }

    /** Adds a row per preset key of the device; a preset alarm plays key number index + 1. */
    private void loadPresets() {
        PlaybackService.getPresetList(WAApplication.instance.selectedDevice, new PlaybackService.ServiceCallback() {
            @Override
            public void onSuccess(final List<b_2> presets) {
                ActivityHelper.post(() -> {
                    // If the page has gone or no device is selected by the time the list arrives,
                    // no rows are added.
                    if (getActivity() == null || WAApplication.instance.selectedDevice == null) return;
                    // Example: a device with 12 preset keys and a maxPresetCount of 10 shows at
                    // most 10 presets.
                    int keys = Math.min(WAApplication.instance.selectedDevice.devStatus.preset_key, AppConfig.maxPresetCount);
                    List<b_2> shown = PresetDialog.limitPresets(presets, keys);
                    for (int i = 0; i < shown.size(); i++) {
                        String name = PresetDialog.getDisplayName(shown.get(i).a);
                        // A preset without a display name gets no row but still uses its number,
                        // so the rows keep the key numbers: if the second preset is empty, the
                        // third row is still labelled "3".
                        if (TextUtils.isEmpty(name)) continue;
                        AlarmContextItem item = new AlarmContextItem("PresetSongs", shown.get(i));
                        item.setPresetIndex(i + 1);
                        addRow((i + 1) + "  " + name, v -> choose(item, name));
                    }
                });
            }

            // On failure the page keeps only its fixed rows.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    private void choose(AlarmContextItem item, String name) {
        // The settings screen shows this name as the alarm's music.
        item.setName(name);
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
        // Without an attached activity the choice is dropped, but the page still goes back.
        if (activity != null) {
            activity.setContextItem(item);
        }
        goBack();
    }
}
