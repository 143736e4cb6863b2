/*
 * Finishes provisioning on the UI thread once the phone has rejoined the router and the device has
 * been found again by uuid. It hands the password and device to the setup activity, stops the
 * polling timer and picks the next screen. That screen is alias naming when the device still has
 * no real name, otherwise an Alexa or Dueros login check, or else setup closes.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.Intent;
import android.text.TextUtils;

import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.AppConfig;

class DirectDeviceRunnable implements Runnable {
    final WifiSwitchTask switchTask;
    final DeviceItem device;

    DirectDeviceRunnable(WifiSwitchTask task, DeviceItem item) {
        switchTask = task;
        device = item;
    }

    @Override
    public void run() {
        Logger2.e("EZLINK", "FragEasyLinkNewConnectNetwork direct FragEasySpeakerWirelesses device = " + device.ssidName);
        WAApplication.instance.toggleLoadingDialog(switchTask.fragment.getActivity(), false, null);
        // Nothing else happens when the fragment is detached or hosted by another activity, and
        // the timer then keeps running.
        if (switchTask.fragment.getActivity() != null && switchTask.fragment.getActivity() instanceof LinkDeviceAddActivity) {
            ((LinkDeviceAddActivity) switchTask.fragment.getActivity()).wifiPassword = switchTask.savedPassword;
            ((LinkDeviceAddActivity) switchTask.fragment.getActivity()).setDeviceItem(device);
            switchTask.timer.cancel();
            // Reads the app-wide selection, which WifiSwitchTask set to this same device just
            // before posting.
            DeviceItem isDirect = WAApplication.instance.selectedDevice;
            if (isDirect.devStatus.isSupportAmazonAlexa()) {
                // A name that is blank or equal to the network name counts as unnamed. The alias
                // screen is then opened for a result with request code 1, which onActivityResult
                // answers.
                if (isDirect.ssidName.equals(isDirect.Name) || isDirect.Name.trim().length() == 0) {
                    Intent it = new Intent(switchTask.fragment.getActivity(), AliasSettingActivity.class);
                    it.putExtra("fromWPS", "fromWPS");
                    switchTask.fragment.startActivityForResult(it, 1);
                } else {
                    switchTask.fragment.checkAmazonLogin(isDirect);
                }
            } else if (AppConfig.duerosEnabled && !TextUtils.isEmpty(isDirect.devStatus.dueros_ver)) {
                switchTask.fragment.checkDuerosLogin(isDirect);
            } else {
                if (isDirect.ssidName.equals(isDirect.Name) || isDirect.Name.trim().length() == 0) {
                    // Without a voice service, the alias screen starts without waiting for a
                    // result and setup closes at once.
                    switchTask.fragment.startActivity(new Intent(switchTask.fragment.getActivity(), AliasSettingActivity.class));
                    switchTask.fragment.getActivity().finish();
                } else {
                    // Observers of the device list are notified before the activity closes.
                    DeviceChangeObservable.getInstance().notifyChanged();
                    switchTask.fragment.getActivity().finish();

                }
            }
        }
    }

}
