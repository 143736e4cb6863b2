package com.galsaza.model;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * One entry of a media server listing: a container or an item of its ContentDirectory, with the
 * service that browses it. An entry clicked to browse in keeps that container as its back target.
 */
public class ContentItem {

    private final Service service;
    private final Container container;
    private final Item item;
    private final boolean placeholder;
    private DIDLObject backTarget;

    public ContentItem(Container container, Service service, boolean placeholder) {
        this.container = container;
        this.item = null;
        this.service = service;
        this.placeholder = placeholder;
    }

    public ContentItem(Item item, Service service) {
        this.container = null;
        this.item = item;
        this.service = service;
        this.placeholder = false;
    }

    public boolean isContainer() {
        return container != null;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public Container getContainer() {
        return container;
    }

    public Item getItem() {
        return item;
    }

    public DIDLObject getDidlItem() {
        return container != null ? container : item;
    }

    public Service getService() {
        return service;
    }

    public DIDLObject getBackTarget() {
        return backTarget;
    }

    public void setBackTarget(DIDLObject backTarget) {
        this.backTarget = backTarget;
    }

    @Override
    public String toString() {
        DIDLObject object = getDidlItem();
        return object == null ? "" : object.getTitle();
    }
}
