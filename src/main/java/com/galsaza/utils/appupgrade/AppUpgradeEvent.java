package com.galsaza.utils.appupgrade;

/**
 * An app upgrade the cloud announced (EventBus): its result code (negative: none), whether it is
 * forced, and the release notes.
 */
public class AppUpgradeEvent {
    public int code = -1;
    public boolean force;
    public String content = "";
}
