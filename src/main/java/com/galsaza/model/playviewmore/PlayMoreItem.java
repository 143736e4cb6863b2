package com.galsaza.model.playviewmore;

/**
 * One row of the player's "more" menu: the action it starts, its title, subtitle and icon, and
 * its place in a rounded group.
 */
public class PlayMoreItem {

    /** The action a row starts. */
    public enum EnumType {
        TYPE_NONE, TYPE_FAV, TYPE_FAV_REMOVE, TYPE_PLAYLIST, TYPE_MYMUSIC, TYPE_MYMUSIC_REMOVE,
        TYPE_ARTIST, TYPE_ALBUM, TYPE_RADIO, TYPE_PRESET, TYPE_ALARM, TYPE_SLEEP, TYPE_EQ,
        TYPE_AUTO_OFF
    }

    /** The row's kind of place in the list: header, divider, rounded group member or closing row. */
    public enum EnumMoreGroup {
        TYPE_TOP_ITEM, TYPE_SPILT, TYPE_ROUND_ALL, TYPE_ROUND_TOP, TYPE_NORMAL, TYPE_ROUND_BOTTOM,
        TYPE_BOTTOM
    }

    private String title = "";
    private String subtitle = "";
    private int iconRes;
    private EnumType type = EnumType.TYPE_NONE;
    private EnumMoreGroup group = EnumMoreGroup.TYPE_NORMAL;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public int getIconRes() { return iconRes; }
    public void setIconRes(int iconRes) { this.iconRes = iconRes; }
    public EnumType getType() { return type; }
    public void setType(EnumType type) { this.type = type; }
    public EnumMoreGroup getGroup() { return group; }
    public void setGroup(EnumMoreGroup group) { this.group = group; }
}
