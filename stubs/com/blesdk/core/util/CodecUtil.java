// Stand-in for the vendor BLE SDK's com.blesdk.core.util.CodecUtil (not served): the encoding
// of SSIDs and passwords in the set-up protocol (hex of the UTF-8 bytes).
package com.blesdk.core.util;

import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.HexUtils;

import java.nio.charset.StandardCharsets;

/** Encodes text for the set-up protocol and decodes it again. */
public class CodecUtil {

    public static String encode(String text) {
        return text == null ? "" : HexUtils.bytesToHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text of an encoded value; a value that is not encoded is given back as it is. */
    public static String decode(String value) {
        if (!isEncoded(value)) {
            return value;
        }
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Whether value is hex-encoded (an even number of hex digits). */
    public static boolean isEncoded(String value) {
        return value != null && !value.isEmpty() && value.length() % 2 == 0 && value.matches("[0-9a-fA-F]+");
    }
}
