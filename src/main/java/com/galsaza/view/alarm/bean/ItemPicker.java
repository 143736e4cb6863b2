package com.galsaza.view.alarm.bean;

/**
 * One entry of a picker wheel: the text it shows (an hour, a minute, AM or PM ...).
 */
public class ItemPicker {
    private String showContent;

    public ItemPicker(String showContent) {
        this.showContent = showContent;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    @Override
    public String toString() {
        return showContent;
    }
}
