package com.galsaza.action.lpmslib.soundmachine.bean;

import java.util.Map;

/** A SoundMachine error the device reports: its type and the details (e.g. "message"). */
public class SoundMachineErrorNotify {
    private String errorType = "";
    private Map<String, Object> playLoad;

    public String getErrorType() {
        return errorType;
    }

    public Map<String, Object> getPlayLoad() {
        return playLoad;
    }
}
