package com.lp.ble.manager;

import java.util.List;

/** The networks a device sees (null when it sees none), or why they could not be had. */
public interface ApListCallback {
    void onSuccess(List<ApItem> apItems);

    void onFailure(Exception error);
}
