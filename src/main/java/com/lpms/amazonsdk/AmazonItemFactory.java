package com.lpms.amazonsdk;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.Collections;

/** Makes the play item an Amazon Music menu acts on: the item in a list of its own under its header. */
public class AmazonItemFactory {
    private static final AmazonItemFactory INSTANCE = new AmazonItemFactory();

    public static AmazonItemFactory getInstance() {
        return INSTANCE;
    }

    /** fromSearch is kept for its callers. */
    public LPPlayMusicList createPlayItem(AmazonPlayHeader header, AmazonPlayItem item, boolean fromSearch) {
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(Collections.singletonList(item));
        return list;
    }
}
