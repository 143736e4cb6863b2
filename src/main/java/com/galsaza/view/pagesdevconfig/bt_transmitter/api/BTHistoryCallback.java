package com.galsaza.view.pagesdevconfig.bt_transmitter.api;

/** Result of BTHistoryRequest: the list of BTDeviceItem, or the failure. */
public abstract class BTHistoryCallback {
    public abstract void onSuccess(Object obj);

    public abstract void onFailure(Object obj, Exception e);
}
