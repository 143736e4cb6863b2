package com.app.spotifyui.delegate;

import androidx.fragment.app.Fragment;

import com.app.spotify.listener.ItemActionListener;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.lpms.core.AppContextHolder;
import com.lpms.spotifyui.options.PopupOptions;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail;
import com.zentalia.lpmsspotifyui.view.SpotifyItemPopup;

/**
 * What a Spotify row does: a track or episode plays with the rest of its list on the current
 * device; a playlist, album, artist or show opens its page; "more" opens the item's popup. The
 * listener hears of each item opened or played.
 */
public class SpotifyItemDelegate {
    private final Fragment fragment;
    private final ItemActionListener listener;

    public SpotifyItemDelegate(Fragment fragment, ItemActionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public void onItemClick(SpotifyPlayItem item, LPPlayMusicList section) {
        if (listener != null) {
            listener.onItemAdded(item);
        }
        int type = item.getItemType();
        if (type == SpotifyPlayItem.TRACK || type == SpotifyPlayItem.EPISODE) {
            if (section != null && AppContextHolder.lpmsHelper != null) {
                LPPlayMusicList list = new LPPlayMusicList();
                list.setHeader(section.getHeader());
                list.setAccount(section.getAccount());
                list.setList(section.getList());
                list.setIndex(section.getList() == null ? 0 : Math.max(0, section.getList().indexOf(item)));
                AppContextHolder.lpmsHelper.play(fragment.getActivity(), list, item.getTrackId());
            }
        } else {
            FragmentNavigator.addFragment(fragment, new FragSpotifyDetail(item), true);
        }
    }

    public void onMoreClick(SpotifyPlayItem item) {
        SpotifyItemPopup.Companion.show(fragment, item, PopupOptions.forItem(item), () -> {
            if (listener != null) {
                listener.onListChanged();
            }
        });
    }
}
