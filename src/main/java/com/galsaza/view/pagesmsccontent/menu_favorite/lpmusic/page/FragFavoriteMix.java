package com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.action.playlist.PlaybackController;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of favourites (type 5 liked songs, 1 playlists, 4 stations; albums (2) and
 * artists (3) have no favourites section and show none): its items by name; a tap plays the
 * section on the current device from that item.
 */
public class FragFavoriteMix extends Fragment {
    private String title;
    private int type;
    private final List<ContentBean> items = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Name of the favourites section shown. */
    protected String sectionName() {
        switch (type) {
            case 1:
                return "Playlists";
            case 4:
                return "Station";
            case 5:
                return "Liked songs";
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        items.clear();
        List<String> names = new ArrayList<>();
        for (DirectoryDetailsBean section : MusicLibraryManager.getInstance().getFavoriteSections()) {
            if (section != null && section.getName().equals(sectionName()) && section.getItems() != null) {
                items.addAll(section.getItems());
            }
        }
        for (ContentBean item : items) {
            names.add(item.getTrackName());
        }
        return FragUtils.simplePage(this, inflater, container, title, names,
                (parent, view, position, id) -> play(position));
    }

    private void play(int position) {
        List<LPPlayItem> tracks = new ArrayList<>();
        for (ContentBean bean : items) {
            LPPlayItem track = new LPPlayItem();
            track.setTrackId(bean.getTrackId());
            track.setTrackName(bean.getTrackName());
            track.setTrackArtist(bean.getTrackArtist());
            track.setTrackImage(bean.getTrackImage());
            tracks.add(track);
        }
        LPAccount account = new LPAccount();
        account.setSource(items.get(position).getSource());
        LPPlayMusicList list = new LPPlayMusicList();
        list.setList(tracks);
        list.setIndex(position);
        list.setAccount(account);
        PlaybackController.getInstance().playList(getActivity(), list);
    }
}
