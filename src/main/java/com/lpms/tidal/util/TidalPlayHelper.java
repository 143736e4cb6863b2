package com.lpms.tidal.util;

import androidx.fragment.app.Fragment;

import com.galsaza.action.content.util.PlayActionType;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/** Opens a TIDAL item: it plays on the current device. */
public class TidalPlayHelper {

    public static void openTidalItem(TidalPlayItem item, TidalHeader header, Fragment host) {
        PlayActionType.instance.play(host, header, item);
    }
}
