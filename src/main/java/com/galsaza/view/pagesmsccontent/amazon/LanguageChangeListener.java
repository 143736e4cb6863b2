/*
 * Handles the answer to the language-change dialog: cancel only dismisses it, while confirm shows
 * a loading dialog, sends the language to the device with a SetLanguageCallback and then
 * dismisses. It keeps the fragment and the tapped item so the callback can reach both.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.text.TextUtils;

import com.skin.SkinResources2;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.dlg.DialogHelper;

class LanguageChangeListener implements ConfirmDialog2.ConfirmDialogListener {
    final FragAmazonLanguageChoose fragment;
    final String language;
    final AlexaLanItem item;

    LanguageChangeListener(FragAmazonLanguageChoose fragment, String language, AlexaLanItem item) {
        this.fragment = fragment;
        this.language = language;
        this.item = item;
    }

    @Override
    public void onCancel() {
        DialogHelper.dismiss();
    }

    @Override
    public void onConfirm() {
        // With an empty language the dialog just closes: nothing is sent and the page does not
        // advance.
        if (!TextUtils.isEmpty(language)) {
            WAApplication.instance.toggleLoadingDialog(fragment.getActivity(), true, SkinResources2.getString("adddevice_Setting____"));
            AlexaActions.setAlexaLanguage(fragment.info.deviceItem, language, new SetLanguageCallback(this));
        }

        DialogHelper.dismiss();
    }
}
