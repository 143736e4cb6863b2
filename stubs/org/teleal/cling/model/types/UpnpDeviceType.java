/* Stand-in for the vendor enum org.teleal.cling.model.types.UpnpDeviceType of a modified Cling 1.x (not served). */
package org.teleal.cling.model.types;

/**
 * UPnP service names the app looks up on a device.
 */
public enum UpnpDeviceType {
    ContentDirectory("ContentDirectory"),
    AVTransport("AVTransport"),
    RenderingControl("RenderingControl"),
    PlayQueue("PlayQueue");

    private final String headerString;

    UpnpDeviceType(String headerString) {
        this.headerString = headerString;
    }

    public String getHeaderString() {
        return headerString;
    }
}
