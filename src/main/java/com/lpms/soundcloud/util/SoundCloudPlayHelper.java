package com.lpms.soundcloud.util;

import androidx.fragment.app.Fragment;

import com.galsaza.action.content.util.PlayActionType;
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;

/** Opens a SoundCloud item: it plays on the current device. */
public class SoundCloudPlayHelper {

    public static void openSoundCloudItem(SoundCloudPlayItem item, SoundCloudHeader header, Fragment host) {
        PlayActionType.instance.play(host, header, item);
    }
}
