/*
 * Applies an iHeartRadio user-info reply on the UI thread, branching on the text in msg.
 * "Auto_Define" stores the info on the device and in the fragment, then refreshes play info. "not
 * login" and "action timeout" only hide the loading dialog. Any other message does nothing.
 */
package com.galsaza.view.pagesmsccenter;

import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

final class IHeartRadioUserInfoRunnable implements Runnable {

    final IHeartRadioUserInfoCallback callback;
    final NIHeartRadioGetUserInfoItem userInfo;

    IHeartRadioUserInfoRunnable(IHeartRadioUserInfoCallback callback, NIHeartRadioGetUserInfoItem userInfo) {
        this.callback = callback;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // msg must not be null, because equals is called on it directly.
        if (userInfo.msg.equals("Auto_Define")) {
            callback.deviceItem.iheartradioUser = userInfo;
            callback.fragment.applyUserInfo(callback.deviceItem, userInfo);

            callback.fragment.refreshPlayInfo(callback.refresh);
        } else if (userInfo.msg.equals("not login")) {
            WAApplication.instance.toggleLoadingDialog(callback.fragment.getActivity(), false, null);
        } else if (userInfo.msg.equals("action timeout")) {
            WAApplication.instance.toggleLoadingDialog(callback.fragment.getActivity(), false, null);
        }


    }
}
