package com.galsaza.model.qobuz.observable;

/**
 * Payload of a Qobuz login-status notice.
 */
public class DataItem {
    public boolean bLogin;

    public DataItem() {
    }

    public DataItem(boolean bLogin) {
        this.bLogin = bLogin;
    }
}
