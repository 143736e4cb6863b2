/*
 * Runs on the UI thread after a failed Alexa status check. It shows the Alexa ready page as not
 * logged in, then a failure toast.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;

class AmazonFailRunnable implements Runnable {
    final AmazonLoginCallback callback;

    AmazonFailRunnable(AmazonLoginCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaReadyInfo(callback.device, false);
        WAApplication.instance.showToast(callback.fragment.getActivity(), true, SkinResources2.getString("adddevice_Fail"));
    }
}
