/*
 * Receives the Alexa login-status result for one device and hands it to the fragment's main-thread
 * handler. On failure it posts AmazonFailRunnable; on success it posts AmazonLoginRunnable with
 * the status.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaStatus;

class AmazonLoginCallback implements AlexaActions.StatusCallback {
    final FragEasyLinkNewConnectNetwork fragment;
    final DeviceItem device;

    AmazonLoginCallback(FragEasyLinkNewConnectNetwork network, DeviceItem item) {
        fragment = network;
        device = item;
    }

    @Override
    public void onFailed(int statCode, Exception error) {
        fragment.uiHandler.post(new AmazonFailRunnable(this));
    }

    @Override
    public void onSuccess(final AlexaStatus alexaStatus) {
        // Success is dropped when the handler is null, while the failure path posts without this
        // check.
        if (fragment.uiHandler == null)
            return;
        fragment.uiHandler.post(new AmazonLoginRunnable(this, alexaStatus));
    }
}
