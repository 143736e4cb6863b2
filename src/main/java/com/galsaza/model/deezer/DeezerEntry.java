package com.galsaza.model.deezer;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the Deezer catalogue as the Deezer API serves it: a title and a url to load it, the
 * actions that can be taken on it (favorite.insert, playlist.insert ...), its content (a page of
 * child entries), the fields of a form with their options, its streams, images, artist and album.
 * The names follow the JSON keys.
 */
public class DeezerEntry implements Serializable {
    public String id;
    public String type;
    public String title;
    public String description;
    public String url;
    public List<DeezerEntry> actions;
    public DeezerContent content;
    public List<DeezerEntry> fields;
    public List<Option> options;
    public List<Stream> streams;
    public List<Image> images;
    public DeezerEntry artist;
    public DeezerEntry album;

    /** A playable stream of a track. */
    public static class Stream implements Serializable {
        public String url;
        public String format;
    }

    /** A picture in one size. */
    public static class Image implements Serializable {
        public String url;
        public int width;
        public int height;
    }

    /** The url of the largest picture, or "" when there is none. */
    public static String getImageUrl(List<Image> images) {
        Image best = null;
        if (images != null) {
            for (Image image : images) {
                if (image != null && image.url != null && (best == null || image.width > best.width)) {
                    best = image;
                }
            }
        }
        return best == null ? "" : best.url;
    }
}
