package com.galsaza.model.local_music;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The local music sources of the app (phone, USB disk, TF card, media servers), as opposed to the
 * online music services that keep favourites in an account.
 */
public class LocalMusicHelper {
    private static final List<String> LOCAL_SOURCES =
            Arrays.asList("LocalMusic", "USBDiskQueue", "TFcard", "UPnPServer", "MyFavouriteQueue");

    /** The source names of the local music entries. */
    public static List<String> getMainItems(Context context) {
        return LOCAL_SOURCES;
    }

    /** True when the source is one of the given entries. */
    public static boolean contains(String source, List<String> items) {
        return items != null && items.contains(source);
    }
}
