/*
 * Lists the sub-entries of a Deezer user entry and opens a matching page for each one. On resume
 * it fetches the entry's url if the entry given to setEntry has no content entries. The result,
 * either returned by fetchEntry or delivered later to UserEntryCallback, goes to applyEntries,
 * which fills UserListAdapter. Tapping a row matches its lower-cased id against four patterns and
 * opens a user flow, library, followings or followers fragment, passing the row as its entry and
 * its title in upper case.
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
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;

public class FragDeezerUsers extends FragDeezerBase {
    private Button backButton, moreButton;
    View headerView;
    private TextView titleView;
    private UserListAdapter userAdapter;
    private String title = "";
    private DeezerEntry entry = null;

    public FragDeezerUsers() {
    }

    /**
     * Created on the first load with that load's url; every later retry reuses this instance and
     * its url.
     */
    UserEntryCallback entryCallback = null;

    /**
     * Retries the same url after each of the first three failures; the fourth consecutive failure
     * resets the counter, hides the progress dialog and checks the Deezer login.
     */
    class UserEntryCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        String url;
        private int retryCount = 0;

        UserEntryCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry result) {
            if (result == null)
                return;
            retryCount = 0;
            applyEntries(result, false);
        }

        @Override
        public void onFailure(Throwable t) {
            if (++retryCount > 3) {
                retryCount = 0;
                Logger.e("MUZO-UI", "FragDeezerUserInfo中获取userEntry失败超过3次");
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                checkDeezerLogin(null);
            } else
                DeezerActionApi.requestEntry(url, this);
        }
    }

    /**
     * An entry that is null or has no sub-entries leaves the adapter untouched. The progress
     * dialog is hidden only when isLoading is false (the callback path), so the indicator stays
     * while an asynchronous answer is still due.
     */
    private void applyEntries(DeezerEntry entry, boolean isLoading) {
        if (entry == null || entry.content == null || entry.content.entries == null || entry.content.entries.size() == 0) {
            if (!isLoading)
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            return;
        }
        List<DeezerEntry> userActions = entry.content.entries;
        // The adapter keeps this list reference itself and redraws at once.
        userAdapter.setEntries(userActions);
        WAApplication.instance.showProgressDialog(getActivity(), false, null);
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = rootView.findViewById(R.id.vtitle);
        titleView.setText(title);
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);
        // The more button is hidden and its clicks are ignored by clickListener.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);
        listView = rootView.findViewById(R.id.vlist);
        listView.getRefreshableView().setDivider(null);
        userAdapter = new UserListAdapter();
        listView.setAdapter(userAdapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());// 退到父类目页面
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        }
    };

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        userAdapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> entries) {
                // Rows with no entry at the tapped position are ignored.
                if (entries == null || entries.get(position) == null)
                    return;
                DeezerEntry info = entries.get(position);
                // The checks run in order on the lower-cased id, and the leading and trailing ".*"
                // allow text around the match. For example, "user:42" opens the user flow, and
                // "USER.7.Followers" lowers to "user.7.followers" and opens the followers page. An
                // id matching none of the four does nothing.
                if (info.id.toLowerCase().matches(".*[u][s][e][r][:][0-9]+.*")) {
                    FragDeezerUserFlow usersFlow = new FragDeezerUserFlow();
                    usersFlow.setTitle(info.title.toUpperCase());
                    usersFlow.setEntry(info);
                    // Inside a parent fragment the page is pushed onto that parent's stack;
                    // otherwise it replaces the activity's vfrag container.
                    if (getParentFragment() != null) {
                        FragmentNavigator.push(getParentFragment(), usersFlow, true);
                    } else
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, usersFlow, true);
                } else if (info.id.toLowerCase().matches(".*[u][s][e][r][.][0-9]+[.][l][i][b][r][a][r][y].*")) {
                    FragDeezerUserLibrary userLibrary = new FragDeezerUserLibrary();
                    userLibrary.setTitle(info.title.toUpperCase());
                    userLibrary.setEntry(info);
                    if (getParentFragment() != null) {
                        FragmentNavigator.push(getParentFragment(), userLibrary, true);
                    } else {
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, userLibrary, true);
                    }
                } else if (info.id.toLowerCase().matches(".*[u][s][e][r][.][0-9]+[.][f][o][l][l][o][w][i][n][g][s].*")) {
                    FragDeezerUserFollowing following = new FragDeezerUserFollowing();
                    following.setTitle(info.title.toUpperCase());
                    following.setEntry(info);
                    if (getParentFragment() != null) {
                        FragmentNavigator.push(getParentFragment(), following, true);
                    } else {
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, following, true);
                    }
                } else if (info.id.toLowerCase().matches(".*[u][s][e][r][.][0-9]+[.][f][o][l][l][o][w][e][r][s].*")) {
                    FragDeezerUserFollower follower = new FragDeezerUserFollower();
                    follower.setTitle(info.title.toUpperCase());
                    follower.setEntry(info);
                    if (getParentFragment() != null) {
                        FragmentNavigator.push(getParentFragment(), follower, true);
                    } else {
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, follower, true);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; setup, listeners and theme run only on the first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            applyTheme();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entry == null)
            return;
        // Loads only when the entry carries no sub-entries yet. An entry that already has them
        // starts no request.
        List<DeezerEntry> userActions = entry.content != null ? entry.content.entries : null;
        if (userActions == null || userActions.size() == 0) {
            String url = entry.url;
            if (entryCallback == null)
                entryCallback = new UserEntryCallback(url);
            showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15 * 1000);
            // The local entry shadows the field. Passing isLoading true keeps the loading
            // indicator up if nothing is returned right away.
            DeezerEntry entry = DeezerActionApi.fetchEntry(url, entryCallback);
            applyEntries(entry, true);
        }
    }

    /**
     * Shows each sub-entry's title in a single text row, reusing recycled rows through the
     * TextView kept in the view tag.
     */
    class UserListAdapter extends DeezerAdapterBase<DeezerEntry> {
        List<DeezerEntry> entries;
        private LayoutInflater inflater = LayoutInflater.from(WAApplication.instance);

        public void setEntries(List<DeezerEntry> entries) {
            this.entries = entries;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries == null ? 0 : entries.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView item_name;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rhapsody_menu_item1, null);
                item_name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(item_name);
            } else
                item_name = (TextView) convertView.getTag();

            item_name.setText(entries.get(position).title);
            item_name.setTextColor(config.ThemeColors.tabTextColor);

            // The listener is set again on every bind, so a recycled row reports its current
            // position and list to the adapter's item click listener, if one is set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(position, entries);
                }
            });
            return convertView;
        }
    }

    @Override
    public void applyTheme() {
        ViewUtils.applyTheme(rootView, true);
    }


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null entry is ignored. An entry with the same url as the current one is dropped too, so
     * the current object and any content it already holds are kept.
     */
    public void setEntry(DeezerEntry entry) {
        if (entry == null)
            return;
        if (this.entry != null && this.entry.url.equals(entry.url))
            return;
        this.entry = entry;
    }

}
