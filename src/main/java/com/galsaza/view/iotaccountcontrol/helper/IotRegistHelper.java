package com.galsaza.view.iotaccountcontrol.helper;

import com.galsaza.action.iotaccountcontrol.IotControlManager;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.skin.SkinResources2;

/** Registers a device with the IoT cloud account (bind after set-up, update after a rename). */
public class IotRegistHelper {

    /** The outcome of a cloud request. */
    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    /** Binds the device of param to the signed-in account. */
    public static void defaultBind(IOTRegistDeviceParam param, ResultCallback callback) {
        IotControlManager.getInstance().bindDevice(param.deviceItem, forward(param, param.bShowDlg, callback));
    }

    /** Tells the cloud the device's new name; showDlg shows the wait dialog meanwhile. */
    public static void updateDevice(IOTRegistDeviceParam param, boolean showDlg, ResultCallback callback) {
        IotControlManager.getInstance().updateDevice(param.deviceItem, param.oldDeviceName, forward(param, showDlg, callback));
    }

    private static HttpClient.DataCallback<Object> forward(final IOTRegistDeviceParam param, final boolean showDlg,
                                                           final ResultCallback callback) {
        toggleWaitDialog(param, showDlg, true);
        return new HttpClient.DataCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                toggleWaitDialog(param, showDlg, false);
                callback.onSuccess();
            }

            @Override
            public void onError(Exception exception) {
                toggleWaitDialog(param, showDlg, false);
                callback.onFailure();
            }
        };
    }

    /** Shows or hides the wait dialog, when showDlg asks for it and the context is an activity. */
    private static void toggleWaitDialog(IOTRegistDeviceParam param, boolean showDlg, boolean show) {
        if (showDlg && param.cxt instanceof android.app.Activity) {
            WAApplication.instance.toggleLoadingDialog((android.app.Activity) param.cxt, show,
                    SkinResources2.getString("devicelist_Please_wait"));
        }
    }
}
