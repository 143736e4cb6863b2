/*
 * Mutable holder for one Alexa settings row. Callers fill it through setters and read it back
 * through getters, with no checks or derived values. Title and desc start as empty strings, id
 * starts null, and all three flags start false.
 */
package com.galsaza.model.alexa;

/**
 * One row of the Alexa settings page. Type 1 rows show a description and open something; type 2
 * rows carry a switch (inChecked).
 */
public class AlexaSettingItem {

    /** Which setting a row is. */
    public enum SETTINGITEM_ID {
        ID_LAN, ID_REQUEST_SOUND, ID_ENABLE_SKILL, ID_DEVICE_LIST, ID_SOFT_MUTE, ID_ALEXA_ENABLE_BETA,
        ID_VOICE_CONTROL, ID_AVS_MUSIC
    }

    /**
     * Null until setId is called, so a switch over it throws unless the id is set first.
     */
    private SETTINGITEM_ID id;
    private String title = "";
    private String desc = "";
    /**
     * Nothing limits it: values other than 1 and 2 are stored as given.
     */
    private int type;
    /**
     * Each flag setter changes only its own field, so enabling a row leaves inChecked and bVisible
     * as they were.
     */
    private boolean inEnable;
    private boolean inChecked;
    private boolean bVisible;

    public SETTINGITEM_ID getId() {
        return id;
    }

    public void setId(SETTINGITEM_ID id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isInEnable() {
        return inEnable;
    }

    public void setInEnable(boolean inEnable) {
        this.inEnable = inEnable;
    }

    public boolean isInChecked() {
        return inChecked;
    }

    public void setInChecked(boolean inChecked) {
        this.inChecked = inChecked;
    }

    public boolean isbVisible() {
        return bVisible;
    }

    public void setbVisible(boolean bVisible) {
        this.bVisible = bVisible;
    }
}
