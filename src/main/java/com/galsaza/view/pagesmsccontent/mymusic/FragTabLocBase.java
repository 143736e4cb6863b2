package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;

import config.AppConfig;

import java.util.List;

/**
 * 本地音乐模块
 */
public class FragTabLocBase extends FragTabBackBase {
    /** song_options positions of the track options a page shows or hides per track. */
    private static final int OPTION_REMOVE = 8;
    private static final int OPTION_ARTIST = 9;
    private static final int OPTION_ALBUM = 10;

    /** The pull-to-refresh layout of the page's list and the list in it (initRefreshLayout). */
    protected PullToRefreshLayout refreshLayout;
    protected ListView contentListView;

    /** The track the More menu was last opened for (setMoreTrackList). */
    protected final MoreTarget moreTarget = new MoreTarget();

    /** What a More menu acts on. */
    public static class MoreTarget {
        public AlbumInfo albumInfo;
    }

    /**
     * A page that names its layout (getLayoutResId) gets it inflated into contentView (and
     * rootView) here, then the set-up hooks it fills in run in this order: findViews,
     * bindListeners, applyViewSettings, initViews, initView, initListeners, initStatusBar,
     * showContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutResId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        contentView = inflater.inflate(getLayoutResId(), container, false);
        rootView = contentView;
        findViews();
        bindListeners();
        applyViewSettings();
        initViews();
        initView();
        initListeners();
        initStatusBar();
        showContent();
        return contentView;
    }

    /** The tracks the More menu acts on, and the one it is opened for. */
    public void setMoreTrackList(List<AlbumInfo> tracks, int index) {
        setOptionAlbums(tracks, index);
        moreTarget.albumInfo = tracks != null && index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    /** Shows the track options (the More menu) over anchor. */
    public void showMoreMenu(View anchor) {
        showOptionsPopup(anchor);
    }

    /** The page started playback: the play view opens. */
    @Override
    public void onPlayStarted() {
        showPlayingView();
    }

    public void onPlaybackStarted() {
        onPlayStarted();
    }

    /** Finds the page's pull-to-refresh layout and its list in page. */
    public void initRefreshLayout(View page) {
        refreshLayout = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
        contentListView = (ListView) page.findViewById(R.id.content_view);
    }

    /** Whether pulling the list up loads more (onLoadMore of refreshLayout's listener). */
    public void setLoadMoreEnabled(boolean enabled) {
        if (contentListView instanceof PullableListViewWithControl) {
            ((PullableListViewWithControl) contentListView).setCanPullUp(enabled);
        }
    }

    /** Ends a load-more shown by refreshLayout; may be called from any thread. */
    public void finishLoading() {
        uiHandler.post(() -> {
            if (refreshLayout != null) {
                refreshLayout.loadmoreCompleted();
            }
        });
    }

    /** Opens the play view after the page started playback. */
    public void showPlayingView() {
        FragMenuContentCT.showPlayView(getActivity(), true);
    }

    /** Offers the device's preset slots to save item's album list into. */
    public void openAlbumList(PresetModeItem item) {
        new PubPresetFuc().showPresetPicker(item);
    }

    /** Puts the track options back as the skin gives them, before a page sets them for a track. */
    public void resetMoreMenu() {
        loadSongOptions();
    }

    /** Shows or hides the option that removes the track from the list (onDelete). */
    public void setRemoveOptionVisible(boolean visible) {
        setOptionShown(OPTION_REMOVE, visible);
    }

    /** Shows or hides the option that goes to the track's artist. */
    public void setArtistOptionVisible(boolean visible) {
        setOptionShown(OPTION_ARTIST, visible);
    }

    /** Shows or hides the option that goes to the track's album. */
    public void setAlbumOptionVisible(boolean visible) {
        setOptionShown(OPTION_ALBUM, visible);
    }

    private void setOptionShown(int index, boolean shown) {
        setItemVisible(index, shown);
        setItemEnabled(index, shown);
    }

    /** Shows the track options; picking the remove option calls onDelete. */
    @Override
    protected void showOptionsPopup(View anchor) {
        super.showOptionsPopup(anchor);
        if (albumPopup != null) {
            albumPopup.setOnOptionClickListener((index, items) -> {
                if (index == OPTION_REMOVE) {
                    onDelete();
                }
            });
        }
    }

    /** The remove option was picked for albumPopup's selected track (nothing here). */
    public void onDelete() {
    }

    @Override
    public void onBaseReady() {
        super.onBaseReady();
    }

    /**
     * 开启时返回键靠左，标题排在返回键右侧
     */
    @Override
    public void initPageView(View view) {
        super.initPageView(view);

        // This runs after super.initPageView, so these params replace the layout's own. Any rules
        // or margins from the XML are dropped, and the parent must be a RelativeLayout.
        if (AppConfig.titleAfterBack) {
            View vBack = view.findViewById(R.id.rl_back);
            if (vBack != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                vBack.setLayoutParams(params);
            }

            View vTitle = view.findViewById(R.id.vtitle);
            if (vTitle != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                // The title is placed relative to rl_back, so it follows wherever the back button
                // sits.
                params.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vTitle.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * fragment销毁时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据皮肤中的 song_options 数组生成歌曲选项
     */
    @Override
    public void loadSongOptions() {
        songOptionKeys = SkinResources2.getStringArray("song_options");
        // With no song_options array the method returns before clearing, so any items from an
        // earlier load stay in place. An empty array clears the list and adds nothing.
        if (songOptionKeys == null)
            return;
        List<SongOptionItem> list = optionItems;
        if (list != null) {
            list.clear();
        }
        for (int i = 0; i < songOptionKeys.length; i++) {
            SongOptionItem songOptionItem = new SongOptionItem();
            songOptionItem.strTitle = SkinResources2.getString(songOptionKeys[i]);
            // The array position decides the option type, so reordering song_options in a skin
            // changes which action each title maps to. Positions 1, 2 and anything past 9 fall to
            // the default case.
            switch (i) {
                // Positions 0, 8 and 9 are built enabled but hidden.
                case 0:
                    songOptionItem.bVisible = false;
                    songOptionItem.bEnable = true;
                    songOptionItem.option_Type = 0;
                    songOptionItem.icon_ID = R.drawable.icon_option0;
                    break;
                case 3:
                    songOptionItem.bVisible = true;
                    songOptionItem.bEnable = true;
                    songOptionItem.option_Type = 3;
                    songOptionItem.icon_ID = R.drawable.icon_option1;
                    break;
                case 4:
                    songOptionItem.bVisible = true;
                    songOptionItem.bEnable = true;
                    songOptionItem.option_Type = 4;
                    songOptionItem.icon_ID = R.drawable.icon_option2;
                    break;
                case 5:
                    songOptionItem.bVisible = true;
                    songOptionItem.bEnable = true;
                    songOptionItem.option_Type = 5;
                    songOptionItem.icon_ID = R.drawable.icon_option3;
                    break;
                case 6:
                    songOptionItem.bVisible = true;
                    songOptionItem.bEnable = true;
                    // In output mode this option is hidden but stays enabled.
                    if (AppConfig.OutputMode) {
                        songOptionItem.bVisible = false;
                    }
                    songOptionItem.option_Type = 6;
                    songOptionItem.icon_ID = R.drawable.icon_option4;
                    break;
                case 7:
                    songOptionItem.bVisible = true;
                    songOptionItem.bEnable = true;
                    if (AppConfig.OutputMode) {
                        songOptionItem.bVisible = false;
                    }
                    songOptionItem.option_Type = 7;
                    songOptionItem.icon_ID = R.drawable.icon_option5;
                    break;
                case 8:
                    songOptionItem.bVisible = false;
                    songOptionItem.bEnable = true;
                    songOptionItem.option_Type = 8;
                    songOptionItem.icon_ID = R.drawable.icon_option7_an;
                    break;
                case 9:
                    songOptionItem.bVisible = false;
                    songOptionItem.bEnable = true;
                    songOptionItem.option_Type = 9;
                    songOptionItem.icon_ID = R.drawable.icon_option6_an;
                    break;
                // Unmapped positions still get an entry, but it is hidden, disabled, has type -1
                // and no icon, so list indexes keep matching array positions.
                default:
                    songOptionItem.bVisible = false;
                    songOptionItem.bEnable = false;
                    songOptionItem.option_Type = -1;
                    songOptionItem.icon_ID = 0;
                    break;
            }
            optionItems.add(songOptionItem);
        }
    }

}
