package com.galsaza.view.iotaccountcontrol.autoenable;

import android.text.TextUtils;

import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.model.DeviceItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Whether a device joins the IoT cloud account by itself (and its name is checked against the cloud). */
public class AutoEnableManager {

    /** The check of one device. */
    public static class AutoEnableHelper {

        /** result gets true when an IoT account is signed in and the device supports MQTT. */
        public static void checkAutoEnable(DeviceItem device, Function1<Boolean, Unit> result) {
            boolean enabled = device != null && device.devStatus != null
                    && TextUtils.equals(device.devStatus.mqtt_support, "1")
                    && !TextUtils.isEmpty(IOTLocalPreference.getLoginToken());
            result.invoke(enabled);
        }
    }
}
