package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.model;

/**
 * A name offered for a device, and whether it is the one chosen.
 */
public class FabriqAliasOption {
    private final String name;
    private boolean selected;

    public FabriqAliasOption(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
