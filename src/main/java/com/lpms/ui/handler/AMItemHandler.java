package com.lpms.ui.handler;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.lpms.amazon.AmazonMusicManager;
import com.lpms.amazon.callback.PlayCallback;
import com.lpms.core.AppContextHolder;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;

/**
 * What a tap on an Amazon Music row does: an item with a page of its own (a page URL or a local
 * node) opens it; any other item is played through the host's helper, followed by the next row.
 */
public class AMItemHandler {
    private final Fragment fragment;

    public AMItemHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(final LPPlayMusicList musicList, LPPlayItem clicked) {
        if (!(clicked instanceof AmazonPlayItem)) {
            return;
        }
        final AmazonPlayItem item = (AmazonPlayItem) clicked;
        if (!TextUtils.isEmpty(item.getCurrentUrl()) || item.isLocalNode()) {
            FragAMIndex page = new FragAMIndex();
            page.setPlayItem(item);
            FragmentNavigator.addFragment(fragment, page, true);
            return;
        }
        if (musicList == null || AppContextHolder.lpmsHelper == null) {
            return;
        }
        int index = musicList.getList().indexOf(item);
        AmazonPlayItem next = index >= 0 && index + 1 < musicList.getList().size()
                ? (AmazonPlayItem) musicList.getList().get(index + 1) : null;
        AmazonMusicManager.getInstance().play(musicList, item, next, new PlayCallback() {
            @Override
            public void onResult(LPPlayMusicList response) {
                AppContextHolder.lpmsHelper.play(fragment.getActivity(), response, item.getTrackId());
            }
        });
    }
}
