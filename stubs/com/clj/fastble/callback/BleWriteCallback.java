// Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback (not served); the vendor BLE
// SDK's write callback (minified com.d.a.b.k in the app) has the same shape.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Result of writing one command over BLE. */
public abstract class BleWriteCallback {

    /** A packet was written: packet number current of total, with its bytes. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
