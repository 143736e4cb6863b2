// Stand-in for the vendor BLE SDK's BLE session manager (com.blesetup.core.session, not served):
// the set-up session with the device that the phone is connected to over BLE.
package com.blesetup.core.session;

import com.blesdk.core.BleConnectCallback;
import com.blesdk.core.BleConnector;

/** Holds the BLE link of the current set-up session; disconnect or release ends it. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private BleConnector connector;
    private BleConnectCallback callback;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** A connection to a device opened the session. */
    public synchronized void open(BleConnector connector) {
        this.connector = connector;
    }

    /** The callback told when the session's link closes (null: none). */
    public synchronized void setCallback(BleConnectCallback callback) {
        this.callback = callback;
    }

    public synchronized void disconnect() {
        if (connector != null) {
            connector.disconnect();
            connector = null;
            if (callback != null) {
                callback.onDisconnected(true, null, 0);
            }
        }
    }

    /** Ends the session and forgets its callback. */
    public synchronized void release() {
        disconnect();
        callback = null;
    }
}
