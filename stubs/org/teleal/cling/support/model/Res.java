/* Stand-in for Cling 1.x org.teleal.cling.support.model.Res (library not served). */
package org.teleal.cling.support.model;

/**
 * A resource of a DIDL-Lite entry: its URI with protocol info, duration and size.
 */
public class Res {
    private String value;
    private String protocolInfo;
    private String duration;
    private Long size;

    public Res(String protocolInfo, Long size, String duration, String value) {
        this.protocolInfo = protocolInfo;
        this.size = size;
        this.duration = duration;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public String getDuration() {
        return duration;
    }

    public Long getSize() {
        return size;
    }
}
