/*
 * Builds a list page of a device's presets. onCreate picks the selected device, else the current
 * one, shows a loading hint and asks PlaybackService for the list in the background. The callback
 * builds the numbered names, then on the UI thread replaces the presets field and the rows
 * together, so a row's position is the index of the same element in presets. A row tap calls play,
 * which finds the device's PlayerService by uuid.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.view.dlg.PresetDialog;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import org.teleal.cling.c.a.a.x.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets of the selected device (else of the current one), by name; a tap plays the preset
 * on that device: the queue it keeps under the preset's name.
 */
public class DeviceContentActivity extends FragmentActivity {
    private final List<b_2> presets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When both are null the title is the bare presets string and play does nothing.
        DeviceItem device = WAApplication.instance.selectedDevice != null
                ? WAApplication.instance.selectedDevice : WAApplication.instance.currentDevice;
        String title = SkinResources2.getString("content_Presets");
        final View page = FragUtils.simplePage(this, device == null ? title : device.Name + " " + title, null,
                (parent, row, position, id) -> play(device, position));
        FragUtils.setHint(page, SkinResources2.getString("content_Loading"));
        PlaybackService.getPresetList(device, new PlaybackService.ServiceCallback() {
            @Override
            public void onSuccess(List<b_2> list) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String name = PresetDialog.getDisplayName(list.get(i).a);
                    // Numbering starts at 1, so the third element shows as "3. name", and an empty
                    // display name shows as "-".
                    names.add((i + 1) + ". " + (name.isEmpty() ? "-" : name));
                }
                runOnUiThread(() -> {
                    // Clearing first keeps presets holding only this reply's elements, in the same
                    // order as the rows built from it.
                    presets.clear();
                    presets.addAll(list);
                    FragUtils.setRows(page, names, SkinResources2.getString("content_No_presets"));
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // A failure shows the same no-presets hint as an empty list.
                runOnUiThread(() -> FragUtils.setHint(page, SkinResources2.getString("content_No_presets")));
            }
        });
    }

    private void play(DeviceItem device, int position) {
        PlayerService player = device == null ? null : DeviceManager.getInstance().getService(device.uuid);
        // The bounds check covers a tap with no list loaded (presets empty) and a device without a
        // service.
        if (player != null && position >= 0 && position < presets.size()) {
            player.playQueue(presets.get(position).a, 0);
        }
    }
}
