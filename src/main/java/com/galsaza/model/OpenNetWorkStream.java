package com.galsaza.model;

import java.io.Serializable;

/** A network stream the user saved: a title and the stream URL. */
public class OpenNetWorkStream implements Serializable {
    private String title = "";
    private String url = "";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
