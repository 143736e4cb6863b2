package com.lpms.amazonmusic.util;

import androidx.fragment.app.Fragment;

import com.galsaza.action.content.util.PlayActionType;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;

/** Opens an Amazon Music item: it plays on the current device. */
public class AmazonPlayHelper {

    /** from is the list the item was picked in (null: none). */
    public static void openAmazonItem(AmazonPlayItem item, Object from, AmazonPlayHeader header, Fragment host) {
        PlayActionType.instance.play(host, header, item);
    }
}
