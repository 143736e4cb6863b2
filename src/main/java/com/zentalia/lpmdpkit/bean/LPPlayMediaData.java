package com.zentalia.lpmdpkit.bean;

import java.util.List;

/** A music list in the form a speaker plays it from (MediaJsonSerializer): its play data entries. */
public class LPPlayMediaData {
    private List<String> playData;

    public List<String> getPlayData() {
        return playData;
    }
}
