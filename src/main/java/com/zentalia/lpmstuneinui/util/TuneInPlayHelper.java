package com.zentalia.lpmstuneinui.util;

import androidx.fragment.app.Fragment;

import com.galsaza.action.content.util.PlayActionType;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;

/** Opens a TuneIn station or show: it plays on the current device. */
public class TuneInPlayHelper {

    public static void openTuneInItem(TuneInPlayItem item, TuneInHeader header, Fragment host) {
        PlayActionType.instance.play(host, header, item);
    }
}
