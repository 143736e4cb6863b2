/*
 * Receives the iHeartRadio user-info result for one device and moves it onto the fragment's UI
 * handler. An error becomes an IHeartRadioErrorRunnable and a success becomes an
 * IHeartRadioUserInfoRunnable. Both runnables read fragment, deviceItem and refresh back from this
 * callback.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Handler;

import com.galsaza.action.iheartradio.IHeartRadioClient;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

final class IHeartRadioUserInfoCallback implements IHeartRadioClient.UserInfoListener {

    final IHeartRadioPlayViewFragment fragment;
    final DeviceItem deviceItem;
    /**
     * Passed unchanged to refreshPlayInfo on both the error path and the success path.
     */
    final boolean refresh;

    IHeartRadioUserInfoCallback(IHeartRadioPlayViewFragment fragment, DeviceItem deviceItem, boolean refresh) {
        this.fragment = fragment;
        this.deviceItem = deviceItem;
        this.refresh = refresh;
    }

    @Override
    public void onError(Throwable e) {
        Handler handler = fragment.uiHandler;
        // With no handler the result is dropped, and neither a reload nor a refresh happens.
        if (handler == null) {
            return;
        }
        handler.post(new IHeartRadioErrorRunnable(this));
    }

    @Override
    public void onUserInfo(NIHeartRadioGetUserInfoItem userInfo) {
        Handler handler = fragment.uiHandler;
        if (handler == null) {
            return;
        }
        handler.post(new IHeartRadioUserInfoRunnable(this, userInfo));
    }
}
