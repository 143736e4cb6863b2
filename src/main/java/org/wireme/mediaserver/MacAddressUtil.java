package org.wireme.mediaserver;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's MAC address as "aa:bb:cc:dd:ee:ff": that of the Wi-Fi interface when it has one,
 * else of the first interface that reports one, else "".
 */
public class MacAddressUtil {

    public static String macAddress() {
        String found = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                if (nif.getName().startsWith("wlan")) {
                    return sb.toString();
                }
                if (found.isEmpty()) {
                    found = sb.toString();
                }
            }
        } catch (Exception e) {
            return found;
        }
        return found;
    }
}
