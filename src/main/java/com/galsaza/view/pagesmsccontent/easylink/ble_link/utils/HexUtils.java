package com.galsaza.view.pagesmsccontent.easylink.ble_link.utils;

/** Hex text of bytes (lower case), as network names are sent to a device. */
public class HexUtils {

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }
}
