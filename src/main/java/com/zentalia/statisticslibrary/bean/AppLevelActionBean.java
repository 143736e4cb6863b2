package com.zentalia.statisticslibrary.bean;

import java.util.List;

/**
 * A group of action names that the statistics server accepts.
 */
public class AppLevelActionBean {
    private String name;
    private List<String> value;

    public List<String> getValue() {
        return value;
    }
}
