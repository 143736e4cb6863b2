package com.galsaza.view.pagesmsccontent.remote;

import java.io.Serializable;

/**
 * The pairing state of a Bluetooth remote as the device reports it (its JSON "status" and the
 * remote's "name").
 */
public class RemoteBleHIDStatus implements Serializable {
    private String status;
    private String name;

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
