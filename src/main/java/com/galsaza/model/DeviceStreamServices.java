package com.galsaza.model;

import java.util.List;

/**
 * The music services a device streams, as its StreamCapability JSON tells them: a version and the
 * service entries. toString covers both, so two capabilities compare by their text.
 */
public class DeviceStreamServices {
    private String version;
    private List<Object> services;

    public String getVersion() {
        return version;
    }

    public List<Object> getServices() {
        return services;
    }

    @Override
    public String toString() {
        return "DeviceStreamServices{version=" + version + ", services=" + services + "}";
    }
}
