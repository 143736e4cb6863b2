package com.galsaza.model;

/** One entry of a track's option list: its type, title, icon and whether it shows and is enabled. */
public class SongOptionItem {
    public byte option_Type;
    public String strTitle = "";
    public int icon_ID;
    public boolean bVisible = true;
    public boolean bEnable = true;
}
