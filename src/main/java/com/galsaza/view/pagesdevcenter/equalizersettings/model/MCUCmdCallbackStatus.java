package com.galsaza.view.pagesdevcenter.equalizersettings.model;

/**
 * A reply of a speaker's MCU to a pass-through command, posted on the EventBus: the device, the
 * command key (such as "MCU+PAS+EQ:mode:") and the value that followed it.
 */
public class MCUCmdCallbackStatus {
    public String uuid;
    public String key;
    public String value;

    public String getUuid() {
        return uuid;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
