/*
 * Fires ten seconds after ConnectWifiRunnable starts a phone-side connection. It hides that
 * loading dialog and restarts the direct connection to the device through the fragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.app.WAApplication;

class ConnectDoneRunnable implements Runnable {
    final ConnectWifiRunnable connectRunnable;

    ConnectDoneRunnable(ConnectWifiRunnable runnable) {
        connectRunnable = runnable;
    }

    @Override
    public void run() {
        WAApplication.instance.toggleLoadingDialog(connectRunnable.switchTask.fragment.getActivity(), false, null);
        connectRunnable.switchTask.fragment.startDirectConnect();
    }
}
