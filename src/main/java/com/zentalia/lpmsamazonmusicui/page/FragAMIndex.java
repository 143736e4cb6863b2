/*
 * Shows a scrollable list that is either the home list, when no play item was set, or the contents
 * of one item, fetched page by page through AmazonMusicManager. Pull-to-refresh asks for the first
 * page with an empty token, and load-more passes the stored nextPage token. Both go through
 * loadPage into requestCallback, whose success path runs onPlayListLoaded on the UI thread to
 * replace or append adapter data, store the next token and switch load-more on or off. For item
 * types 1 and 2, setupDetailHeader adds a header whose buttons first consult errorReport and then
 * use buildPlayList; setPlayItem has to be called before initViews for that header and for the
 * hidden search button.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lpms.amazon.AmazonMusicManager;
import com.lpms.amazon.callback.MusicListCallback;
import com.lpms.amazon.callback.PlayCallback;
import com.lpms.core.AppContextHolder;
import com.lpms.model.PlaylistOption;
import com.lpms.ui.Drawables;
import com.lpms.ui.Layouts;
import com.lpms.ui.StringIds;
import com.lpms.ui.ViewIds;
import com.lpms.ui.adapter.AMListAdapter;
import com.lpms.ui.dialog.ErrorReportDialog;
import com.lpms.ui.handler.AMItemHandler;
import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsamazonmusicui.view.AMDetailHeadView;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.HeaderWrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.utils.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragAMIndex extends FragAMBase implements LPDeviceMediaInfoObservable {
    private LPRecyclerView recyclerView;
    private AMListAdapter adapter;
    private TextView titleView;
    /**
     * Holds the follow state reported by the helper at the last follow click, before that click
     * toggled it; nothing else writes it.
     */
    private boolean isFollowing;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView settingsButton;
    private HeaderWrapperAdapter wrapperAdapter;
    
    /**
     * Written only through setErrorVisible; while true, onPlayListLoaded keeps the empty view
     * hidden.
     */
    private boolean errorShown = false;
    private TextView errorText;
    private RelativeLayout errorLayout;
    /**
     * Set by the refresh and load-more listeners before each request; decides whether a loaded
     * page is appended or replaces the list, and in loadPage forces the URL request even for local
     * nodes.
     */
    private boolean isLoadingMore;
    /**
     * Next-page token from the last non-empty page's header; appended to the request URL on
     * load-more, and an empty value switches load-more off.
     */
    private String nextPage;
    private AmazonPlayItem playItem;
    private String trackName;
    /**
     * The last first-page result (not appended pages); buildPlayList and the play button read its
     * header and its first two items.
     */
    private LPPlayMusicList playList;
    /**
     * Error report of the first item on the last first page; while non-null, every header button
     * only shows it and stops.
     */
    private ErrorReportData errorReport;
    /**
     * trackName is read from the passed object, while the stored item is what JsonUtils gives back
     * after serializing that object and parsing it as AmazonPlayItem.
     */
    public void setPlayItem(AmazonPlayItem playItem) {
        if(playItem != null) {
            this.trackName = playItem.getTrackName();
        }
        this.playItem = JsonUtils.fromJson(JsonUtils.toJson(playItem), AmazonPlayItem.class);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.fragAmIndex;
    }

    @Override
    protected void loadData() {
        recyclerView.refresh();
    }

    @Override
    protected void setListeners() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh must replace the list and re-read errorReport and playList, so the
                // flag is cleared; the empty token asks for the first page.
                isLoadingMore = false;
                Log.i("LPMSAmazonMusicUI", "onRefresh...");
                loadPage("");
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends the next page: onPlayListLoaded adds items instead of replacing them,
                // and the previous page's token goes into the URL.
                isLoadingMore = true;
                Log.i("LPMSAmazonMusicUI", "onLoadMore...");
                loadPage(nextPage);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the home list (no play item) in embedded mode with a helper leaves the
                // module; with a play item, outside embedded mode, or with no helper, the fragment
                // is popped.
                if(FragAMIndex.this.playItem == null && AppContextHolder.embeddedMode) {
                    if (AppContextHolder.lpmsHelper != null) {
                        AppContextHolder.lpmsHelper.exitModule(FragAMIndex.this);
                        return;
                    }
                }
                FragmentNavigator.popBack(FragAMIndex.this);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.addFragment(FragAMIndex.this, new FragAMSearch(), true);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragAMSettings fragAMSettings = new FragAMSettings();
                // The settings page gets this list's own adapter instance.
                fragAMSettings.setAdapter(adapter);
                FragmentNavigator.addFragment(FragAMIndex.this, fragAMSettings, true);
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(ViewIds.recyclerView);
        titleView = rootView.findViewById(ViewIds.title);
        backButton = rootView.findViewById(ViewIds.back);
        searchButton = rootView.findViewById(ViewIds.search);
        // Detail pages hide search; only the home list offers it.
        if (playItem != null) {
            searchButton.setVisibility(View.GONE);
        }
        settingsButton = rootView.findViewById(ViewIds.settings);
        errorLayout = rootView.findViewById(ViewIds.errorLayout);
        errorText =  rootView.findViewById(ViewIds.errorText);
        this.setEmptyView(rootView.findViewById(ViewIds.emptyView));
        adapter = new AMListAdapter(new AMItemHandler(this));
        // The wrapper lets setupDetailHeader put a header above the items; media notifications
        // refresh the wrapper, not the inner adapter.
        wrapperAdapter = new HeaderWrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Stays off until a loaded page supplies a non-empty next-page token.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setArrowImageView(Drawables.refreshArrow);
        recyclerView.setFooterViewHint("Loading...", "\u6211\u662f\u6709\u5e95\u7ebf\u7684",
                "\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a\uff0c\u70b9\u51fb\u518d\u8bd5\u4e00\u6b21\u5427");
        // Runs last because it adds a header to wrapperAdapter and sets titleView, both assigned
        // above.
        setupDetailHeader();
    }

    /**
     * Shared by all three request kinds in loadPage; onError passes null so onPlayListLoaded still
     * stops the refresh and can show the empty view.
     */
    MusicListCallback requestCallback = new MusicListCallback() {
        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            onPlayListLoaded(null);
        }

        @Override
        public void onSuccess(LPPlayMusicList lpPlayMusicList) {
            onPlayListLoaded(lpPlayMusicList);
        }

        @Override
        public void onNeedBuy(String errorJson) {
            LogUtils.info("LPMSAmazonMusicUI", "onNeedBuy = " + errorJson);
            recyclerView.refreshComplete(adapter.getItemCount());
            try {
                JSONObject json = new JSONObject(errorJson);
                if (json.has("generalErrorReports")) {
                    json = json.getJSONObject("generalErrorReports");
                    if (json.has("upsell_banner")) {
                        errorJson = json.getString("upsell_banner");
                        Log.e("LPMSAmazonMusicUI", "upsell_banner = " + errorJson);
                        ErrorReportData errorMsg = JsonUtils.fromJson(errorJson, ErrorReportData.class);
                        // Null, empty or unparsable options skip the upsell; only the first
                        // option's URI is used.
                        if(errorMsg != null && errorMsg.getOptions() != null && !errorMsg.getOptions().isEmpty()) {
                            Log.e("LPMSAmazonMusicUI", "00000000000");
                            if (AppContextHolder.lpmsHelper != null) {
                                AppContextHolder.lpmsHelper.onUpsell();
                            }
                            Uri uri = Uri.parse(errorMsg.getOptions().get(0).getUri());
                            Intent intent	= new Intent("android.intent.action.VIEW", uri);
                            startActivity(intent);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try, so the page is popped whether or not an upsell was found, and
            // also after a JSONException.
            FragmentNavigator.popBack(FragAMIndex.this);
        }

        @Override
        public void onFailure(final int code) {
            // On the UI thread, stops the refresh and shows the error layout; code 401 selects the
            // unauthorized text, any other code such as 500 selects the generic load-failed text.
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete(adapter.getItemCount());
                    int resId = StringIds.loadFailed;
                    if(code == 401) {
                        resId = StringIds.unauthorized;
                    }
                    errorText.setText(AppContextHolder.getString(resId));
                    errorLayout.setVisibility(View.VISIBLE);
                }
            });
        }

    };

    /**
     * Every outcome, including a null list, ends the refresh and re-evaluates the empty view; the
     * list itself changes only for a non-null result with no header error and at least one item.
     */
    private void onPlayListLoaded(LPPlayMusicList playList) {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete(adapter.getItemCount());
                if(playList != null) {
                    // Expects the header to be an AmazonPlayHeader and links this page's play item
                    // to it as its father item.
                    AmazonPlayHeader header = (AmazonPlayHeader) playList.getHeader();
                    header.setFatherPlayItem(playItem);
                    ErrorReportData errorData = header.getErrorReportData();
                    // A header error shows the dialog and the error layout and leaves the current
                    // items as they are.
                    if (errorData != null) {
                        ErrorReportDialog.show(getActivity(),errorData);
                        setErrorVisible(true, errorData.getExplanation());
                    } else {
                        setErrorVisible(false, "");
                        List<LPPlayItem> items = playList.getList();
                        // A null or empty item list leaves the adapter, nextPage and load-more
                        // untouched.
                        if(items != null && !items.isEmpty()) {
                            if(isLoadingMore) {
                                adapter.addItems(items);
                            } else {
                                // A first page stores its first item's error report and the whole
                                // result for the header buttons.
                                AmazonPlayItem firstItem = (AmazonPlayItem) items.get(0);
                                errorReport = firstItem.getErrorReportData();
                                FragAMIndex.this.playList = playList;
                                adapter.setData(playList, "list");
                            }
                            adapter.notifyDataSetChanged();
                            // Set after both append and replace; for example, a header with an
                            // empty next page turns load-more off, while a non-empty one turns it
                            // on.
                            nextPage = header.getNextPage();
                            recyclerView.setLoadMoreEnabled(!TextUtils.isEmpty(nextPage));
                        }
                    }
                }
                // Shown only when no items are loaded and no header error is on screen.
                showEmptyView(adapter.getItemCount() == 0 && !errorShown, "");
            }
        });
    }

    /**
     * Returns null when nothing is loaded yet or the loaded header carries an error report,
     * showing that report only when showError is true. Otherwise it returns a list whose single
     * entry is this page's play item, with index 1, the current account, and a header derived from
     * the loaded one.
     */
    private LPPlayMusicList buildPlayList(boolean showError) {
        if(playList != null) {
            if(playList.getHeader() != null && playList.getHeader() instanceof AmazonPlayHeader) {
                AmazonPlayHeader header = (AmazonPlayHeader) playList.getHeader();
                if(header.getErrorReportData() != null) {
                    if(showError) {
                        ErrorReportDialog.show(getActivity(),header.getErrorReportData());
                    }
                    return null;
                }
            }
        } else {
            return null;
        }

        LPPlayMusicList musicList = new LPPlayMusicList();
        if (playList.getHeader() instanceof AmazonPlayHeader) {
            // The header is obtained by serializing the loaded header and parsing it back, and
            // only that result gets the play item's type as its head type.
            AmazonPlayHeader srcHeader = JsonUtils.fromJson(JsonUtils.toJson(playList.getHeader()), AmazonPlayHeader.class);
            if (playItem != null && srcHeader != null) {
                srcHeader.setHeadType(playItem.getItemType());
            }
            musicList.setHeader(srcHeader);
        }
        musicList.setIndex(1);
        List<LPPlayItem> items = new ArrayList<>();
        // Only the play item itself goes in, not the loaded tracks.
        items.add(playItem);
        musicList.setList(items);
        musicList.setAccount(AmazonMusicManager.getInstance().getAccount());
        return musicList;
    }

    /**
     * Does nothing on the home list. For item types 1 and 2 it builds a header with poster, title,
     * author and the play, save and follow buttons; for any other type it only puts trackName in
     * the title bar.
     */
    private void setupDetailHeader() {
        if(playItem == null) {
            return;
        }
        if (playItem.getItemType() == 2 || playItem.getItemType() == 1) {
            RelativeLayout detailHeadView = new AMDetailHeadView(getActivity());
            ImageView posterView = (ImageView) detailHeadView.findViewById(ViewIds.poster);
            TextView tvPodTitle = (TextView) detailHeadView.findViewById(ViewIds.podTitle);
            TextView tvPodAuth = (TextView) detailHeadView.findViewById(ViewIds.podAuthor);
            detailHeadView.findViewById(ViewIds.podPlayNum);
            ImageView podMusicOption = (ImageView) detailHeadView.findViewById(ViewIds.podMusicOption);
            Button addPlayList = (Button) detailHeadView.findViewById(ViewIds.playButton);
            addPlayList.setText(AppContextHolder.getString(StringIds.play));

            Button savePlayList = (Button) detailHeadView.findViewById(ViewIds.saveButton);
            savePlayList.setText(AppContextHolder.getString(StringIds.save));

            final Button followPlayList = (Button) detailHeadView.findViewById(ViewIds.followButton);
            wrapperAdapter.addHeaderView(detailHeadView);
            // Embedded mode leaves play visible but dimmed to 0.4 alpha and disabled.
            if (AppContextHolder.embeddedMode) {
                addPlayList.setAlpha(0.4f);
                addPlayList.setEnabled(false);
            }
            GlideImageLoader.loadImage(getContext(), posterView, playItem.getTrackImage(),
                    ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
                            .setCrossFade(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(Drawables.defaultCover)
                            .setErrorResId(Drawables.defaultCover)
                            .setSize(new ImageLoadConfig.OverrideSize(50, 50))
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build(), null);

            // The title bar is cleared because the name is shown in the header's title view.
            titleView.setText("");
            if(!TextUtils.isEmpty(trackName)) {
                tvPodTitle.setText(trackName);
            }
            // Prefers the subtitle and falls back to the track artist; if both are empty the
            // author line is hidden.
            String mainInfo = playItem.getSubTitle();
            if(TextUtils.isEmpty(mainInfo)) {
                mainInfo = playItem.getTrackArtist();
            }
            if(TextUtils.isEmpty(mainInfo)) {
                tvPodAuth.setVisibility(View.GONE);
            } else {
                tvPodAuth.setVisibility(View.VISIBLE);
                tvPodAuth.setText(mainInfo);
            }
            addPlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops after showing errorReport; otherwise builds the list, showing a header
                    // error if there is one, and plays.
                    if(checkErrorReport()) {
                        return;
                    }
                    LPPlayMusicList buildPlayList = buildPlayList(true);
                    if(buildPlayList != null) {
                        AmazonPlayItem targetItem = null;
                        AmazonPlayItem nextItem = null;
                        if (playList != null && playList.getList() != null) {
                            if(!playList.getList().isEmpty()) {
                                // Target is the first loaded entry and next is the second: three
                                // items give first and second, one item gives next = null, and no
                                // items give both null.
                                targetItem = (AmazonPlayItem) playList.getList().get(0);
                            }
                            if (playList.getList().size() > 1) {
                                nextItem = (AmazonPlayItem) playList.getList().get(1);
                            }
                        }
                        final AmazonPlayItem firstItem = targetItem;
                        // The loading indicator gets a 10000 timeout value.
                        ActivityHelper.showLoading(getActivity(), 10000);
                        AmazonMusicManager.getInstance().play(buildPlayList, targetItem, nextItem, new PlayCallback() {
                            @Override
                            public void onResult(LPPlayMusicList response) {
                                // With a helper present, the loading indicator is hidden and the
                                // response goes to the helper with the first item's track id, or
                                // "" when there was no first item; with no helper the callback
                                // does nothing.
                                if (AppContextHolder.lpmsHelper != null) {
                                    ActivityHelper.hideLoading(getActivity());
                                    LogUtils.debug("LPMSAmazonMusicUI", "play = " + JsonUtils.toJson(response));
                                    String trackID = "";
                                    if(firstItem != null) {
                                        trackID = firstItem.getTrackId();
                                    }
                                    AppContextHolder.lpmsHelper.play(getActivity(), response, trackID);
                                }
                            }
                        });
                    }

                }
            });
            savePlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guards as play, but buildPlayList is called without the header-error
                    // dialog.
                    if(checkErrorReport()) {
                        return;
                    }
                    LPPlayMusicList buildPlayList = buildPlayList(false);
                    if(buildPlayList != null) {
                        PlaylistOption request = new PlaylistOption();
                        request.type = 8;
                        request.source = 8;
                    }

                }
            });

            followPlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the helper whether the built list is followed and flips that state. For
                    // example, if it was followed, unfollow is called and the label becomes
                    // "Follow"; with no helper nothing happens.
                    if(checkErrorReport()) {
                        return;
                    }
                    LPPlayMusicList buildPlayList = buildPlayList(false);
                    if(buildPlayList != null && AppContextHolder.lpmsHelper != null) {
                        isFollowing = AppContextHolder.lpmsHelper.isFollowed(buildPlayList);
                        if(isFollowing) {
                            AppContextHolder.lpmsHelper.unfollow(buildPlayList);
                        } else {
                            AppContextHolder.lpmsHelper.follow(buildPlayList);
                        }
                        followPlayList.setText(!isFollowing ? "Following" : "Follow");
                    }
                }
            });
        } else {
            // Other item types get no header; the name goes into the title bar when it is
            // non-empty.
            if(!TextUtils.isEmpty(trackName)) {
                titleView.setText(trackName);
            }
        }
    }

    /**
     * True after showing the stored first-item error report, telling the header buttons to stop.
     */
    private boolean checkErrorReport() {
        if(errorReport != null) {
            ErrorReportDialog.show(getActivity(),errorReport);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps errorShown in step with the error layout, so the empty view is not shown on top of an
     * error.
     */
    private void setErrorVisible(boolean visible, String errorString) {
        errorShown = visible;
        errorText.setText(errorString);
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The parameter hides the field and is the page token. With no play item, the home list is
     * requested. On load-more, or for a non-local node, the list is requested from currentUrl +
     * detailPath + token; for example "u" + "/d" + "" gives "u/d". A local node's first page is
     * searched with the stored search URL and current result.
     */
    private void loadPage(String nextPage){
        if(playItem != null) {
            if (isLoadingMore || !playItem.isLocalNode()) {
                AmazonMusicManager.getInstance().requestList(playItem.getCurrentUrl()+ playItem.getDetailPath() + nextPage
                        , playItem.getParseLab(), requestCallback);
            } else {
                AmazonMusicManager.getInstance().searchList(playItem.getCurrentSearchUrl(),
                        playItem.getParseLab(), playItem.getNowResult(), requestCallback);
            }
        } else {
            AmazonMusicManager.getInstance().requestHomeList(requestCallback);
        }
    }

    @Override
    public void updateMediaInfo(final LPNotification notification) {
        // A queue change redraws the list only for account type "Prime", compared ignoring case;
        // track-source and metadata changes always redraw it. Both redraws run on the UI thread.
        if(notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if("Prime".equalsIgnoreCase(AppContextHolder.accountType)) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if(notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
        }

    }

}
