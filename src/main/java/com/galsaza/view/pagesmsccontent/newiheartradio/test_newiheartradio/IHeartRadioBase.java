package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galsaza.action.iheartradio.api.IHeartRadioService;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinResources2;

import java.util.List;

/**
 * Base of the iHeartRadio pages: where they open (fragment: the host and container) and whether
 * the page picks a station for an alarm (isAlarmMode) instead of playing it. A page's entry has an
 * options menu (0: remove from the favourites, 1: add to them) that acts on the entry chosen
 * (setPlayQueue); the favourite requests report back through the callbacks here.
 */
public class IHeartRadioBase extends FragTabBackBase {
    protected IHeartItemInfo fragment;
    protected boolean isAlarmMode;
    protected PTRGridView gridView;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Resources resources;
    protected LiveCallback liveCallback;
    protected ArtistSearchCallback artistCallback;
    protected DeleteCallback deleteCallback;
    /** The entry this page last started, to tell a tap on what already plays. */
    private String startedId;

    public void setItemInfo(IHeartItemInfo info) {
        this.fragment = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = WAApplication.instance.getResources();
        optionItems.clear();
        for (String key : new String[]{"iheartradio_Remove_from_Favorites", "iheartradio_Add_to_Favorites"}) {
            SongOptionItem item = new SongOptionItem();
            item.option_Type = (byte) optionItems.size();
            item.strTitle = SkinResources2.getString(key);
            optionItems.add(item);
        }
    }

    /** A page view with a back button leaves the page with it. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(com.zentalia.wiimlight.R.id.vback);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(v -> goBack());
        }
    }

    /** Shows (with message, when not null) or hides the page's empty view. */
    public void showEmptyView(android.view.View page, boolean visible, String message) {
        if (message != null) {
            setEmptyText(page, message);
        }
        showEmptyView(page, visible);
    }

    protected int getLayoutId() {
        return 0;
    }

    /** Whether the page's grid starts with a header row. */
    protected boolean isHeaderEnabled() {
        return false;
    }

    /** Shows the loading layer with message, or hides it; it goes away after timeout ms. */
    protected void showLoadingMessage(String message, boolean show, long timeout) {
        WAApplication.instance.toggleLoadingDialog(getActivity(), show, message);
        if (show) {
            handler.postDelayed(() -> WAApplication.instance.toggleLoadingDialog(getActivity(), false, null), timeout);
        }
    }

    protected void setMenuItemVisible(boolean visible, int index) {
        setItemVisible(index, visible);
    }

    /** The entries the options act on, and the one chosen. */
    protected void setPlayQueue(List<AlbumInfo> albums, int index) {
        setOptionAlbums(albums, index);
    }

    protected void setRefreshing(boolean refreshing) {
        if (!refreshing && gridView != null) {
            gridView.onRefreshComplete();
        }
    }

    protected void notifyPlaybackChanged() {
        if (gridView != null && gridView.getRefreshableView().getAdapter() instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) gridView.getRefreshableView().getAdapter()).notifyDataSetChanged();
        }
    }

    /** Shows the options of the chosen entry over the page. */
    protected void showContainer(View container) {
        showOptionsPopup(container != null ? container : rootView);
    }

    /** Whether id is the entry this page last started and the current device still plays it. */
    protected boolean isAlreadyPlaying(String id) {
        DeviceItem device = WAApplication.instance.currentDevice;
        boolean playing = id.equals(startedId) && device != null && "PLAYING".equals(device.devInfoExt.getDlnaPlayStatus());
        startedId = id;
        return playing;
    }

    protected void updatePlayState(boolean started) {
        notifyPlaybackChanged();
    }

    /** Tells a user of a free account that the entry needs an upgraded one. */
    protected void showUpgradeMessage() {
        WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("iheartradio_upgrade"));
    }

    protected String getArtistName(String id) {
        String name = IHeartRadioService.getArtistName(id);
        return name == null ? id : name;
    }

    /** Option 0 removes the chosen entry from the favourites, option 1 adds it. */
    @Override
    protected void onOptionItemClick(int i) {
        if (albumPopup != null) {
            albumPopup.dismiss();
        }
        if (i == 0) {
            onRemoveFavorite();
        } else if (i == 1) {
            onAddFavorite();
        }
    }

    public void onAddFavorite() {
    }

    public void onRemoveFavorite() {
    }

    private void done(String messageKey) {
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(messageKey));
    }

    /** A station added to the favourites. */
    protected class LiveCallback implements IHeartRadioService.ResultCallback<String> {
        @Override
        public void onSuccess(String id, String result, boolean fromCloud) {
            handler.post(() -> done("iheartradio_Station_added_to_your_Favorite_Stations"));
        }

        @Override
        public void onFailure(Throwable error, String result) {
            handler.post(() -> done("iheartradio_Added_fail"));
        }
    }

    /** An artist found: its radio is added to the favourites. */
    protected class ArtistSearchCallback implements IHeartRadioService.ResultCallback<String> {
        @Override
        public void onSuccess(String id, String name, boolean fromCloud) {
            if (liveCallback == null) {
                liveCallback = new LiveCallback();
            }
            IHeartRadioService.addArtist(id, liveCallback);
        }

        @Override
        public void onFailure(Throwable error, String result) {
            handler.post(() -> done("iheartradio_Added_fail"));
        }
    }

    /** A favourite removed. */
    protected class DeleteCallback implements IHeartRadioService.ResultCallback<String> {
        @Override
        public void onSuccess(String id, String result, boolean fromCloud) {
            handler.post(() -> done("iheartradio_Station_deleted_from_your_Favorite_Stations"));
        }

        @Override
        public void onFailure(Throwable error, String result) {
            handler.post(() -> done("iheartradio_Delete_fail"));
        }
    }
}
