package com.zentalia.statisticslibrary.utils;

import java.io.File;

/**
 * File housekeeping of the feedback upload.
 */
public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it. A missing path is ignored.
     */
    public static void deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
