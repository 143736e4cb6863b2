/*
 * Describes one colour preset by name, RGB data and an integer type. Each of the three
 * constructors sets only its own arguments, so the others stay at their defaults: name "", RGB
 * null, type 0.
 */
package com.galsaza.model.alarmlight;

public class LightColorPresetInfo {
    private String name = "";
    private LightColorRGBInfo lightColorRGBInfo;
    private int type;

    public LightColorPresetInfo(String name, LightColorRGBInfo lightColorRGBInfo) {
        this.name = name;
        this.lightColorRGBInfo = lightColorRGBInfo;
    }

    public LightColorRGBInfo getLightColorRGBInfo() {
        return lightColorRGBInfo;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Leaves name as "" and type as 0.
     */
    public LightColorPresetInfo(LightColorRGBInfo lightColorRGBInfo) {
        this.lightColorRGBInfo = lightColorRGBInfo;
    }

    /**
     * Leaves name as "" and the RGB info null.
     */
    public LightColorPresetInfo(int type) {
        this.type = type;
    }
}
