package com.zentalia.lpmstidalui.page;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.lpms.tidalui.helper.ListViewConfig;
import com.renlatra.ui.adapter.TidalListAdapter;
import com.renlatra.ui.presenter.TidalPresenter;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.TidalFilterPopup;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.wiimlight.R;

import java.util.Collections;

/**
 * A TIDAL list page: a title bar (back, and the sort and filter popup where the page offers it),
 * then the rows of musicList (header views above them), paged 50 at a time. A subclass loads the
 * list (loadData, which ends in onDataLoaded). The page reloads when the TIDAL pages announce a
 * change (a sort chosen, a favourite or playlist changed). With a track id given
 * (setSelectedTrackId) the page picks a playlist to add the track to.
 */
public abstract class FragTidalSearchBase extends FragTidalBase implements LPDeviceMediaInfoObservable {
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    protected TidalPlayItem playItem;
    protected String baseUrl;
    protected LPPlayMusicList musicList;
    protected boolean isLoadMore;
    /** Ids of the tracks to add to the playlist picked (add-to-playlist mode); null otherwise. */
    protected String trackIds;
    protected TidalListAdapter trackAdapter;
    protected LPRecyclerViewAdapter headerAdapter;
    protected LPRecyclerView recyclerView;
    private ListViewConfig viewConfig;

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Makes the page a picker of the playlist that the track joins. */
    public void setSelectedTrackId(String trackId) {
        this.trackIds = trackId;
    }

    public boolean isAddToPlaylistMode() {
        return !TextUtils.isEmpty(trackIds);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tidal_list;
    }

    /** Whether each list shows as a section (its head and entries) rather than entry by entry. */
    protected boolean showsSections() {
        return false;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /** The preference key of the page's sort order; "" when it has none. */
    public String getOrderKey() {
        return "";
    }

    public ListViewConfig createViewConfig() {
        return new ListViewConfig();
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tidal_list_title)).setText(playItem == null ? "TIDAL" : playItem.getTrackName());
        setEmptyView(rootView.findViewById(R.id.tidal_list_tip));
        trackAdapter = new TidalListAdapter(new TidalPresenter(this), !showsSections());
        headerAdapter = new LPRecyclerViewAdapter(trackAdapter);
        recyclerView = rootView.findViewById(R.id.tidal_list_rows);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(headerAdapter);
        recyclerView.setLoadMoreEnabled(false);
        viewConfig = createViewConfig();
        rootView.findViewById(R.id.tidal_list_sort).setVisibility(viewConfig.hasChoices() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {
        rootView.findViewById(R.id.tidal_list_back).setOnClickListener(v -> FragmentNavigator.popBack(this));
        rootView.findViewById(R.id.tidal_list_sort).setOnClickListener(v ->
                TidalFilterPopup.show(this, getOrderKey(), viewConfig.toFilterState()));
        recyclerView.setOnLoadMoreListener(() -> {
            isLoadMore = true;
            loadData();
        });
    }

    @Override
    public void loadData() {
    }

    /** Shows musicList (or that it is empty); a list with more pages lets the rows load more. */
    protected void onDataLoaded() {
        uiHandler.post(() -> {
            if (trackAdapter == null || !isAdded()) {
                return;
            }
            isLoadMore = false;
            trackAdapter.setData(musicList == null ? null : Collections.singletonList(musicList));
            headerAdapter.notifyDataSetChanged();
            int count = musicList == null || musicList.getList() == null ? 0 : musicList.getList().size();
            boolean more = musicList != null && musicList.getHeader() instanceof TidalHeader
                    && count < parse(((TidalHeader) musicList.getHeader()).getTotalTracks());
            recyclerView.setLoadMoreEnabled(more);
            recyclerView.refreshComplete(count);
            showEmptyView(trackAdapter.getItemCount() == 0, getString(R.string.tidal_no_results));
        });
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The TIDAL pages changed something this page may list: it loads its list again. */
    @Override
    public void onNotify(LPMSNotification notification) {
        if (notification != null && "Tidal".equals(notification.getSource()) && isAdded()) {
            uiHandler.post(() -> {
                isLoadMore = false;
                loadData();
            });
        }
    }

    /** What the device plays changed: the rows show it again. */
    @Override
    public void updateMediaInfo(LPNotification notification) {
        uiHandler.post(() -> {
            if (headerAdapter != null) {
                headerAdapter.notifyDataSetChanged();
            }
        });
    }
}
