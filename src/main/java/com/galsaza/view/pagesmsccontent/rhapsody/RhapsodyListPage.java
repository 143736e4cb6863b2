/*
 * Base of list pages: onCreateView builds the view once, binds each row by its runtime type, and
 * calls the subclass's load with a callback that fills rows through showRows. pageTitle and load
 * run inside that first onCreateView, so any state they read must be set before the page is shown.
 * rows is the one list behind the adapter, the click listener and playList, so a position names
 * the same object in all three. openPage and playList are helpers: one opens a page on the right
 * stack, the other turns rows into a play queue for PlaybackService.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader;
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;
import com.galsaza.action.napstermore.NapsterMorePopup;
import com.galsaza.model.AlbumInfo;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain Napster page: a title bar with back and one list of artists, albums, tracks or
 * playlists that a subclass loads and acts on.
 */
public abstract class RhapsodyListPage extends FragRhapsodyBase {
    /**
     * Filled in place by showRows, never swapped for another list, because the adapter, the click
     * listener and playList all read this same object.
     */
    protected final List<Object> rows = new ArrayList<>();
    private ContentAdapter<Object> rowAdapter;
    private TextView emptyView;
    protected ListView rowList;

    protected abstract String pageTitle();

    protected abstract void load(ListCallback callback);

    protected abstract void onRowClick(int position, Object row);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance; later calls return the same rootView
        // without loading again, so the rows survive the view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_content_list, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(pageTitle());
            // INVISIBLE, not GONE, so the hidden button still takes its space in the title bar.
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.vback).setOnClickListener(v -> {
                // Inside a parent fragment, such as a tab page, back pops the parent's stack;
                // standalone, it goes back through the activity. openPage makes the same choice,
                // so a page opened there is closed on the same stack.
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            });
            emptyView = rootView.findViewById(R.id.vemptyHint);
            rowList = rootView.findViewById(R.id.vlist);
            rowAdapter = new ContentAdapter<Object>(getActivity()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    Object row = getItem(position);
                    // Plain string rows show only their text, with no subtitle, cover or More
                    // button.
                    if (row instanceof String) {
                        return bindRow(convertView, parent, (String) row, null, null, null);
                    } else if (row instanceof Tracks) {
                        Tracks t = (Tracks) row;
                        // Only track rows get a More button; it opens the popup on a one-item list
                        // built by trackList.
                        return bindRow(convertView, parent, t.name, t.artistName, NapsterApi.imageUrl("albums", t.albumId, "200x200"),
                                v -> NapsterMorePopup.show(trackList(t), RhapsodyListPage.this));
                    } else if (row instanceof Album) {
                        Album a = (Album) row;
                        return bindRow(convertView, parent, a.name, a.artistName, NapsterApi.imageUrl("albums", a.id, "200x200"), null);
                    } else if (row instanceof Artist) {
                        Artist a = (Artist) row;
                        return bindRow(convertView, parent, a.name, null, NapsterApi.imageUrl("artists", a.id, "150x100"), null);
                    } else if (row instanceof Posts) {
                        Posts p = (Posts) row;
                        return bindRow(convertView, parent, p.name, p.description, p.imageUrl, null);
                    }
                    // Any row not matched above is cast to Playlists, so load must deliver only
                    // these five types; any other type throws ClassCastException here.
                    Playlists p = (Playlists) row;
                    return bindRow(convertView, parent, p.name, null, NapsterApi.imageUrl("playlists", p.id, "230x153"), null);
                }
            };
            rowList.setAdapter(rowAdapter);
            rowList.setOnItemClickListener((parent, view, position, id) -> onRowClick(position, rows.get(position)));
            initPageView(rootView);
            // The loading text shows until load answers; showRows then sets the no-result text and
            // shows it only when no rows arrived.
            emptyView.setText(SkinResources2.getString("napster_Loading____"));
            // A subclass may answer at once, as the post page does for a post without a playlist,
            // or later. showRows changes views, which Android allows only on the UI thread, and
            // this callback posts nothing there.
            load(new ListCallback() {
                @Override
                public void onSuccess(List items) {
                    showRows(items);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failure looks the same as an empty answer: no rows and the no-result text;
                    // the error itself is dropped.
                    showRows(null);
                }
            });
        }
        return rootView;
    }

    protected void showRows(List<?> items) {
        // A null list leaves rows empty rather than failing, which is how onFailure shows no rows.
        rows.clear();
        if (items != null) {
            rows.addAll(items);
        }
        rowAdapter.setData(rows);
        rowAdapter.notifyDataSetChanged();
        emptyView.setText(SkinResources2.getString("napster_NO_Result"));
        // For example, an empty answer leaves the hint visible; three rows hide it.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The track as the one-item list that its More popup acts on. */
    private static LPPlayMusicList trackList(Tracks track) {
        // The header carries the service's source name and the track's album name as title; the
        // single item has the same 200x200 album cover the row shows.
        NapsterPlayHeader header = new NapsterPlayHeader();
        header.setMediaSource(NapsterApi.sourceName);
        header.setHeadTitle(track.albumName);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(Collections.singletonList(NapsterPlayItem.of(track, NapsterApi.imageUrl("albums", track.albumId, "200x200"))));
        return list;
    }

    /** Opens a Napster page above this one, the way the other Napster pages do. */
    protected void openPage(Fragment page) {
        if (getParentFragment() != null) {
            FragmentNavigator.addFragment(getParentFragment(), page, true);
        } else {
            replaceFragment(getActivity(), R.id.vfrag, page, true);
        }
    }

    /** Plays the tracks behind searchUrl on the current device, from the track at index. */
    protected void playList(String name, String searchUrl, int index) {
        NapsterSourceItem item = new NapsterSourceItem();
        item.Name = name;
        item.Source = getSourceName();
        item.SearchUrl = searchUrl;
        item.isRadio = false;
        // LastPlayIndex is one-based while index is zero-based: tapping the first row (index 0)
        // stores "1", and the fifth stores "5".
        item.LastPlayIndex = String.valueOf(index + 1);
        // The account is looked up by this page's source name; with none saved, the login user
        // name is empty and isLogin is 0.
        RhapsodyGetUserInfoItem user = RhapsodyActionManager.getInstance().getDefaultUserInfo(getSourceName());
        item.loginUserName = user == null ? "" : user.username;
        // isLogin is 1, with userID set, only when the saved account's msg equals "Auto_Define";
        // any other account goes as not logged in.
        if (user != null && "Auto_Define".equals(user.msg)) {
            item.isLogin = 1;
            item.userID = user.username;
        } else {
            item.isLogin = 0;
        }
        // the queue holds the page's tracks (title, artist, album, cover), each under its track address
        List<AlbumInfo> queue = new ArrayList<>();
        // One entry per row in row order, and non-track rows still add an empty entry, so the
        // queue position always equals the row position passed as index.
        for (Object row : rows) {
            RhapsodyAlbumInfo entry = new RhapsodyAlbumInfo();
            if (row instanceof Tracks) {
                Tracks t = (Tracks) row;
                entry.RhapsodyTracks = t;
                entry.TrackId = t.id;
                entry.id = t.id;
                entry.title = t.name;
                entry.artist = t.artistName;
                entry.album = t.albumName;
                // Seconds become milliseconds in long arithmetic, e.g. 215 s gives 215000, so
                // large values cannot overflow int.
                entry.duration = t.playbackSeconds * 1000L;
                entry.albumArtURI = NapsterApi.imageUrl("albums", t.albumId, "200x200");
                entry.playUri = NapsterApi.baseUrl() + "tracks/" + t.id;
            }
            queue.add(entry);
        }
        // Here index stays zero-based; only item.LastPlayIndex is shifted by one.
        PlaybackService.playSourceQueue(item, queue, index);
    }
}
