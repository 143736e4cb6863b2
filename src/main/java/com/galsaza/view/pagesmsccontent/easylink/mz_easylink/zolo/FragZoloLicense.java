/*
 * Builds a page titled with the skin's privacy policy string through FragUtils.simplePage, with no
 * rows and no tap handler, and keeps it in rootView for the base class.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** The licence and privacy terms (arguments: the kind of terms asked for): a titled page. */
public class FragZoloLicense extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container,
                SkinResources2.getString("adddevice_Privacy_Policy"), null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        // Back leaves this page through FragUtils.leave, with nothing to save.
        FragUtils.leave(this);
    }
}
