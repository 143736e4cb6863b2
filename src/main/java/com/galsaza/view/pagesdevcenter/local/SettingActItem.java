package com.galsaza.view.pagesdevcenter.local;

/**
 * One row of a settings list: its title, its description and whether it shows the arrow that
 * leads on to another page.
 */
public class SettingActItem {
    public String mTitle;
    public String mDiscription;
    public boolean moreVisible;
}
