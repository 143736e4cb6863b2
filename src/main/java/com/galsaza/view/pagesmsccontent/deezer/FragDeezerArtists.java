/*
 * Shows a two-column grid of Deezer artist entries that loads more when pulled up, and opens an
 * artist detail page when an item is tapped. Setters configure the entry, header and padding
 * before the view exists. onCreateView builds the view once, and onResume starts a first-page load
 * only while the grid is empty. Pull-up loads the current page's next url. ArtistLoadCallback
 * retries failures and passes results to handleResult, which either replaces or appends the
 * adapter's entries and keeps currentEntry on the latest page.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.deezer.DisplayDimens;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.ArtistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;

public class FragDeezerArtists extends FragDeezerBase {

    /**
     * Scroll state of the inner GridView, saved in onPause and restored in onResume.
     */
    private Parcelable savedListState;

    //当前entry
    private DeezerEntry currentEntry = null;
    private ArtistAdapter artistAdapter = null;

    /**
     * Takes effect only when set before onCreateView, since the header views and their listener
     * are set up only once, while the root view is first built.
     */
    private boolean showHeader = false;
    private boolean useStatusBarPadding = true;
    String title = "";
    String emptyText = "";

    /**
     * Null and same-url entries are ignored. A new entry is loaded only by a later onResume that
     * finds the adapter empty.
     */
    public void setEntry(DeezerEntry entry) {
        if (entry == null) return;
        if (currentEntry != null && currentEntry.url.equals(entry.url)) return;
        currentEntry = entry;
    }

    public void setEmptyText(String text) {
        if (text != null) emptyText = text;
    }

    public void setShowHeader(boolean on) {
        showHeader = on;
    }

    public void setUseStatusBarPadding(boolean on) {
        useStatusBarPadding = on;
    }

    public void setTitle(String text) {
        if (text != null) title = text;
    }

    @Override
    public void bindListeners() {
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // 触底加载更多
                if (currentEntry == null || currentEntry.content == null || currentEntry.content.pagination == null || StringUtils.isEmpty(currentEntry.content.pagination.next)) {
                    finishRefresh();
                    return;
                }
                if (loadCallback == null) loadCallback = new FragDeezerArtists.ArtistLoadCallback();
                // Stored so that a failed next-page request is retried with this url.
                nextUrl = currentEntry.content.pagination.next;
                DeezerActionApi.loadEntry(nextUrl, true, loadCallback);
            }
        });

        // The back and more buttons share one listener; only the back button does anything.
        if (showHeader) {
            if (backListener == null) backListener = new ArtistBackClickListener();
            if (backButton != null) backButton.setOnClickListener(backListener);
            if (moreButton != null) moreButton.setOnClickListener(backListener);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeezerEntry entry = artistAdapter.getEntries().get(position);
                FragDeezerArtistDetail frag = new FragDeezerArtistDetail();
                frag.setArtistEntry(entry);
                // Uses the direct parent fragment as the stack to push onto; when there is none,
                // the detail page is added to the activity's vfrag container.
                if (getParentFragment() != null) {
                    FragmentNavigator.pushFragment(getParentFragment(), frag, true);
                    return;
                } else {
                    FragTabBackBase.addFragment(getActivity(), R.id.vfrag, frag, true);
                }


            }
        });
    }

    private void finishRefresh() {
        // The spinner is stopped through the shared handler rather than inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gridView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView.setJustScrolling(false);
        // Only pulling from the end is enabled, so the empty pull-down handler is never needed.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the view only while rootView is null keeps the grid, adapter and listeners
        // across view recreation. initView runs before bindListeners because the listeners need
        // the views it finds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initView();
            bindListeners();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        savedListState = gridView.getRefreshableView().onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentEntry == null) return;// 此时没有Entry就不需要显示loading框并请求数据

        // Grids that already show entries are not refetched, which keeps content after returning
        // from the detail page.
        if (artistAdapter.getEntries() == null || artistAdapter.getEntries().size() == 0) {
            if (loadCallback == null) {
                loadCallback = new FragDeezerArtists.ArtistLoadCallback();
            }
            showLoadingWithDelay(SkinResources2.resolveString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000);
            nextUrl = currentEntry.url;
            // A synchronous result is treated as cached: handleResult with cacheLoad true leaves
            // the loading indicator open when it is null, and the callback closes it later.
            DeezerEntry collection = DeezerActionApi.loadEntry(nextUrl, false, loadCallback);
            handleResult(collection, false, true);
        }

        // Restored after any cached fill so the position applies to the shown entries.
        if (savedListState != null) {
            gridView.getRefreshableView().onRestoreInstanceState(savedListState);
        }
    }

    /**
     * Latest requested url, first page or next page; ArtistLoadCallback retries with it.
     */
    String nextUrl = "";
    /**
     * One lazily created callback serves all loads, so its retry count spans them.
     */
    ArtistLoadCallback loadCallback = null;

    @Override
    public void initView() {
        if (showHeader) {
            headerView = rootView.findViewById(R.id.vheader);
            headerView.setVisibility(View.VISIBLE);
            titleView = rootView.findViewById(R.id.vtitle);
            titleView.setText(title);
            backButton = rootView.findViewById(R.id.vback);
            moreButton = rootView.findViewById(R.id.vmore);
            moreButton.setVisibility(View.INVISIBLE);
        }
        if (useStatusBarPadding) {
            ViewUtils.applyStatusBarPadding(rootView, true);
        }
        initPageView(rootView);
        gridView = rootView.findViewById(R.id.vgrid);
        gridView.getRefreshableView().setHorizontalSpacing(DisplayDimens.horizontalSpacing);
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setNumColumns(2);
        gridView.setPadding(DisplayDimens.horizontalPadding, 0, DisplayDimens.horizontalPadding, 0);
        artistAdapter = new ArtistAdapter(this);
        gridView.setAdapter(artistAdapter);

        // Entries already inside the entry are shown at once. Unlike the album grid, no empty view
        // is shown here when there are none.
        if (currentEntry != null && currentEntry.content != null) {
            if (currentEntry.content.entries != null && currentEntry.content.entries.size() > 0) {
                artistAdapter.setEntries(currentEntry.content.entries);
            }
        }
    }

    private void handleResult(DeezerEntry entry, boolean nextPage, boolean cacheLoad) {
        if (entry == null) {
            if (!cacheLoad) WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            return;
        }
        // Each loaded page replaces currentEntry, so the following pull-up reads that page's
        // pagination.next rather than the first page's.
        currentEntry = entry;
        boolean hasResult = false;
        if (entry != null && entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0) {
            hasResult = true;
        }
        if (nextPage) {//当前是加载完成分页
            // 触底刷新
            if (!hasResult) {
                String txt = SkinResources2.resolveString(WAApplication.instance, 0, "deezer_No_more");
                WAApplication.instance.showToast(getActivity(), true, txt);
            } else { // 有更多结果
                // Appends to the list the adapter already holds and passes it back, keeping
                // earlier pages first; a null list means the new page is not shown.
                List<DeezerEntry> copyEntries = artistAdapter.getEntries();
                if (copyEntries != null) {
                    copyEntries.addAll(entry.content.entries);
                    artistAdapter.setEntries(copyEntries);
                }
            }
        } else { // 非触底刷新
            // For a first-page load, no entries means an empty grid plus the empty view with
            // emptyText.
            if (!hasResult) {
                artistAdapter.setEntries(null);
                showEmptyView(rootView, true, emptyText);
            } else {
                artistAdapter.setEntries(entry.content.entries);
                showEmptyView(rootView, false, null);
            }

        }
        // Closes the loading indicator after every non-null result, including a cached one.
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    @Override
    public void initUtils() {

    }

    ////header
    //1. close button/more
    //2. title
    View headerView;
    private TextView titleView;
    private Button backButton, moreButton;
    ArtistBackClickListener backListener = null;

    class ArtistBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back button is handled; clicks on the hidden more button fall through.
            if (v == backButton) {
                // Pops the parent fragment's stack when there is a parent; otherwise goes back
                // through PageNavigator.
                Fragment routerFragment = getParentFragment();
                if (routerFragment != null) {
                    FragmentNavigator.popFragment(routerFragment);
                    return;
                } else {
                    PageNavigator.goBack(getActivity());
                    return;
                }

            }
        }
    }

    class ArtistLoadCallback implements DeezerActionApi.EntryCallback2<DeezerEntry> {
        /**
         * Failure counter: each failure increments it, and retries continue while it is at most 3.
         * For example, failures one to three each resend the request, and the fourth gives up, so
         * there are four attempts in total. It resets on a non-null success or after giving up.
         */
        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry, boolean nextPage) {
            // Returning on a null entry leaves the spinner running and the retry count unchanged.
            if (entry == null) return;
            retryCount = 0;
            finishRefresh();
            handleResult(entry, nextPage, false);
        }

        @Override
        public void onFailure(Throwable error, boolean nextPage) {
            // 失败时最多重试3次
            retryCount++;
            if (retryCount <= 3) {
                // Resends nextUrl, the most recent request's url, with the same nextPage flag.
                DeezerActionApi.loadEntry(nextUrl, nextPage, this);
                return;
            }
            retryCount = 0;
            // Giving up stops the spinner directly, closes the loading indicator, logs the failure
            // and calls checkDeezerLogin with null.
            gridView.onRefreshComplete();
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            LogManager.e("MUZO-UI", "Deezer FragDeezerArtists中获取ArtistEntry失败超过3次");
            checkDeezerLogin(null);
        }
    }
}
