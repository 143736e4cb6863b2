package com.galsaza.utils.cloudRequest.model;

/**
 * One firmware image of a version check: its name ("moduleMulti", "mcu" ...) and version.
 */
public class ImageBean {
    public String imgName;
    public String version;

    public ImageBean(String imgName, String version) {
        this.imgName = imgName;
        this.version = version;
    }
}
