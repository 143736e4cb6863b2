package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject;
import com.galsaza.model.rightfrag_obervable.MessageMenuType;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;

import java.util.EnumSet;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the activities that work on the current device: each change of the device list
 * reaches onDevicesChanged (on the main thread), where a page checks whether its device was
 * lost, and the hardware volume keys set the current device's volume (handleKey).
 */
public class DeviceLoserFragmentActivity extends FragmentActivity {
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** The news of DeviceChangeObservable that a device came or went; light, routine, status and volume news are not. */
    private static final EnumSet<MessageMenuType> LIST_CHANGES = EnumSet.of(MessageMenuType.Action_Device_Added,
            MessageMenuType.Action_Device_Removed, MessageMenuType.Action_Error_Device_Removed);

    private final Observer deviceObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof MessageMenuRightFragObject && LIST_CHANGES.contains(((MessageMenuRightFragObject) data).getType())) {
                uiHandler.post(() -> onDevicesChanged());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceChangeObservable.getInstance().addObserver(deviceObserver);
    }

    @Override
    protected void onDestroy() {
        DeviceChangeObservable.getInstance().deleteObserver(deviceObserver);
        super.onDestroy();
    }

    /** The device list changed (a device came or went). */
    protected void onDevicesChanged() {
    }

    /**
     * Volume up and down move the current device's volume by step (0..100); true when the key
     * was taken. Other keys, or no current device, are left to the caller.
     */
    public boolean handleKey(int keyCode, int step, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return false;
        }
        PlayerService player = DeviceManager.getInstance().getPlayerService(device.uuid);
        if (player == null) {
            return false;
        }
        int volume = Math.max(0, Math.min(100, device.devInfoExt.getDlnaCurrentVolume() + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? step : -step)));
        player.setVolume(volume);
        // the next press steps from this level, and the poll keeps it until the device has taken it
        device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
        // and the device list's row shows it
        MessageDataItem data = new MessageDataItem();
        data.strDevUUID = device.uuid;
        data.obj = volume;
        DeviceChangeObservable.getInstance().notifyDeviceChanged(data);
        return true;
    }
}
