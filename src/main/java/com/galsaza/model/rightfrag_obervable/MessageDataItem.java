package com.galsaza.model.rightfrag_obervable;

import java.io.Serializable;

/** A change of one device for the device list and the player: the device uuid and a payload. */
public class MessageDataItem implements Serializable {
    public String strDevUUID = "";
    public Object obj;
}
