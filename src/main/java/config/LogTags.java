/*
 * Supplies a fixed list of twenty-two tag names; each call builds a new ArrayList, so a caller may
 * change its own copy without affecting what later calls return.
 */
package config;

import java.util.ArrayList;

public interface LogTags {
  /**
   * Entries are added in a fixed order, so callers that index into the list see the same position
   * for each tag on every call.
   */
  static ArrayList<String> getLogTags() {
    ArrayList<String> list = new ArrayList<>();
    list.add("DeviceLifecycle");
    list.add("UPnP");
    list.add("Subscribe");
    list.add("AVTransport");
    list.add("RenderingControl");
    list.add("PlayQueue");
    list.add("OTA");
    list.add("Media-Server");
    list.add("Log-Tag");
    list.add("UI");
    list.add("Wi-Fi");
    list.add("MCU");
    list.add("Location");
    list.add("DirectConnect");
    list.add("Device");
    list.add("ExtraBonjour");
    list.add("Ping");
    list.add("Volume");
    list.add("IP_Cache");
    list.add("ARP");
    list.add("Music-Search");
    list.add("LightManager");
    return list;
  }
}
