/*
 * Handles the device's reply to a language write. A failure shows a toast and closes the loading
 * dialog. On success in country mode it passes the item's country code to setAlexaCountry and
 * leaves the dialog open for that request; otherwise it closes the dialog, shows a toast and
 * advances with navigateNext.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.ResponseCallback;

import config.AppConfig;

class SetLanguageCallback extends ResponseCallback {
    final LanguageChangeListener listener;

    SetLanguageCallback(LanguageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception arg0) {
        WAApplication.instance.showToast(listener.fragment.getActivity(), true, SkinResources2.getString("adddevice_Set_fail"));
        WAApplication.instance.toggleLoadingDialog(listener.fragment.getActivity(), false, null);
    }

    @Override
    public void onSuccess(Object arg0) {
        if (AppConfig.alexaCountryEnabled) {
            listener.fragment.setAlexaCountry(listener.item.countryCode);
        } else {
            WAApplication.instance.toggleLoadingDialog(listener.fragment.getActivity(), false, null);
            WAApplication.instance.showToast(listener.fragment.getActivity(), true, SkinResources2.getString("adddevice_Successfully_Set"));
            listener.fragment.navigateNext(listener.fragment.info.deviceItem);
        }
    }
}
