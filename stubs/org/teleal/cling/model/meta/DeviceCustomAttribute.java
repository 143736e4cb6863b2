/* Stand-in for the vendor's org.teleal.cling.model.meta.DeviceCustomAttribute of a modified Cling 1.x (not served). */
package org.teleal.cling.model.meta;

/**
 * Flags the app keeps on a media server device (field Device.j): whether it serves remote content
 * and whether it supports Search.
 */
public class DeviceCustomAttribute {
    public boolean bRemoteService;
    public boolean bSupportSearch;

    public boolean isbSupportSearch() {
        return bSupportSearch;
    }
}
