package com.zentalia.lpmstuneinui.view;

import androidx.fragment.app.Fragment;

import com.galsaza.action.content.more.PopupHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** The More menu of a TuneIn station or show: the library lists' menu (play, preset). */
public class TuneInMorePopup {

    public static void showMoreMenu(Fragment host, LPPlayMusicList list) {
        PopupHelper.showMoreMenu(host == null ? null : host.getView(), list, host, 0, false, null);
    }
}
