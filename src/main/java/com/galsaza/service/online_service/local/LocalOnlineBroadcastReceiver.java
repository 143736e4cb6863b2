package com.galsaza.service.online_service.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsaza.service.nsd.online.OnlineServiceHandler;
import com.sdk.discovery.model.DiscoveredService;

/**
 * Takes the in-app "LOCAL_ONLINE_NOTIFY_DEVICE" broadcast (extras "uuid", "ip" and "port") that
 * tells a device is online at an address, and hands it to OnlineServiceHandler like a found
 * service.
 */
public class LocalOnlineBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String uuid = intent.getStringExtra("uuid");
        String ip = intent.getStringExtra("ip");
        if (uuid == null || ip == null) {
            return;
        }
        DiscoveredService service = new DiscoveredService(uuid, "local");
        service.setHost(ip);
        service.setPort(intent.getIntExtra("port", 0));
        OnlineServiceHandler.handleService(service);
    }
}
