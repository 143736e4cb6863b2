package com.galsaza.model.vtuner;

/**
 * A vTuner directory entry: its title and the URL (and backup URL) of its listing.
 */
public class VTunerDirItem extends VTunerBaseItem {
    public String Title = "";
    public String UrlDir = "";
    public String UrlDirBackUp = "";
    public String IconTitle = "";
}
