/*
 * Turns an Alexa status string into the ready page's logged-in flag, on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.model.amazon.AlexaStatus;

class AmazonLoginRunnable implements Runnable {
    final AmazonLoginCallback callback;
    final AlexaStatus alexaStatus;

    AmazonLoginRunnable(AmazonLoginCallback cb, AlexaStatus status) {
        callback = cb;
        alexaStatus = status;
    }

    @Override
    public void run() {
        // Only the exact states "login" and "not login" open the page; any other state leaves the
        // screen unchanged.
        if (alexaStatus.state.equals("login")) {
            callback.fragment.showAlexaReadyInfo(callback.device, true);
        } else if (alexaStatus.state.equals("not login")) {
            callback.fragment.showAlexaReadyInfo(callback.device, false);
        }
    }
}
