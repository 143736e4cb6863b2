package com.galsaza.view.dlg.dlg_options;

/**
 * One row of a device's options list: its kind (type, which picks the row's form and action), the
 * title, the value shown at its right (more), its icon's skin name, whether it leads on to a page
 * (bMoreIcon), and its state (1 enabled, 2 dimmed).
 */
public class DlgPopupOptionsItemBase {
    public String type = "";
    public String name = "";
    public String more = "";
    public String icon = "";
    public boolean bMoreIcon;
    public int status = 1;

    public DlgPopupOptionsItemBase(String type, String name, String icon, boolean bMoreIcon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.bMoreIcon = bMoreIcon;
    }
}
