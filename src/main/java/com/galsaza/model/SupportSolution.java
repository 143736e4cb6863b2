package com.galsaza.model;

import java.io.Serializable;

/**
 * A support article that may answer the user's problem: its title and web address.
 */
public class SupportSolution implements Serializable {
    private String title = "";
    private String url = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
