/*
 * Shows every Qobuz artist matching a search keyword as a list, fetched in pages of up to 500 and
 * appended when the user pulls up from the bottom. The keyword must be set before the view is
 * created, because initView copies it into the title only once. The first request is sent 100 ms
 * after the entry animation ends. Each later request comes from a pull, with the offset set to the
 * number of items already held. Both outcomes arrive through dataListener, which updates the
 * shared items list and adapter through handler5 and shows a no-results panel while nothing has
 * loaded. Tapping a row opens that artist's page.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.adapter.qobuz.SearchArtistsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragSeeAllArtists extends FragQobuzBase {
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructed
     * the fragment; the callback's list updates all go through it.
     */
    private Handler handler5 = new Handler();
    private Resources resources;

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;

    private RelativeLayout container = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHint = null;

    /**
     * Holds every page loaded so far and stays null until the first response that carries data.
     */
    private List<QobuzBaseItem> items = null;
    private SearchArtistsAdapter adapter5 = null;

    /**
     * Start index of the next request: 0 at first, then the count of items already loaded.
     */
    private int offset = 0;
    private String keyword = "";

    /**
     * Must be called before onCreateView, since the title is taken from the keyword only in
     * initView.
     */
    public void setKeyword(String v) {
        this.keyword = v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enabledByDefault = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a later call returns the same hierarchy
        // without running initView or bindListeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_see_all_albums, null);
            initView();
            bindListeners();
            onViewsReady();
        }
        return rootView;
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(AppConfig.useCustomProgressDialog)
                {
                    initProgressDialog();
                }
                // Inside a parent fragment the page is popped from the parent's stack; otherwise
                // the activity navigates back.
                if (getParentFragment() != null) {
                    FragmentNavigator.popFragment(getParentFragment());
                }else {
                    PageNavigator.goBack(getActivity());
                }
            }

        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // the next page starts after the items already loaded
                if (items != null) {
                    // While items is null the offset stays 0, so a pull retries the first page;
                    // after a first page of 500 artists the next request starts at 500.
                    offset = items.size();
                }
                loadData();

            }
        });

        adapter5.setOnItemClickListener(new SearchArtistsAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int pos) {
                FragQobuzSeeArtist f = new FragQobuzSeeArtist();
                // pos indexes the same list handed to the adapter, and its elements come only from
                // the artist lists of responses, so the cast holds.
                SearchArtistsItem item = (SearchArtistsItem) items.get(pos);
                f.setArtistItem(item.coverReleaseItem(item));
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), f, true);
                }else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, f, true);
                }
            }
        });

    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        container = (RelativeLayout) rootView.findViewById(R.id.container);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.vinfolayout);
        emptyHint = (TextView) rootView.findViewById(R.id.vemptyHint);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        // Only a pull at the end of the list fires onRefresh, so a refresh means loading the next
        // page, not reloading from the start.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.tabTextColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        initPageView(rootView);

        titleView.setText(keyword == null ? "" : keyword);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // INVISIBLE hides the button but keeps its space in the header.
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        showEmptyState(false);
        adapter5 = new SearchArtistsAdapter(getActivity(), this);
        listView.setAdapter(adapter5);

    }

    @Override
    protected void onAnimationFinished() {
        // The first request is sent 100 ms after the entry animation ends.
        handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 100);
    }

    private void loadData() {
        // A loading indicator goes up before every request, and both callback methods take it down
        // again.
        if(AppConfig.useCustomProgressDialog)
        {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = SkinStrings.getString("");
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        }else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        }
        // Asks for up to 500 artists starting at offset; the answer arrives later through
        // dataListener.
        QobuzDataActions.searchArtists(keyword, offset, 500, dataListener);
    }

    QobuzDataActions.QobuzListCallback dataListener = new QobuzDataActions.QobuzListCallback() {

        @Override
        public void onFailure(Throwable error, int errorCode) {
            handler5.post(new Runnable() {

                @Override
                public void run() {
                    // A failed page leaves what was already loaded on screen; the no-results panel
                    // appears only if nothing has ever loaded.
                    if (items == null || items.size() == 0) {
                        showEmptyState(true);
                    } else {
                        showEmptyState(false);
                        adapter5.setData(items);
                        adapter5.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();
                    if(AppConfig.useCustomProgressDialog)
                    {
                        initProgressDialog();
                    }else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                }
            });
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> result) {
            // The indicator is hidden on whichever thread delivers the callback, before the update
            // is posted.
            if(AppConfig.useCustomProgressDialog)
            {
                initProgressDialog();
            }else {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
            if (handler5 == null) {
                return;
            }
            if (adapter5 == null) {
                return;
            }
            handler5.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (result != null && result.size() > 0) {
                        // Only the first element of result is read, as the page's artist
                        // container; any others are ignored.
                        SearchArtistsData data = (SearchArtistsData) result.get(0);
                        List<SearchArtistsItem> datalist = data.mArtistsItemList;
                        if (items == null) {
                            items = new ArrayList<QobuzBaseItem>();
                        }
                        if (datalist != null && datalist.size() > 0) {
                            // Pages accumulate in request order: a first page of 500 followed by
                            // 120 more leaves 620 items.
                            items.addAll(datalist);
                        }
                    }
                    if (items == null || items.size() == 0) {
                        showEmptyState(true);
                    } else {
                        showEmptyState(false);
                        // The adapter always gets this same list, so it shows every page loaded so
                        // far.
                        adapter5.setData(items);
                        adapter5.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * true shows the info layout with the localized no-results text; false hides it with GONE, so
     * it takes no space.
     */
    private void showEmptyState(boolean flag) {
        if (flag) {
            emptyLayout.setVisibility(View.VISIBLE);
            String info = SkinStrings.getString("qobuz_No_Results");
            emptyHint.setText(info);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
