// Stand-in for FastBle's com.clj.fastble.exception.BleException (Jasonchenlijian/FastBle, not
// served).
package com.clj.fastble.exception;

import java.io.Serializable;

/** Why a BLE operation failed: a code and a description. */
public class BleException implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
