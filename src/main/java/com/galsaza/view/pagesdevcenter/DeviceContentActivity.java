package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlaybackService;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import org.teleal.cling.c.a.a.x.b_2;

import java.util.ArrayList;
import java.util.List;

/** The presets of the selected device (else of the current one), by name. */
public class DeviceContentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceItem device = WAApplication.instance.selectedDevice != null
                ? WAApplication.instance.selectedDevice : WAApplication.instance.currentDevice;
        String title = SkinResources2.getString("content_Presets");
        final View page = FragUtils.simplePage(this, device == null ? title : device.Name + " " + title, null, null);
        FragUtils.setHint(page, SkinResources2.getString("content_Loading"));
        PlaybackService.getPresetList(device, new PlaybackService.ServiceCallback() {
            @Override
            public void onSuccess(List<b_2> presets) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < presets.size(); i++) {
                    names.add((i + 1) + "  " + presets.get(i).a);
                }
                runOnUiThread(() -> FragUtils.setRows(page, names, SkinResources2.getString("content_No_presets")));
            }

            @Override
            public void onFailure(Throwable error) {
                runOnUiThread(() -> FragUtils.setHint(page, SkinResources2.getString("content_No_presets")));
            }
        });
    }
}
