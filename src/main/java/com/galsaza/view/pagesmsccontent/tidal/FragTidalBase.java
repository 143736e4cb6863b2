package com.galsaza.view.pagesmsccontent.tidal;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.zentalia.wiimlight.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * Base of the older TIDAL pages: their content (a grid or list in a pull-to-refresh layout),
 * the empty view, the loading dialog, and the track menu (play, play next, add to queue, add to
 * playlist) over the page's tracks.
 */
public class FragTidalBase extends FragTabBackBase {
    protected GridView gridView;
    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;
    protected CusDialogProgItem progressItem = new CusDialogProgItem();
    /** Whether the page picks an alarm's music rather than playing it. */
    protected boolean alarmSelectMode;

    /** Finds the content the page just put in view: its grid or list and its pull-to-refresh layout. */
    protected void bindListViews(View root) {
        gridView = root.findViewById(R.id.tidal_content_grid);
        listView = root.findViewById(R.id.tidal_content_list);
        pullToRefreshLayout = root.findViewById(R.id.tidal_content_refresh);
    }

    /** Shows or hides the page's empty text. */
    protected void showEmptyView(boolean show) {
        showEmptyView(rootView, show);
    }

    public void dismissProgressDialog() {
        progressItem.visible = false;
        showProgressDialog(progressItem);
    }

    /** Colours the page's texts (its title bar) with color. */
    protected void applyThemeColor(View root, int color) {
        TextView title = root == null ? null : root.findViewById(R.id.vtitle);
        if (title != null) {
            title.setTextColor(color);
        }
    }

    // ---- the track menu: options 0 play, 1 play next, 2 delete, 3 add to queue, 7 add to playlist

    public void setMoreMenuItems(List<AlbumInfo> items, int index) {
        setOptionAlbums(items, index);
    }

    /** Starts the menu anew: its options all hidden but play. */
    public void initMoreMenu() {
        loadSongOptions();
        for (int i = 1; i < optionItems.size(); i++) {
            setItemVisible(i, false);
        }
    }

    public void setMoreMenuDelete(boolean show) {
        setItemVisible(2, show);
    }

    public void setMoreMenuNextPlay(boolean show) {
        setItemVisible(1, show);
    }

    public void setMoreMenuAddToQueue(boolean show) {
        setItemVisible(3, show);
    }

    public void setMoreMenuAddToPlaylist(boolean show) {
        setItemVisible(7, show);
    }

    /** The options as now set take effect when the menu shows. */
    public void updateMoreMenu() {
    }

    public void showMoreMenu(View anchor) {
        showOptionsPopup(anchor != null ? anchor : rootView);
    }

    @Override
    protected void onOptionItemClick(int i) {
        if (albumPopup == null || albumPopup.albumList == null || albumPopup.albumList.isEmpty()) {
            return;
        }
        List<AlbumInfo> tracks = albumPopup.albumList;
        int index = Math.max(0, Math.min(albumPopup.selectedIndex, tracks.size() - 1));
        SourceItemBase source = new SourceItemBase();
        source.Source = "Tidal";
        source.Name = tracks.get(index).title;
        if (i == 0) {
            PlaybackService.playSourceList(source, tracks, index);
        } else if (i == 1 || i == 3) {
            PlaybackService.insertToQueue(source, tracks.get(index), i == 1 ? 1 : Integer.MAX_VALUE, result -> {
            });
        } else if (i == 7) {
            com.zentalia.lpmstidalui.page.FragTidalMyMusic page = new com.zentalia.lpmstidalui.page.FragTidalMyMusic();
            com.zentalia.lpmstidal.bean.TidalPlayItem playlists = new com.zentalia.lpmstidal.bean.TidalPlayItem();
            playlists.setMyMusicType(1);
            playlists.setTrackName(getString(R.string.tidal_my_playlists));
            playlists.setLayoutType("intact");
            page.setPlayItem(playlists);
            page.setSelectedTrackId(tracks.get(index).id);
            com.zentalia.baseui.FragUtils.open(this, page);
        }
        albumPopup.dismiss();
    }
}
