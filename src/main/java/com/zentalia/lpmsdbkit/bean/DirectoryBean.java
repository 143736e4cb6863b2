package com.zentalia.lpmsdbkit.bean;

/**
 * A library directory: its name, its type (favorite, my playlist, search history) and its
 * description.
 */
public class DirectoryBean {
    private long id;
    private String listName;
    private String listType;
    private String listDescription;

    public String getListName() {
        return listName;
    }

    public String getListType() {
        return listType;
    }

    public String getListDescription() {
        return listDescription;
    }
}
