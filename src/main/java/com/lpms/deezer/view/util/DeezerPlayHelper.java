package com.lpms.deezer.view.util;

import androidx.fragment.app.Fragment;

import com.galsaza.action.content.util.PlayActionType;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;

/** Opens a Deezer item: it plays on the current device. */
public class DeezerPlayHelper {

    /** from is the list the item was picked in (null: none). */
    public static void openDeezerItem(LPDeezerPlayItem item, Object from, LPDeezerHeader header, Fragment host) {
        PlayActionType.instance.play(host, header, item);
    }
}
