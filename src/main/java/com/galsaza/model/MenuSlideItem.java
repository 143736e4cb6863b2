package com.galsaza.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the source menu (a music service, an input mode, a title or a divider): its icon,
 * title, type key and the group it is drawn in.
 */
public class MenuSlideItem {

    /** The groups the menu draws its entries in. */
    public enum EnumSlideGroup {
        TYPE_TOP_TITLE,
        TYPE_SEARCH_ITEM,
        TYPE_CONTENT_GROUP,
        TYPE_SEPERATOR_GROUP,
        TYPE_BOTTOM_SPILT,
        TYPE_BOX_TOP,
        TYPE_BOX_TOP_TITLE,
        TYPE_BOX_MANAGE_TOP_TITLE,
        TYPE_BOX_BOTTOM,
        TYPE_BOX_AUDIO_OUTPUT,
        TYPE_PLM_CONTAINER,
        TYPE_PLM_SWITCHMODE_GROUP,
        TYPE_PLM_COMING_SOON,
        TYPE_LIGHT_RECENTLY_PRESET
    }

    public int iconID;
    public String resName;
    public String title = "";
    public String type = "";
    public int Key;
    public EnumSlideGroup slideGroup = EnumSlideGroup.TYPE_CONTENT_GROUP;
    /** The input sources a TYPE_PLM_CONTAINER entry shows as a grid. */
    private List<MenuSlidePLMItem> devicesources = new ArrayList<>();

    public MenuSlideItem() {
    }

    public MenuSlideItem(String title) {
        this.title = title;
    }

    public MenuSlideItem(int iconID, String title, String type) {
        this.iconID = iconID;
        this.title = title;
        this.type = type;
    }

    public void setSlideGroup(EnumSlideGroup slideGroup) {
        this.slideGroup = slideGroup;
    }

    public List<MenuSlidePLMItem> getDevicesources() {
        return devicesources;
    }

    public void setDevicesources(List<MenuSlidePLMItem> devicesources) {
        this.devicesources = devicesources;
    }
}
