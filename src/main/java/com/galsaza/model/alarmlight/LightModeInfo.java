/*
 * Holds the description of one light mode, all as strings: normal and checked icon, name, mode,
 * speed, duration and style. No value is parsed or checked here.
 */
package com.galsaza.model.alarmlight;

public class LightModeInfo {
    private String icon_checked;
    private String icon;
    private String name = "";
    private String mode ="";
    /**
     * speed and duration are kept as text and never parsed here. Callers needing numbers must
     * convert them.
     */
    private String speed = "";
    private String duration = "";
    private String style="";

    /**
     * The parameter order is icon, icon_checked, name, mode, speed, duration, style, which differs
     * from the field order. Every argument is a String, so swapped arguments still compile.
     */
    public LightModeInfo(String icon, String icon_checked, String name, String mode, String speed, String duration, String style) {
        this.icon = icon;
        this.name = name;
        this.mode = mode;
        this.speed = speed;
        this.duration = duration;
        this.style = style;
        this.icon_checked = icon_checked;
    }

    public String getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_checked() {
        return icon_checked;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStyle() {
        return style;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_checked(String icon_checked) {
        this.icon_checked = icon_checked;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
