package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.view.dlg.AlbumListPopup;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the pages shown in a tab's content area with a back button. A page inflates its view
 * into rootView (or contentView, cview) and calls its own set-up hooks (initViews,
 * bindListeners, applyTheme ...), which are empty here. The base gives a main-thread handler,
 * going back (goBack), a skin change (SkinChangeEvent to update) handed to applySkin, and the
 * track options popup: optionItems shown in albumPopup for a list of albums.
 */
public class FragTabBackBase extends Fragment implements Observer {
    protected View rootView;
    protected View contentView;
    protected View cview;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    protected Context context;

    /** The options popup of the page's tracks (created on first show). */
    protected AlbumListPopup albumPopup;
    /** The track options, as the skin's song_options lists them (loadSongOptions). */
    protected List<SongOptionItem> optionItems = new ArrayList<>();
    protected String[] songOptionKeys;
    protected View optionAnchor;
    /** Whether the options popup is up. */
    protected boolean isOptionsShowing;
    /** Whether the page waits for a result of its own (cleared when the popup closes). */
    protected boolean isActive;
    /** Whether the page is open to pick alarm music rather than to play. */
    protected boolean alarmMode;
    protected boolean useSelectedDevice;
    protected boolean enabledByDefault = true;
    /** uuid of the device the page works for. */
    protected String deviceId;
    /** Tag of the page's requests. */
    protected String requestTag;
    /** A container every page opens its children in instead of the one passed (-1: none); shared by all pages. */
    protected static int overrideContainerId = -1;
    protected static boolean useOverrideContainer;
    /** The page view the options popup was last shown over (onShowPage). */
    protected View pageView;
    private boolean pageReady;
    private boolean viewInitialized;
    private boolean loadFinished;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    /** The view with id in the page's view. */
    public <T extends View> T findViewById(int id) {
        View root = rootView != null ? rootView : contentView != null ? contentView : cview != null ? cview : getView();
        return root == null ? null : root.findViewById(id);
    }

    /** Opens page in the activity's container (FragmentNavigator). */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        FragmentNavigator.addFragment(activity, containerId, page, addToBackStack);
    }

    public static void addFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        showFragment(activity, containerId, page, addToBackStack);
    }

    public static void pushFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        showFragment(activity, containerId, page, addToBackStack);
    }

    /** Shows page in the activity's container in place of what it showed. */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        FragmentNavigator.replaceFragment(activity, containerId, page, addToBackStack);
    }

    public static void switchFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        replaceFragment(activity, containerId, page, addToBackStack);
    }

    /** Sets a freshly made page view up: its texts get the skin fonts. */
    public void initPageView(View page) {
        if (page instanceof android.view.ViewGroup) {
            com.galsaza.utils.LayoutUtils.applyLayout((android.view.ViewGroup) page);
        }
    }

    /** Leaves the page: pops it from its fragment stack. */
    public void goBack() {
        FragmentNavigator.popBack(this);
    }

    /** A SkinChangeEvent brings applySkin. */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof SkinChangeEvent) {
            uiHandler.post(this::applySkin);
        }
    }

    /** A page with an option menu type of its own (getOptionMenuType) has its options from the start. */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getOptionMenuType() != 0 && optionItems.isEmpty()) {
            loadSongOptions();
        }
    }

    /**
     * Fills optionItems from the skin's song_options, or song_options_N for option menu type N
     * (titles, all shown and enabled).
     */
    public void loadSongOptions() {
        songOptionKeys = SkinResources2.getStringArray(getOptionMenuType() == 0 ? "song_options" : "song_options_" + getOptionMenuType());
        optionItems.clear();
        for (int i = 0; i < songOptionKeys.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.option_Type = (byte) i;
            item.strTitle = SkinResources2.getString(songOptionKeys[i]);
            optionItems.add(item);
        }
    }

    // ---- the options popup

    private AlbumListPopup popup() {
        if (albumPopup == null && getActivity() != null) {
            albumPopup = new AlbumListPopup(getActivity());
            albumPopup.setOnDismissListener(() -> { isOptionsShowing = false; isActive = false; });
            albumPopup.setOnOptionClickListener((index, items) -> onOptionItemClick(index));
        }
        return albumPopup;
    }

    /** Whether the options can be shown: the page is attached and has options. */
    public boolean isOptionMenuReady() {
        return isAdded() && !optionItems.isEmpty();
    }

    public boolean isReady() {
        return isOptionMenuReady();
    }

    /** Whether the page can fill and show its options: it is attached (the list may still be empty). */
    public boolean isOptionsAvailable() {
        return isAdded();
    }

    /** The albums the options act on, and the one chosen. */
    public void setOptionAlbums(List<AlbumInfo> albums, int index) {
        if (popup() != null) {
            albumPopup.setAlbums(albums, index);
        }
    }

    public void setPopupAlbums(List<AlbumInfo> albums, int index) {
        setOptionAlbums(albums, index);
    }

    public void setOptionItems(List<AlbumInfo> albums, int index) {
        setOptionAlbums(albums, index);
    }

    public void setItemVisible(int index, boolean visible) {
        if (index >= 0 && index < optionItems.size()) {
            optionItems.get(index).bVisible = visible;
        }
    }

    public void setItemEnabled(int index, boolean enabled) {
        if (index >= 0 && index < optionItems.size()) {
            optionItems.get(index).bEnable = enabled;
        }
    }

    /** Enables or disables every option. */
    public void setPopupEnabled(boolean enabled) {
        for (SongOptionItem item : optionItems) {
            item.bEnable = enabled;
        }
    }

    /** Shows and enables every option again. */
    public void resetOptions() {
        for (SongOptionItem item : optionItems) {
            item.bVisible = true;
            item.bEnable = true;
        }
    }

    /** Option 2: delete. */
    public void setDeleteEnabled(boolean enabled) {
        setItemVisible(2, enabled);
    }

    /** Option 6: add to preset. */
    public void setPresetEnabled(boolean enabled) {
        setItemVisible(6, enabled);
    }

    /** Option 7: add to a play list. */
    public void setAddEnabled(boolean enabled) {
        setItemVisible(7, enabled);
    }

    public void setShowOptions(boolean show) {
        isOptionsShowing = show;
    }

    /**
     * Shows optionItems in the options popup at the bottom of the page; anchor (null: the last
     * one) becomes optionAnchor, so a page can show the popup again with the options changed.
     */
    protected void showOptionsPopup(View anchor) {
        optionAnchor = anchor != null ? anchor : optionAnchor;
        anchor = optionAnchor;
        if (popup() == null || anchor == null) {
            return;
        }
        albumPopup.setOptionItems(optionItems);
        albumPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        isOptionsShowing = true;
    }

    protected void showOptionPopup(View anchor) {
        showOptionsPopup(anchor);
    }

    /** (Re)shows the options popup, with the options as they now stand, over pageView. */
    protected void onShowPage(View pageView) {
        this.pageView = pageView;
        showOptionsPopup(pageView);
    }

    /**
     * A tap on option i (its index in optionItems). On a Napster page (tab type 1) it runs the
     * option's action: 0 play now, 1 play station, 2 add to playlist, 3 add to queue, 4 add the
     * track to the library, 6 play next, 10 go to album, 11 add station, 12 remove station,
     * 13 add the album to favourites, 14 remove the album.
     */
    protected void onOptionItemClick(int i) {
        if (getTabType() != 1) {
            return;
        }
        switch (i) {
            case 0: playTrackNow(); break;
            case 1: playStation(); break;
            case 2: addToPlaylist(); break;
            case 3: addTrackToQueue(); break;
            case 4: addTrackToLibrary(); break;
            case 6: playNextTrack(); break;
            case 10: openAlbumDetail(); break;
            case 11: addStationToStations(); break;
            case 12: toggleStation(); break;
            case 13: favoriteAlbum(); break;
            case 14: removeAlbumFromLibrary(); break;
            default: break;
        }
    }

    /** Shows or hides the loading layer item describes; one the page draws itself (bAutoDefineDialog) is left to it. */
    public void showProgressDialog(CusDialogProgItem item) {
        if (item != null && !item.bAutoDefineDialog && item.cxt instanceof Activity) {
            com.common.ui.ActivityHelper.showProgressDialog((Activity) item.cxt, item.visible, 0, item.message);
        }
    }

    // ---- option actions a page fills in (empty here)

    public void playTrackNow() {
    }

    public void playNextTrack() {
    }

    public void playStation() {
    }

    public void addTrackToQueue() {
    }

    public void addTrackToLibrary() {
    }

    public void favoriteAlbum() {
    }

    public void removeAlbumFromLibrary() {
    }

    public void addStationToStations() {
    }

    public void toggleStation() {
    }

    protected void addToPlaylist() {
    }

    protected void openAlbumDetail() {
    }

    // ---- page state

    public boolean isPageActive() {
        return isAdded() && !isDetached() && getActivity() != null;
    }

    public void setPageReady(boolean ready) {
        pageReady = ready;
    }

    public void setViewInitialized(boolean initialized) {
        viewInitialized = initialized;
    }

    public void setLoadFinished(boolean finished) {
        loadFinished = finished;
    }

    /** Hides the loading dialog of the page's activity. */
    public void hideLoading() {
        com.common.ui.ActivityHelper.hideLoading(getActivity());
    }

    /** Shows or hides the page's empty view (R.id.emtpy_textview in page). */
    public void setEmptyVisible(View page, boolean visible) {
        View empty = page == null ? null : page.findViewById(com.zentalia.wiimlight.R.id.emtpy_textview);
        if (empty != null) {
            empty.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the page has nothing to show: its empty view shows then. */
    public void setEmptyState(boolean empty) {
        setEmptyVisible(getView(), empty);
    }

    public void showEmptyView(View page, boolean visible) {
        setEmptyVisible(page, visible);
    }

    /** The text of the page's empty view. */
    public void setEmptyText(View page, String text) {
        View empty = page == null ? null : page.findViewById(com.zentalia.wiimlight.R.id.emtpy_textview);
        if (empty instanceof TextView) {
            ((TextView) empty).setText(text);
        }
    }

    /** The text colour of the page's empty view. */
    public void applyEmptyStyle(View page, int color) {
        View empty = page == null ? null : page.findViewById(com.zentalia.wiimlight.R.id.emtpy_textview);
        if (empty instanceof TextView) {
            ((TextView) empty).setTextColor(color);
        }
    }

    /** Shows message in the page's empty view. */
    public void showEmptyMessage(View page, String message) {
        View empty = page == null ? null : page.findViewById(com.zentalia.wiimlight.R.id.emtpy_textview);
        if (empty instanceof TextView) {
            ((TextView) empty).setText(message);
        }
        setEmptyVisible(page, true);
    }

    /** The back button goes back. */
    public void initBackButton(Button back) {
        if (back != null) {
            back.setOnClickListener(v -> goBack());
        }
    }

    public void bindListView(ListView list) {
        if (list != null) {
            list.setDivider(null);
        }
    }

    public void setupListView(ListView list) {
        bindListView(list);
    }

    /** Gives the texts in page the colour textColor. */
    public void setupListTheme(View page, int textColor) {
        if (page instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) page;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupListTheme(group.getChildAt(i), textColor);
            }
        } else if (page instanceof TextView && !(page instanceof Button)) {
            ((TextView) page).setTextColor(textColor);
        }
    }

    public boolean hasSelectedItem() {
        return albumPopup != null && albumPopup.albumList != null && !albumPopup.albumList.isEmpty();
    }

    public boolean isLoggedIn() {
        return hasSelectedItem();
    }

    // ---- hooks a page fills in (empty here)

    public void bindListeners() {
    }

    public void initViews() {
    }

    public void findViews() {
    }

    public void applyTheme() {
    }

    public void bindViews() {
    }

    public void initView() {
    }

    public void initListeners() {
    }

    public void setListeners() {
    }

    public void clearCache() {
    }

    public void refreshSkin() {
    }

    public void applyViewSettings() {
    }

    public void bindClickListeners() {
    }

    public void applyStyle() {
    }

    public void setupListeners() {
    }

    public void onBack() {
    }

    public void initData() {
    }

    public void initTheme() {
    }

    public void applyPageStyle() {
    }

    public void initStyle() {
    }

    public void initUtils() {
    }

    protected void closePage() {
    }

    public void setupViews() {
    }

    public void setupClickListeners() {
    }

    public void afterViewsCreated() {
    }

    public void applyViewState() {
    }

    public void finishActivity() {
    }

    public void initStyles() {
    }

    public void applyStyles() {
    }

    public void onDetachView() {
    }

    public void applyBackButtonSkin() {
    }

    public void refreshTheme() {
    }

    public void onUpdate() {
    }

    public void refreshPage() {
    }

    public void initExtras() {
    }

    public void onDataReady() {
    }

    public void applyColors() {
    }

    public void onContinue() {
    }

    public void loadSounds() {
    }

    public void updateRoutineViews() {
    }

    public void onPageReady() {
    }

    public void populateData() {
    }

    public void initAppearance() {
    }

    public void onViewDetached() {
    }

    public void onBaseReady() {
    }

    public void initStatusBar() {
    }

    public void bindEvents() {
    }

    public void setupAppearance() {
    }

    public void initProgressDialog() {
    }

    public void loadFavorites() {
    }

    protected void loadDataDelayed() {
    }

    protected void onPageHide() {
    }

    public void applySkin() {
    }

    public void onSkinChanged() {
        applySkin();
    }

    public void showContent() {
    }

    public void refreshOptionList() {
    }

    public void onViewsReady() {
    }

    public void onPlayStarted() {
    }

    public void initPageData() {
    }

    public void refreshView() {
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected int getTabType() {
        return 0;
    }

    protected int getOptionMenuType() {
        return 0;
    }
}
