package com.lpms.model;

/**
 * What to save a list as, and from which service.
 */
public class PlaylistOption {
    public int type;
    public int source;
}
