package com.assist;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helps devices come online: remembers the address of each device that was found but has not
 * answered its info request yet, and checks whether an address is reachable at all.
 */
public class OnlineAssistant {
    private static final int PING_TIMEOUT_MS = 1500;
    private static final Map<String, String> pending = new ConcurrentHashMap<>();

    public static void register(String ip, String uuid) {
        if (ip != null && uuid != null) {
            pending.put(uuid, ip);
        }
    }

    public static void unregister(String uuid) {
        if (uuid != null) {
            pending.remove(uuid);
        }
    }

    /** True when the address answers within 1.5 s. */
    public static boolean ping(String ip) {
        try {
            return ip != null && InetAddress.getByName(ip).isReachable(PING_TIMEOUT_MS);
        } catch (Exception e) {
            return false;
        }
    }
}
