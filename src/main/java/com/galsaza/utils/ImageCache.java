package com.galsaza.utils;

import android.content.Context;

import java.io.File;

/**
 * The images (album art) the app keeps on the phone, a file per image URL in its cache folder.
 * The app's local media server hands such files to the speakers by their path.
 */
public class ImageCache {
    private static ImageCache instance;
    private final File folder;

    private ImageCache(Context context) {
        folder = new File(context.getCacheDir(), "images");
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    private File fileFor(String url) {
        return new File(folder, Integer.toHexString(url.hashCode()));
    }

    /** The kept image of url; null when it is not kept. */
    public File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        File file = fileFor(url);
        return file.isFile() ? file : null;
    }

    /** The path of the kept image of url, or url itself when it is not kept. */
    public String getCachedPath(String url) {
        File file = getCachedFile(url);
        return file != null ? file.getAbsolutePath() : url;
    }
}
