package com.galsaza.view.pagesmsccontent.ximalaya_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.zentalia.wiimlight.R;

import java.util.List;

/**
 * Base of the Ximalaya list pages: the page's layout (getLayoutResId) with its list (content_view)
 * in a pull-to-refresh layout (refresh_view), set up by initHeaderViews, bindClickListeners and
 * updateButtonVisibility as the view is made; and a track's options (the options popup).
 */
public class FragTabXmlyNewBase extends FragTabBackBase {
    protected ListView listView;
    protected PullToRefreshLayout refreshLayout;
    /** The page picks an alarm's music (AlarmMusicSelectActivity) instead of playing it. */
    protected boolean isAlarmMode;

    protected int getLayoutResId() {
        return R.layout.frag_xmly_new_albumlist_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            listView = rootView.findViewById(R.id.content_view);
            refreshLayout = rootView.findViewById(R.id.refresh_view);
            initHeaderViews();
            bindClickListeners();
            updateButtonVisibility();
        }
        return rootView;
    }

    /** Finds the page's views and starts loading. */
    public void initHeaderViews() {
    }

    public void bindClickListeners() {
    }

    /** Shows the buttons the page offers. */
    public void updateButtonVisibility() {
    }

    public void setPageActive(boolean active) {
        isActive = active;
    }

    /** Gives the texts in view the skin's colours and fonts. */
    public void applySkin(View view) {
        initPageView(view);
    }

    /** Ends a pull-to-refresh or load-more that is showing. */
    public void completeRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshCompleted();
            refreshLayout.loadmoreCompleted();
        }
    }

    /** After an item of the page was played. */
    protected void onItemPlayed() {
    }

    // ---- a track's options

    public void setMenuData(List<AlbumInfo> albums, int index) {
        setOptionAlbums(albums, index);
    }

    public void initMenuItems() {
        if (optionItems.isEmpty()) {
            loadSongOptions();
        }
    }

    public void resetMenu() {
        initMenuItems();
        resetOptions();
    }

    public void setMenuAddVisible(boolean visible) {
        setAddEnabled(visible);
    }

    public void setMenuDeleteVisible(boolean visible) {
        setDeleteEnabled(visible);
    }

    /** Option 4: add to favourites. */
    public void setMenuFavoriteVisible(boolean visible) {
        setItemVisible(4, visible);
    }

    public void showMenu(View anchor) {
        showOptionsPopup(anchor);
    }
}
