/*
 * Shows a list of Deezer entries loaded from the url of a given entry, under a header with a title
 * and a back button, and opens a FragDeezerUsers screen for a tapped row. onResume starts a load
 * only when an entry is set and the adapter is empty. DeezerActionApi.loadEntry returns a value at
 * once, which applyResult handles with loading set, and FollowingCallback later passes its results
 * to the same method with loading cleared. On failure the callback retries with the url field
 * until it gives up, hides the loading dialog and calls checkDeezerLogin.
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
import com.skin.SkinResources2;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.log.printer.Logger;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.adapter.deezer.DeezerEntryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;
import java.util.Observable;

public class FragDeezerUserFollowing extends FragDeezerBase {

    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    View headerView;
    /**
     * Holds the entry whose url is loaded; applyResult overwrites it with each non-null result, so
     * after a load it is the result, not the entry given through setEntry.
     */
    private DeezerEntry entry = null;
    private DeezerEntryAdapter adapter = null;
    /**
     * Read only once, in initView, so setTitle has an effect only if called before the view is
     * first created.
     */
    String title = "";

    /**
     * Used by both header buttons but acts only for the back button: it pops the parent fragment's
     * stack when nested, otherwise the activity's page stack.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else
                    PageNavigator.popBack(getActivity());
            }
        }
    };

    private void completeRefresh() {
        // onSuccess goes through this post, while onFailure calls onRefreshComplete directly.
        handler.post(new Runnable() {
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * loading is true only for the value returned at once in onResume; a null there leaves the
     * dialog up for the callback, while a null from the callback hides it. With append, a result
     * of 10 entries after 20 shown makes 30 rows, and an empty one only shows a no-more toast.
     */
    private void applyResult(DeezerEntry entry, boolean append, boolean loading) {
        if (entry == null) {
            if (loading == false)
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            return;
        }
        this.entry = entry;
        boolean hasData = entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0;

        if (append) {
            if (!hasData)
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "deezer_No_more"));
            else {
                List<DeezerEntry> entries = adapter.getEntries();
                // If the adapter has no list yet, appended entries are dropped.
                if (entries != null) {
                    entries.addAll(entry.content.entries);
                    adapter.setEntries(entries);
                }
            }
        } else {
            if (!hasData) {
                // A first page with no entries clears the list and shows the empty view.
                adapter.setEntries(null);
                showEmptyView(rootView, true, SkinResources2.getStringByKey("deezer_No_results"));
            } else {
                adapter.setEntries(entry.content.entries);
                showEmptyView(rootView, false, null);
            }
        }

        // Every non-null result, with or without data, ends by hiding the loading dialog.
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    public void setEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    /**
     * A null title is ignored, keeping the previous value.
     */
    public void setTitle(String title) {
        if (title != null)
            this.title = title;
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);
        adapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> entries) {
                // Rows whose entry is null do nothing; a null title reaches FragDeezerUsers as
                // null rather than being uppercased.
                DeezerEntry entry = entries.get(position);
                if (entry == null)
                    return;

                FragDeezerUsers frag = new FragDeezerUsers();
                frag.setTitle(entry.title == null ? null : entry.title.toUpperCase());
                frag.setEntry(entry);
                if (getParentFragment() != null) {
                    FragmentNavigator.pushFragment(getParentFragment(), frag, true);
                } else
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept, so setup runs once per fragment instance and later calls return the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initView();
            bindListeners();
            applyStyle();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (entry == null) {
            return;
        }
        // Loading only into an empty adapter keeps a return to this screen from reloading the
        // list.
        if (adapter.getEntries() == null || adapter.getEntries().size() == 0) {
            if (callback == null)
                callback = new FollowingCallback();
            showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
            String url = entry.url;
            // Kept in a field so that every retry in FollowingCallback uses the same url.
            this.url = url;
            // The local variable hides the entry field; applyResult then stores it there if it is
            // non-null.
            DeezerEntry entry = DeezerActionApi.loadEntry(url, false, callback);
            applyResult(entry, false, true);
        }
    }

    @Override
    public void applyStyle() {
        ViewUtils.applyStyle(rootView, true);
    }

    @Override
    public void initView() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = rootView.findViewById(R.id.vtitle);
        titleView.setText(title);

        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);
        listView = rootView.findViewById(R.id.vlist);
        listView.getRefreshableView().setDivider(null);

        adapter = new DeezerEntryAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            // When a fragment-hide message arrives, the list is redrawn on the handler.
            if (MessageMenuType.TYPE_FRAGMENT_HIDE == ((MessageMenuObject) data).getType()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    String url = "";
    /**
     * Created once and reused, so retryCount carries over between resumes until a success or
     * giving up resets it.
     */
    FollowingCallback callback = null;

    /**
     * Created once and reused, so its retry count persists across resumes.
     */
    class FollowingCallback implements DeezerActionApi.EntryCallback2<DeezerEntry> {
        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry, boolean append) {
            if (entry != null) {
                retryCount = 0;
                completeRefresh();
                applyResult(entry, append, false);
            }
        }

        @Override
        public void onFailure(Throwable ex, boolean append) {
            retryCount++;
            // One call plus three retries: failures one to three each retry, and the fourth, with
            // retryCount 4, gives up and resets the count.
            if (retryCount > 3) {
                retryCount = 0;
                listView.onRefreshComplete();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                Logger.e("MUZO-UI", "FragDeezerFollowing中获取Entry失败超过3次");
                checkDeezerLogin(null);
                return;
            }
            // The retry keeps the append flag of the failed request.
            DeezerActionApi.loadEntry(FragDeezerUserFollowing.this.url, append, this);
        }
    }
}
