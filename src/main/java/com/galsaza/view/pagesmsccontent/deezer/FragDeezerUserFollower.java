/*
 * Lists the user entries of a Deezer entry in a pull-to-refresh list and opens a FragDeezerUsers
 * page for a tapped user. The lifecycle matches the other Deezer list pages: setEntry and setTitle
 * first, then onCreateView inflating once and running initViews, bindListeners and applyTheme.
 * onResume loads entry.url through DeezerActionApi.loadEntry while the adapter is empty, and
 * FollowerEntryCallback passes each later result and its append flag to showEntries. lastUrl is
 * shared with the callback for retries, and showEntries replaces the entry field with every
 * non-null result.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.adapter.deezer.UserListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;
import java.util.Observable;

/**
 * Deezer 关注者
 **/
public class FragDeezerUserFollower extends FragDeezerBase {

    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    View headerView;

    private DeezerEntry entry = null;
    private UserListAdapter adapter = null;
    String title = "";

    /**
     * Stored as given, null included; with a null entry onResume loads nothing.
     */
    public void setEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }


    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        adapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int paramInt, List<DeezerEntry> paramList) {

                // The tapped user opens in FragDeezerUsers with its title upper-cased when it
                // has one.
                DeezerEntry entry = paramList.get((paramInt));
                if (entry == null) return;

                FragDeezerUsers fragUser = new FragDeezerUsers();
                // An entry without a title gives null, which setTitle ignores, so the new page
                // keeps an empty header.
                fragUser.setTitle(entry.title == null ? null : entry.title.toUpperCase());
                fragUser.setEntry(entry);

                // A nested page is added to its parent's stack; otherwise the page is shown in the
                // vfrag container.
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), fragUser, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragUser, true);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        if (rootView == null) {
            rootView = paramLayoutInflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            applyTheme();
        }
        return rootView;
    }

    /**
     * Url that FollowerEntryCallback retries; onResume sets it before each load.
     */
    String lastUrl = "";

    @Override
    public void onResume() {
        super.onResume();
        if (entry == null) return;

        if (adapter.getData() == null || adapter.getData().size() == 0) {
            // One callback is reused, so its failure count carries across loads.
            if (callback == null) callback = new FollowerEntryCallback();
            lastUrl = entry.url;

            showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15*1000L);

            // The first load never appends; whatever loadEntry returns is shown at once, silently.
            DeezerEntry rootEntry = DeezerActionApi.loadEntry(entry.url, false, callback);
            // Silent only covers a null return, which leaves the dialog for the callback; a
            // non-null but empty return already clears the list and shows the no-results view.
            showEntries(rootEntry, false, true);
        }
    }

    @Override
    public void applyTheme() {
        ViewUtils.applyTheme(rootView, true);
    }

    @Override
    public void initViews() {

        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView)rootView.findViewById(R.id.vtitle);
        titleView.setText(title);
        backButton = (Button)rootView.findViewById(R.id.vback);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);

        this.listView = (PTRListView)rootView.findViewById(R.id.vlist);
        ListView lv = this.listView.getRefreshableView();
        lv.setDivider(null);
        // Unlike TrackListAdapter here, UserListAdapter takes no fragment.
        this.adapter = new UserListAdapter();
        this.listView.setAdapter(this.adapter);

    }

    @Override
    public void update(Observable observable, Object data) {

        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject)data;
            if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)  {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        }
    };

    FollowerEntryCallback callback = null;
    class FollowerEntryCallback implements DeezerActionApi.EntryCallback2<DeezerEntry> {

        private int failureCount = 0;

        /**
         * Retries lastUrl with the same append flag up to three times. From the fourth failure it
         * ends the refresh, hides the dialog, logs and checks the login; the count is not reset
         * here, so each later failure takes this branch too until a success.
         */
        private void failure(Throwable throwable, boolean appendEntries) {
            failureCount++;
            if (failureCount <= 3) {
                DeezerActionApi.loadEntry(lastUrl, appendEntries, this);
            } else {
                listView.onRefreshComplete();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                Logger2.e("MUZO-UI", "Deezer FragDeezerFollower中获取Entry失败超过3次");
                checkDeezerLogin(null);
            }
        }

        /**
         * A null result is ignored; otherwise the count resets, the refresh ends on the handler
         * and the page is shown non-silently.
         */
        private void success(final DeezerEntry entry, final boolean appendEntries) {

            if (entry == null) {
                return;
            }

            failureCount = 0;

            completeRefresh();
            showEntries(entry, appendEntries, false);
        }

        @Override
        public void onFailure(Throwable throwable, boolean appendEntries) {
            failure(throwable, appendEntries);
        }

        @Override
        public void onSuccess(DeezerEntry entry, boolean appendEntries) {
            success(entry, appendEntries);
        }
    }

    private void completeRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Append with no entries toasts that there is no more; append with entries adds them to the
     * adapter's own list, so 20 shown rows plus a page of 10 become 30. Without append, an empty
     * page clears the list and shows no results, and a full page replaces the rows. Every non-null
     * entry ends by hiding the dialog.
     */
    private void showEntries(DeezerEntry entry, boolean appendEntries, boolean silentOnFailure) {

        if (entry == null) {
            if (!silentOnFailure) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
            return;
        }

        // Even an empty appended page becomes the current entry.
        this.entry = entry;
        boolean isAppend = appendEntries;
        boolean isEmpty = (entry.content == null || entry.content.entries == null || entry.content.entries.size() <= 0);
        if (isAppend) {
            if (isEmpty) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "deezer_No_more"));
            } else {
                List<DeezerEntry> alldata = adapter.getData();
                // If the adapter holds no list yet, an appended page is dropped.
                if (alldata != null) {
                    alldata.addAll(entry.content.entries);

                    adapter.setEntries(alldata);
                }
            }
        } else if (isEmpty) {
            adapter.setEntries(null);
            showEmptyView(rootView, true, SkinResources2.getText("deezer_No_results"));
        } else {
            adapter.setEntries(entry.content.entries);
            showEmptyView(rootView, false, null);
        }

        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

}
