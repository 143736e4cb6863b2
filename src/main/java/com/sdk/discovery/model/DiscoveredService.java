package com.sdk.discovery.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One DNS-SD service seen on the network: its instance name (a device announces "uuid:..."), its
 * type, and once resolved its host address, port and TXT attributes.
 */
public class DiscoveredService {
    private final String name;
    private final String type;
    private String host;
    private int port;
    private final Map<String, String> attributes = new HashMap<>();

    public DiscoveredService(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public void setAttributes(Map<String, String> values) {
        attributes.clear();
        if (values != null) {
            attributes.putAll(values);
        }
    }

    /** True once a host is known. */
    public boolean isResolved() {
        return host != null && !host.isEmpty();
    }

    /** Same name, host, port and attributes. */
    public boolean sameAs(DiscoveredService other) {
        return other != null && name.equals(other.name) && String.valueOf(host).equals(String.valueOf(other.host))
                && port == other.port && attributes.equals(other.attributes);
    }

    @Override
    public String toString() {
        return "DiscoveredService{name=" + name + ", type=" + type + ", host=" + host + ", port=" + port
                + ", attributes=" + attributes + "}";
    }
}
