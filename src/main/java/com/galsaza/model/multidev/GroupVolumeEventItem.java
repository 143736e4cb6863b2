package com.galsaza.model.multidev;

/** An EventBus notice that the devices or groups changed, so group volumes are shown again. */
public class GroupVolumeEventItem {
}
