package com.zentalia.lpmsamazonmusicui.view;

import androidx.fragment.app.Fragment;

import com.galsaza.action.content.more.PopupHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** The More menu of an Amazon Music item: the library lists' menu (play, preset). */
public class AmazonMorePopup {

    public static void show(Fragment host, LPPlayMusicList item) {
        PopupHelper.showMoreMenu(host == null ? null : host.getView(), item, host, 0, false, null);
    }
}
