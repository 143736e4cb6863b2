/*
 * Shows one Deezer genre page: a header with the genre title and a square cover image, and up to
 * five child section fragments (selection, albums, playlists, artists, tracks) placed into fixed
 * containers. setEntry must receive the genre before the view is built, because initViews reads it
 * for the title and the cover. onResume fetches the genre only when it has no child entries. Both
 * the value fetchEntry returns at once and the later callback result flow into showEntries.
 * showEntries sorts child entries by id and hands each one to a load method, which skips a section
 * whose url is already loaded and otherwise posts its fragment through the handler.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinResources;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;

public class FragDeezerGenreDetail extends FragDeezerBase {
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    View headerView;
    private DeezerEntry genreEntry = null;
    private DeezerEntry genreDetailEntry = null;
    private ImageView coverImage = null;

    /**
     * Only a click on backButton navigates: it pops the parent fragment's stack when this page is
     * nested, and otherwise goes back at activity level.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == backButton) {
                if(getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        }

    };

    /**
     * Created lazily in onResume and then reused, so its retryCount carries over between resumes
     * until a success or the give-up path resets it.
     */
    GenreDetailCallback entryCallback = null;

    class GenreDetailCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private int retryCount = 0;

        @Override
        public void onFailure(Throwable ex) {
            // Each failure refetches the same url while the count is 1 to 3, giving three retries
            // after the first request; the fourth failure resets the count, hides the loading
            // dialog, logs, and runs the Deezer login check.
            retryCount ++;
            if(retryCount <= 3) {
                DeezerActionApi.fetchEntry(genreEntry.url, this);
            } else {
                retryCount = 0;
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                LogManager.Logger2.logError("MUZO-UI", "FragDeezerGenreDetail中获取genreEntry失败超过3次");
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry result) {
            // A null result leaves both the retry count and the loading dialog unchanged.
            if(result == null){
                return;
            }
            retryCount = 0;
            showEntries(result, false);
        }
    }

    DeezerEntry selectionEntry = null;
    DeezerAlbumsFrag selectionFrag = null;
    private void loadSelection(final DeezerEntry entry) {
        if(entry == null) {
            return ;
        }
        // showEntries can run twice for one genre, once with the immediate value from onResume and
        // once from the callback; comparing urls keeps the section fragment from being replaced a
        // second time.
        if(selectionEntry != null && selectionEntry.url.equals(entry.url)){
            return;
        } else {
            selectionEntry = entry;
            // The fragment is built and swapped into the selection container 250 ms later on the
            // handler; the other four sections wait 500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectionFrag = new DeezerAlbumsFrag();
                    selectionFrag.setHeaderTitles(SkinResources.getString(WAApplication.instance, 0, "deezer_Selection"), SkinResources.getString(WAApplication.instance, 0, "deezer_See_all"));
                    selectionFrag.setSectionEntry(entry);
                    FragmentNavigator.replace(FragDeezerGenreDetail.this, selectionFrag, com.zentalia.wiimlight.R.id.deezer_genre_selection, false);
                }
            }, 250);
        }
    }

    DeezerEntry albumsEntry = null;
    DeezerAlbumsFrag albumsFrag = null;
    private void loadAlbums(final DeezerEntry entry) {
        if(entry == null) {
            return ;
        }
        // Same url guard as loadSelection, so the albums container is filled once per distinct
        // url.
        if(albumsEntry != null && albumsEntry.url.equals(entry.url)){
            return;
        } else {
            albumsEntry = entry;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    albumsFrag = new DeezerAlbumsFrag();
                    albumsFrag.setHeaderTitles(SkinResources.getString(WAApplication.instance, 0, "deezer_Top_Albums"), SkinResources.getString(WAApplication.instance, 0, "deezer_See_all"));
                    albumsFrag.setSectionEntry(entry);
                    FragmentNavigator.replace(FragDeezerGenreDetail.this, albumsFrag, com.zentalia.wiimlight.R.id.deezer_genre_albums, false);
                }
            }, 500);
        }
    }

    DeezerEntry playlistsEntry = null;
    DeezerPlaylistsFrag playlistsFrag = null;
    private void loadPlaylists(final DeezerEntry entry) {
        if(entry == null) {
            return ;
        }
        if(playlistsEntry != null && playlistsEntry.url.equals(entry.url)){
            return;
        } else {
            playlistsEntry = entry;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playlistsFrag = new DeezerPlaylistsFrag();
                    playlistsFrag.setTitles(SkinResources.getString(WAApplication.instance, 0, "deezer_Top_Playlists"), SkinResources.getString(WAApplication.instance, 0, "deezer_See_all"));
                    playlistsFrag.setEntry(entry);
                    FragmentNavigator.replace(FragDeezerGenreDetail.this, playlistsFrag, com.zentalia.wiimlight.R.id.deezer_genre_playlists, false);
                }
            }, 500);
        }
    }

    DeezerEntry artistsEntry = null;
    DeezerArtistsFrag artistsFrag = null;
    private void loadArtists(final DeezerEntry entry) {
        if(entry == null) {
            return ;
        }
        if(artistsEntry != null && artistsEntry.url.equals(entry.url)){
            return;
        } else {
            artistsEntry = entry;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    artistsFrag = new DeezerArtistsFrag();
                    artistsFrag.setHeaderTitles(SkinResources.getString(WAApplication.instance, 0, "deezer_Top_Artists"), SkinResources.getString(WAApplication.instance, 0, "deezer_See_all"));
                    artistsFrag.setSectionEntry(entry);
                    FragmentNavigator.replace(FragDeezerGenreDetail.this, artistsFrag, com.zentalia.wiimlight.R.id.deezer_genre_artists, false);
                }
            }, 500);
        }
    }

    DeezerEntry tracksEntry = null;
    DeezerTracksFrag tracksFrag = null;
    private void loadTracks(final DeezerEntry entry) {
        if(entry == null) {
            return ;
        }
        if(tracksEntry != null && tracksEntry.url.equals(entry.url)){
            return;
        } else {
            tracksEntry = entry;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tracksFrag = new DeezerTracksFrag();
                    tracksFrag.setTitles(SkinResources.getString(WAApplication.instance, 0, "deezer_Top_Tracks"), SkinResources.getString(WAApplication.instance, 0, "deezer_See_all"));
                    tracksFrag.setEntry(entry);
                    // The tracks section also receives the JSON copy whose title was prefixed in
                    // setEntry.
                    tracksFrag.setTrackEntry(genreDetailEntry);
                    FragmentNavigator.replace(FragDeezerGenreDetail.this, tracksFrag, com.zentalia.wiimlight.R.id.deezer_genre_tracks, false);
                }
            }, 500);
        }
    }

    /**
     * retry is true only for the value onResume gets at once from fetchEntry. An empty result then
     * leaves the loading dialog up for the pending callback, while an empty callback result (retry
     * false) hides it.
     */
    private void showEntries(DeezerEntry result, boolean retry) {
        if(result == null || result.content == null || result.content.entries == null || result.content.entries.size() == 0) {
            if(!retry) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        } else {
            genreEntry = result;
            List<DeezerEntry> temp = genreEntry.content.entries;
            for(int i = 0; i < temp.size(); i++) {
                DeezerEntry entry = temp.get(i);
                if(entry != null) {
                    // Ids are lowercased before matching, and each pattern needs "genre", a dot,
                    // one or more digits, a dot and the section word anywhere in the id. For
                    // example, "Genre.132.Albums" becomes "genre.132.albums" and goes to
                    // loadAlbums, and ids that match no pattern are ignored.
                    String id = entry.id.toLowerCase();
                    if(id.matches(".*[g][e][n][r][e][.][0-9]+[.][s][e][l][e][c][t][i][o][n].*")) {
                        loadSelection(entry);
                    } else if(id.matches(".*[g][e][n][r][e][.][0-9]+[.][a][l][b][u][m][s].*")) {
                        loadAlbums(entry);
                    } else if(id.matches(".*[g][e][n][r][e][.][0-9]+[.][p][l][a][y][l][i][s][t][s].*")) {
                        loadPlaylists(entry);
                    } else if(id.matches(".*[g][e][n][r][e][.][0-9]+[.][a][r][t][i][s][t][s].*")) {
                        loadArtists(entry);
                    } else if(id.matches(".*[g][e][n][r][e][.][0-9]+[.][t][r][a][c][k][s].*")) {
                        loadTracks(entry);
                    }
                }
            }
            // The dialog is hidden once every child has been dispatched, even though the section
            // fragments are attached later by the posted runnables.
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    }


    /**
     * A null entry is ignored, and setting the same url again keeps the current entry and its
     * copy; a new url replaces both.
     */
    public void setEntry(DeezerEntry entry) {
        if(entry == null) {
            return ;
        }
        if(genreEntry != null && genreEntry.url.equals(entry.url)){
            return;
        } else {
            genreEntry = entry;
            // deep copy through JSON so the title change does not touch the original entry
            genreDetailEntry = JsonUtils.fromJson(JsonUtils.toJson(genreEntry), DeezerEntry.class);
            // The copy's title becomes "Deezer Genre " plus the genre title, so "Rock" gives
            // "Deezer Genre Rock", and the original entry keeps its plain title.
            genreDetailEntry.title = "Deezer Genre " + entry.title;
        }
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(backClickListener);
        // moreButton shares the listener, but the listener acts only for backButton.
        moreButton.setOnClickListener(backClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, view lookup and listener setup
        // run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(com.zentalia.wiimlight.R.layout.frag_deezer_genre_detail, null);
            initViews();
            setListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // There is nothing to fetch without a genre, and a genre that already carries child
        // entries is not fetched again.
        if(genreEntry == null) {
            return ;
        }
        if(genreEntry.content != null && genreEntry.content.entries != null && genreEntry.content.entries.size() != 0) {
            return ;
        }

        if(entryCallback == null) {
            entryCallback = new GenreDetailCallback();
        }
        // The loading dialog is shown, with a 15000 ms limit, before the request starts.
        showLoadingWithDelay(SkinResources.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
        DeezerEntry entry = DeezerActionApi.fetchEntry(genreEntry.url, entryCallback);
        showEntries(entry, true);
    }

    @Override
    public void applySkin() {
        // applySkin here only enables every view under rootView.
        ViewUtils.setEnabledRecursive(rootView, true);
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(com.zentalia.wiimlight.R.id.vheader);
        scrollView = (PTRScrollView) rootView.findViewById(com.zentalia.wiimlight.R.id.main_view);
        rootView.findViewById(com.zentalia.wiimlight.R.id.vheader).setVisibility(View.VISIBLE);
        titleView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vtitle);
        // The title stays empty if setEntry was not called before the view was created.
        titleView.setText(genreEntry == null ? "" : genreEntry.title);
        backButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vback);
        moreButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);

        coverImage = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vimg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // The height is set to the screen width, so on a 1080-pixel-wide screen the cover is 1080
        // pixels tall.
        params.height = WAApplication.instance.screenWidth;
        coverImage.setLayoutParams(params);
        if(genreEntry != null) {
            loadImage(coverImage, DeezerEntry.getImageUrl(genreEntry.images));
        }
    }

}
