/* Stand-in for Cling 1.x org.teleal.cling.support.model.DIDLObject (library not served). */
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entry of a DIDL-Lite listing: id, parent id, title, creator, UPnP class, resources and the
 * other properties by their qualified name (e.g. "upnp:albumArtURI").
 */
public abstract class DIDLObject {
    /** A UPnP class such as "object.item.audioItem.musicTrack". */
    public static class Class {
        private final String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted = true;
    protected Class clazz;
    protected List<Res> resources = new ArrayList<>();
    protected Map<String, String> properties = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public DIDLObject setId(String id) {
        this.id = id;
        return this;
    }

    public String getParentID() {
        return parentID;
    }

    public DIDLObject setParentID(String parentID) {
        this.parentID = parentID;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DIDLObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCreator() {
        return creator;
    }

    public DIDLObject setCreator(String creator) {
        this.creator = creator;
        return this;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public Class getClazz() {
        return clazz;
    }

    public DIDLObject setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    public List<Res> getResources() {
        return resources;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    /** The first value of a property by qualified name, e.g. "upnp:album"; null if absent. */
    public String getFirstPropertyValue(String qualifiedName) {
        return properties.get(qualifiedName);
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
