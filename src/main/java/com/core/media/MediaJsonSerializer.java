package com.core.media;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.c.a.a.z.e_2;

/**
 * Writes a music list as the play-media JSON a speaker keeps to play it again (a preset):
 * {"playData": [DIDL-Lite of the list's tracks]}. The first play data entry holds all the tracks,
 * in the track metadata form of the speaker's queues; a list without tracks has none.
 */
public class MediaJsonSerializer {
    private static final MediaJsonSerializer INSTANCE = new MediaJsonSerializer();

    public static MediaJsonSerializer getInstance() {
        return INSTANCE;
    }

    public String toJson(LPPlayMusicList list) {
        JsonArray playData = new JsonArray();
        if (list != null && list.getList() != null && !list.getList().isEmpty()) {
            StringBuilder didl = new StringBuilder();
            for (LPPlayItem item : list.getList()) {
                String metadata = e_2.b(item);
                didl.append(didl.length() == 0 ? metadata.substring(0, metadata.indexOf("<item")) : "")
                        .append(metadata, metadata.indexOf("<item"), metadata.indexOf("</DIDL-Lite>"));
            }
            playData.add(didl.append("</DIDL-Lite>").toString());
        }
        JsonObject json = new JsonObject();
        json.add("playData", playData);
        return json.toString();
    }
}
