package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2;

import android.content.Context;

import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.PresetAdapter;

/**
 * The preset list of devices with stored custom EQs: the custom row opens the list of stored
 * custom EQs (with "New Custom"), and the one picked or named is used.
 */
public class PresetAdapterV2 extends PresetAdapter {

    public PresetAdapterV2(Context context) {
        super(context);
    }

    @Override
    protected void onCustomClicked() {
        EqSettings.showPresetList(context, text -> {
            if (callback != null && text != null && !text.isEmpty()) {
                callback.onCustomNameEntered(text);
            }
        });
    }
}
