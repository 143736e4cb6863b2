/*
 * Runs on the fragment's UI handler after an iHeartRadio user-info request fails. It reloads data
 * and refreshes play info using the callback's refresh flag.
 */
package com.galsaza.view.pagesmsccenter;

final class IHeartRadioErrorRunnable implements Runnable {

    final IHeartRadioUserInfoCallback callback;

    IHeartRadioErrorRunnable(IHeartRadioUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.reloadData(false, false);
        callback.fragment.refreshPlayInfo(callback.refresh);
    }
}
