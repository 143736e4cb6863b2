/*
 * Shows the sections of a Deezer user library as a plain list of titles and opens a matching
 * screen for the tapped section. onResume fetches the entry's url only when the entry has no
 * content yet, applying the value DeezerActionApi.fetchEntry returns at once and then the one
 * LibraryCallback delivers. A tap is routed by matching the lowercased item id against five
 * patterns for tracks, playlists, albums, artists and programs. LibraryCallback retries a failed
 * fetch with the url it was built with, then gives up, hides the loading dialog and calls
 * checkDeezerLogin. LibraryAdapter draws one text row per entry and reports row clicks to the
 * listener set in bindListeners.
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
import com.zentalia.lpmdpkit.utils.JsonUtils;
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

import config.ThemeColors;

import java.util.List;

public class FragDeezerUserLibrary extends FragDeezerBase {

    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    View headerView;
    /**
     * Read once in initView, so it must be set before the view is first created.
     */
    private String title = "";
    private DeezerEntry entry = null;

    /**
     * Shared by both header buttons but acts only for the back button, popping the parent
     * fragment's stack when nested, otherwise the activity's page stack.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null)
                    FragmentNavigator.popBack(getParentFragment());
                else
                    PageNavigator.popBack(getActivity());
            }
        }
    };

    LibraryAdapter listAdapter;

    /**
     * A null or empty result leaves the list as it was; with loading true, as for the value
     * returned at once in onResume, the dialog also stays up for the callback.
     */
    private void applyEntries(DeezerEntry entry, boolean loading) {
        if (entry == null || entry.content == null || entry.content.entries == null || entry.content.entries.size() == 0) {
            if (loading == false)
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            return;
        }
        List<DeezerEntry> entries = entry.content.entries;
        listAdapter.setEntries(entries);

        // Only a result with entries reaches this, so the list is always replaced by a non-empty
        // one.
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    /**
     * A null entry is ignored, and one with the same url as the current entry keeps the current
     * object along with any content it already holds.
     */
    public void setEntry(DeezerEntry entry) {
        if (entry == null)
            return;

        if (this.entry != null && this.entry.url.equals(entry.url))
            return;
        this.entry = entry;
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);

        listAdapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> entries) {
                // A null list or a null row does nothing.
                if (entries == null || entries.get(position) == null)
                    return;

                DeezerEntry item = entries.get(position);
                // An id such as "user.42.library.tracks" matches, since the pattern allows any
                // text around it; an id matching none of the five patterns does nothing.
                if (item.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]tracks.*")) {
                    FragDeezerTracks tracks = new FragDeezerTracks();
                    tracks.setHasHeader(true);
                    tracks.setCurrentEntry(item);
                    // Copy of the entry carrying a distinct title
                    DeezerEntry entry = JsonUtils.fromJson(JsonUtils.toJson(item), DeezerEntry.class);
                    // The JSON round trip gives a separate object, so this title change leaves
                    // item, already passed to setCurrentEntry, unchanged; a title "Mix" becomes
                    // "Deezer User library Mix".
                    entry.title = "Deezer User library " + item.title;
                    tracks.setFavoriteEntry(entry);
                    tracks.setTitle(item.title.toUpperCase());
                    if (getParentFragment() != null)
                        FragmentNavigator.pushFragment(getParentFragment(), tracks, true);
                    else
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, tracks, true);
                } else if (item.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]playlists.*")) {
                    FragDeezerPlaylists playlists = new FragDeezerPlaylists();
                    // Playlists get the item through setLibraryEntry, not setEntry as the album
                    // and artist screens do.
                    playlists.setLibraryEntry(item);
                    playlists.setShowHeader(true);
                    playlists.setTitle(item.title.toUpperCase());
                    if (getParentFragment() != null)
                        FragmentNavigator.pushFragment(getParentFragment(), playlists, true);
                    else
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, playlists, true);
                } else if (item.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]albums.*")) {
                    FragDeezerAlbums albums = new FragDeezerAlbums();
                    albums.setShowHeader(true);
                    albums.setTitle(item.title.toUpperCase());
                    albums.setEntry(item);
                    if (getParentFragment() != null)
                        FragmentNavigator.pushFragment(getParentFragment(), albums, true);
                    else
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, albums, true);
                } else if (item.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]artists.*")) {
                    FragDeezerArtists artists = new FragDeezerArtists();
                    artists.setShowHeader(true);
                    artists.setTitle(item.title.toUpperCase());
                    artists.setEntry(item);
                    if (getParentFragment() != null)
                        FragmentNavigator.pushFragment(getParentFragment(), artists, true);
                    else
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, artists, true);
                } else if (item.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]programs.*")) {
                    // Unlike the other branches, this screen gets no header call.
                    FragDeezerUserMixes mixes = new FragDeezerUserMixes();
                    mixes.setTitle(item.title.toUpperCase());
                    mixes.setEntry(item);
                    if (getParentFragment() != null)
                        FragmentNavigator.pushFragment(getParentFragment(), mixes, true);
                    else
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, mixes, true);
                }
            }
        });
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
        if (entry == null)
            return;

        // An entry that already carries entries is not fetched.
        if (entry.content != null && entry.content.entries != null && entry.content.entries.size() != 0)
            return;

        String url = this.entry.url;
        // The callback is built once with the url of the first fetch, and its retries keep using
        // that url on later resumes.
        if (callback == null) {
            callback = new LibraryCallback(url);
        }
        showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
        // The returned entry may be null; applyEntries is told it is still loading so the dialog
        // waits for the callback.
        DeezerEntry entryBack = DeezerActionApi.fetchEntry(url, callback);
        applyEntries(entryBack, true);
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

        listAdapter = new LibraryAdapter();
        listView.setAdapter(listAdapter);
    }

    /**
     * Unlike the null check in the following screen, a null title is stored as given.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    LibraryCallback callback = null;

    class LibraryCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {

        String url;
        private int retryCount = 0;

        LibraryCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry != null) {
                retryCount = 0;
                applyEntries(entry, false);
            }
        }

        @Override
        public void onFailure(Throwable ex) {
            retryCount++;
            // One call plus three retries: the fourth failure, with retryCount 4, hides the
            // dialog, checks login and resets the count.
            if (retryCount > 3) {
                Logger.e("MUZO-UI", "FragDeezerUserInfo中获取userEntry失败超过3次");
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                checkDeezerLogin(null);
                retryCount = 0;
                return;
            }
            // Reuses this same callback, so the count keeps rising across retries.
            DeezerActionApi.fetchEntry(url, this);
        }
    }

    /**
     * Keeps the list it is given, without copying it, and redraws on each setEntries.
     */
    class LibraryAdapter extends DeezerAdapterBase<DeezerEntry> {
        List<DeezerEntry> entries;
        private LayoutInflater inflater = LayoutInflater.from(WAApplication.instance);

        public void setEntries(List<DeezerEntry> entries) {
            this.entries = entries;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With no list yet the adapter shows no rows.
            if (entries == null)
                return 0;
            return entries.size();
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            TextView tv_name;
            // A new row stores its TextView as the tag, so recycled rows skip findViewById.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.rhapsody_menu_item1, null);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                itemView.setTag(tv_name);
            } else {
                tv_name = (TextView) itemView.getTag();
            }
            tv_name.setText(entries.get(position).title);
            // The theme colour is reapplied on each bind because recycled rows may carry an older
            // colour.
            tv_name.setTextColor(ThemeColors.tabTextColor);

            // A new listener on each bind captures the current position and passes it with the
            // whole list to the listener set in bindListeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(position, entries);
                }
            });

            return itemView;
        }
    }
}
