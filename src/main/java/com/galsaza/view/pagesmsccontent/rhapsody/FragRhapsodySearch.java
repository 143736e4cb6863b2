/*
 * Implements a live search screen over the Napster catalogue. Each edit of the input box hides the
 * hint, shows a searching banner and sends four NapsterApi.search requests, one each for artists,
 * tracks, albums and playlists, all answered through one shared SearchCallback. That callback
 * fills the four list adapters and keeps four found flags that decide whether the shared no-result
 * empty view is shown. Tapping a result or a More button pushes a detail or more-results fragment,
 * onto the parent fragment's stack when there is a parent and otherwise into the activity's
 * R.id.vfrag container. onCreateView builds everything once by calling findViews, bindListeners
 * and applySkin in that order, because listeners and colours need the views already found.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.action.napster.RhapsodySearchListener;
import com.galsaza.adapter.napster.NapsterAlbumAdapter;
import com.galsaza.adapter.napster.NapsterArtistAdapter;
import com.galsaza.adapter.napster.NapsterPlaylistAdapter;
import com.galsaza.adapter.napster.NapsterTrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.custom_view.ObserveScrollView;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import config.ThemeColors;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;

public class FragRhapsodySearch extends FragRhapsodyBase {

    private EditText searchInput = null;
    private Button searchDeleteButton = null;
    private TextView searchCancelButton = null;
    private RelativeLayout searchHintLayout = null;
    private RelativeLayout searchingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    private RelativeLayout searchResultLayout = null;

    // artists results
    private View artistsResultLayout = null;
    private Button moreArtistsButton = null;
    private ExpendListView artistsList = null;
    private NapsterArtistAdapter artistsAdapter = null;

    // tracks results
    private View tracksResultLayout = null;
    private Button moreTracksButton = null;
    private ExpendListView tracksList = null;
    private NapsterTrackAdapter tracksAdapter = null;

    // albums results
    private View albumsResultLayout = null;
    private Button moreAlbumsButton = null;
    private ExpendListView albumsList = null;
    private NapsterAlbumAdapter albumsAdapter = null;

    // playlists results
    private View playlistsResultLayout = null;
    private Button morePlaylistsButton = null;
    private ExpendListView playlistsList = null;
    private NapsterPlaylistAdapter playlistsAdapter = null;

    TextView searchIconText;
    TextView hintText;
    private ObserveScrollView scrollView2 = null;

    /**
     * Per-category result flags written by SearchCallback; performSearch resets all four to false
     * before new requests, and whenever all four are false the no-result empty view is shown.
     */
    boolean artistsFound = false;
    boolean tracksFound = false;
    boolean albumsFound = false;
    boolean playlistsFound = false;

    private TextView artistsTitle;
    private TextView tracksTitle;
    private TextView albumsTitle;
    private TextView playlistsTitle;
    /**
     * One listener serves the cancel, delete and four More buttons, telling them apart by view
     * identity; the More buttons pass tab index 0 to 3 for artists, tracks, albums and playlists
     * to openMoreResults.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == searchCancelButton) {
                // The keyboard is hidden before leaving the page, then the page is popped from the
                // parent fragment's stack or, with no parent, the activity goes back.
                ActivityHelper.hideSoftInput(getActivity());
                if (getParentFragment() != null) {
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.popBack(getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }

            } else if (v == searchDeleteButton) {
                // Clearing the text fires the TextWatcher with an empty string, which hides the
                // delete button and the searching banner and empties all four adapters without
                // sending a request.
                searchInput.setText("");
            } else if (v == moreArtistsButton) {
                openMoreResults(0);
            } else if (v == moreTracksButton) {
                openMoreResults(1);
            } else if (v == moreAlbumsButton) {
                openMoreResults(2);
            } else if (v == morePlaylistsButton) {
                openMoreResults(3);
            }
        }
    };

    /**
     * Hides the hint on every text change, including a change back to empty, since the text
     * argument is not consulted.
     */
    private void hideSearchHint(String text) {
        searchHintLayout.setVisibility(View.GONE);
    }

    /**
     * The result area stays hidden until the first answer arrives; empty text clears every adapter
     * and returns before any request is sent.
     */
    private void performSearch(String text) {
        searchResultLayout.setVisibility(View.GONE);
        if (StringUtils.isEmpty(text)) {
            artistsAdapter.setData(null);
            albumsAdapter.setData(null);
            tracksAdapter.setData(null);
            playlistsAdapter.setData(null);
            return;
        }

        // Created lazily and reused for every query and category, so stale answers are not told
        // apart by callback instance but by the echoed query text in onSuccess.
        if (searchCallback == null) {
            searchCallback = new SearchCallback();
        }

        // The single-argument URLEncoder.encode uses the platform default charset, so "daft punk"
        // is sent as "daft+punk"; onSuccess decodes the echoed text back to "daft punk" to compare
        // it with the input.
        String searchText = URLEncoder.encode(text);

        artistsFound = false;
        tracksFound = false;
        albumsFound = false;
        playlistsFound = false;
        NapsterApi.search(3, searchText, "artist", true, searchCallback);
        NapsterApi.search(3, searchText, "track", true, searchCallback);
        NapsterApi.search(3, searchText, "album", true, searchCallback);
        NapsterApi.search(3, searchText, "playlist", true, searchCallback);
    }

    /**
     * Reads the current input rather than the last query sent, so the more-results page always
     * searches what is on screen; empty input opens nothing.
     */
    private void openMoreResults(int tabIndex) {
        String searchText = searchInput.getText().toString();
        if (StringUtils.isEmpty(searchText)) {
            return;
        }

        FragRhapsodySearchMore frag = new FragRhapsodySearchMore();
        frag.setSearchText(searchText);
        frag.setTabIndex(tabIndex);
        if (getParentFragment() != null) {
            com.galsaza.view.pagesmsccontent.FragmentNavigator.addFragment(getParentFragment(), frag, true);
        } else {
            replaceFragment(getActivity(), R.id.vfrag, frag, true);
        }
    }

    private void updateDeleteButton(String text) {
        if (StringUtils.isEmpty(text)) {
            searchDeleteButton.setVisibility(View.GONE);
        } else {
            searchDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The banner text is the skin string followed by the quoted query, so typing abc shows the
     * searching prefix then 'abc'.
     */
    private void showSearching(String text) {
        if (StringUtils.isEmpty(text)) {
            searchingLayout.setVisibility(View.GONE);
        } else {
            String searchText = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_Searching");
            loadingText.setText(searchText + "'" + text + "'");
            searchingLayout.setVisibility(View.VISIBLE);
        }
    }

    private SearchCallback searchCallback;

    /**
     * Receives the answers of all four category requests; the category string selects which
     * section, adapter and flag are updated.
     */
    class SearchCallback implements RhapsodySearchListener {
        @Override
        public void onFailure(Throwable error, String category) {
            // Unlike onSuccess, a failure is applied without comparing against the current input,
            // so a failed request for an earlier query still hides that category's section.
            searchingLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);

            if (category.equals("artist")) {
                artistsFound = false;
                artistsResultLayout.setVisibility(View.GONE);
                artistsAdapter.setData(null);
            } else if (category.equals("track")) {
                tracksFound = false;
                tracksResultLayout.setVisibility(View.GONE);
                tracksAdapter.setData(null);
            } else if (category.equals("album")) {
                albumsFound = false;
                albumsResultLayout.setVisibility(View.GONE);
                albumsAdapter.setData(null);
            } else if (category.equals("playlist")) {
                playlistsFound = false;
                playlistsResultLayout.setVisibility(View.GONE);
                playlistsAdapter.setData(null);
            }

            // The empty view appears only when no category currently holds data, counting
            // categories whose requests are still pending as empty.
            if (!artistsFound && !tracksFound && !albumsFound && !playlistsFound) {
                String noResultText = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_NO_Result");
                showEmptyView(rootView, true, noResultText);
            } else {
                showEmptyView(rootView, false, null);
            }
        }

        @Override
        public void onSuccess(List list, String category, String searchText) {
            // The echoed query is decoded so it can be compared with the raw input text. An answer
            // for an older query leaves the layouts and the flags unchanged.
            String decodedText = URLDecoder.decode(searchText);
            String currentText = searchInput.getText().toString();
            // results for an outdated query are discarded
            if (!decodedText.equals(currentText)) {
                return;
            }

            searchingLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);

            // A null list and an empty list both count as no data and hide the section.
            boolean hasData = list != null && list.size() > 0;
            if (category.equals("artist")) {
                artistsFound = hasData;
                artistsResultLayout.setVisibility(artistsFound ? View.VISIBLE : View.GONE);
                // The More button is visible when three or more items came back, so 2 artists
                // leave it INVISIBLE (still taking space) while 3 make it VISIBLE; a null list
                // also makes it VISIBLE, though its section is hidden then.
                moreArtistsButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                artistsAdapter.setData(list);
            } else if (category.equals("track")) {
                tracksFound = hasData;
                tracksResultLayout.setVisibility(tracksFound ? View.VISIBLE : View.GONE);
                moreTracksButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                tracksAdapter.setData(list);
            } else if (category.equals("album")) {
                albumsFound = hasData;
                albumsResultLayout.setVisibility(albumsFound ? View.VISIBLE : View.GONE);
                moreAlbumsButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                albumsAdapter.setData(list);
            } else if (category.equals("playlist")) {
                playlistsFound = hasData;
                playlistsResultLayout.setVisibility(playlistsFound ? View.VISIBLE : View.GONE);
                morePlaylistsButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                playlistsAdapter.setData(list);
            }

            // Because all flags were reset when the query was sent, an early empty answer (for
            // example artists with zero items while tracks are pending) shows the no-result view,
            // and a later answer with data replaces it with the results.
            if (!artistsFound && !tracksFound && !albumsFound && !playlistsFound) {
                String noResultText = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_NO_Result");
                showEmptyView(rootView, true, noResultText);
            } else {
                showEmptyView(rootView, false, null);
            }
        }
    }

    /**
     * Wires input, touch, scroll and list listeners; it needs every view from findViews to be
     * non-null, so it must run after findViews.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();

        searchCancelButton.setOnClickListener(clickListener);
        searchDeleteButton.setOnClickListener(clickListener);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard, since searching already happens on each text
                // change; returning false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                }

                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                updateDeleteButton(text);
                hideSearchHint(text);
                showSearching(text);
                showEmptyView(rootView,false,null);
                performSearch(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
            }
        });

        // A touch on the background drops focus and hides the keyboard; returning false lets the
        // touch continue to the views below.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rootView.hasFocus()) {
                    rootView.clearFocus();
                    hideKeyboard();
                }
                return false;
            }
        });

        // Each result list gets its own listener tagged with the category string that selects the
        // branch in onItemClick.
        artistsList.setOnItemClickListener(new SearchItemClickListener("artist"));
        tracksList.setOnItemClickListener(new SearchItemClickListener("track"));
        albumsList.setOnItemClickListener(new SearchItemClickListener("album"));
        playlistsList.setOnItemClickListener(new SearchItemClickListener("playlist"));

        moreArtistsButton.setOnClickListener(clickListener);
        moreTracksButton.setOnClickListener(clickListener);
        moreAlbumsButton.setOnClickListener(clickListener);
        morePlaylistsButton.setOnClickListener(clickListener);

        // Any scroll of the results hides the keyboard.
        scrollView2.setScrollListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                hideKeyboard();
            }
        });
    }

    /**
     * Maps a tapped row to the matching detail page; the constructor's parameter named index holds
     * the category string, not a number.
     */
    private class SearchItemClickListener implements AdapterView.OnItemClickListener {
        private String category;
        public SearchItemClickListener(String index) {
            this.category = index;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (category.equals("artist")) {
                // Clicks are ignored when the adapter has no data or the position lies outside the
                // current list, so a tap while results are being replaced does not read a wrong
                // index.
                if (artistsAdapter.getData() == null || artistsAdapter.getData().size() == 0) {
                    return;
                }

                if (position < 0 || position >= artistsAdapter.getData().size()) {
                    return;
                }

                Artist artist = artistsAdapter.getData().get(position);
                FragRhapsodyArtistDetail frag = new FragRhapsodyArtistDetail();
                frag.setArtist(artist);
                if (getParentFragment() != null) {
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                }
            } else if (category.equals("track")) {
                if (tracksAdapter.getData() == null || tracksAdapter.getData().size() == 0) {
                    return;
                }

                if (position < 0 || position >= tracksAdapter.getData().size()) {
                    return;
                }

                Tracks trackItem = tracksAdapter.getData().get(position);
                // A track opens its album's detail page along with the track id; a track without
                // an album does nothing.
                Album albumItem = trackItem.album;
                if (albumItem == null) {
                    return;
                }

                FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                frag.setTrackId(trackItem.id);
                frag.setAlbum(albumItem);
                if (getParentFragment() != null) {
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                }
            } else if (category.equals("album")) {
                if (albumsAdapter.getData() == null || albumsAdapter.getData().size() == 0) {
                    return;
                }

                if (position < 0 || position >= albumsAdapter.getData().size()) {
                    return;
                }

                Album albumItem = albumsAdapter.getData().get(position);
                FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                frag.setAlbum(albumItem);
                if (getParentFragment() != null) {
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                }
            } else if (category.equals("playlist")) {
                if (playlistsAdapter.getData() == null || playlistsAdapter.getData().size() == 0) {
                    return;
                }

                if (position < 0 || position >= playlistsAdapter.getData().size()) {
                    return;
                }

                // A playlist opens the page listing its tracks, using the same parent-or-activity
                // placement as the other categories.
                Playlists playlistsItem = playlistsAdapter.getData().get(position);
                FragRhapsodyPlaylistTracks frag = new FragRhapsodyPlaylistTracks();
                frag.setPlaylist(playlistsItem);
                if (getParentFragment() != null) {
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls, so views, listeners and skin are set up only on
        // first creation and a returning fragment keeps its old results.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_search, null);
            findViews();
            bindListeners();
            applySkin();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding the keyboard here uses getActivity and searchInput, both read inside
        // hideKeyboard.
        hideKeyboard();
    }

    @Override
    public void applySkin() {
        super.applySkin();

        // Skin pass: generic styling first, then the search icon tint, hint colour, and the title
        // and More colours of each section.
        ViewUtils.styleViews(rootView, true);
        int rColor = ThemeColors.primaryTextColor;

        Drawable rawDraw = SkinResources2.getSkinDrawable(WAApplication.instance, 0,"icon_available_search_an");
        if (rawDraw != null) {
            rawDraw = SkinResources2.tintDrawable(WAApplication.instance, rawDraw, ThemeColors.tabIdleColor);
        }

        if (rawDraw != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // the minimum size first; without a drawable the icon and its text colour are left as
            // they were.
            rawDraw.setBounds(0, 0, rawDraw.getMinimumWidth(), rawDraw.getMinimumHeight());
            searchIconText.setCompoundDrawables(null, rawDraw, null, null);
            searchIconText.setTextColor(ThemeColors.tabTextColor);
        }

        hintText.setTextColor(ThemeColors.tabIdleColor);

        // Title and More colours are applied per section only when both views were found.
        if (moreArtistsButton != null && artistsTitle != null) {
            moreArtistsButton.setTextColor(rColor);
            artistsTitle.setTextColor(rColor);
        }

        if (moreTracksButton != null && tracksTitle != null) {
            moreTracksButton.setTextColor(rColor);
            tracksTitle.setTextColor(rColor);
        }

        if (moreAlbumsButton != null && albumsTitle != null) {
            moreAlbumsButton.setTextColor(rColor);
            albumsTitle.setTextColor(rColor);
        }

        if (morePlaylistsButton != null && playlistsTitle != null) {
            morePlaylistsButton.setTextColor(rColor);
            playlistsTitle.setTextColor(rColor);
        }
    }

    @Override
    public void findViews() {
        // Finds every view and sets skin strings and adapters; bindListeners and applySkin depend
        // on the fields filled here.
        super.findViews();

        searchInput = (EditText) rootView.findViewById(R.id.et_search);
        searchDeleteButton = (Button) rootView.findViewById(R.id.search_delete);
        searchCancelButton = (TextView) rootView.findViewById(R.id.search_cancel);

        initPageView(rootView);

        // hint
        searchHintLayout = (RelativeLayout) rootView.findViewById(R.id.layout_search_hint);
        hintText = (TextView) rootView.findViewById(R.id.vtxt1);
        String hintStr = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_Search_for_artists__albums__tracks__and_even_playlists");
        hintText.setText(hintStr);

        searchIconText = (TextView) rootView.findViewById(R.id.tv_search_icon);
        // The icon caption is two skin strings joined with nothing between them.
        String iconTxt = SkinResources2.getString("napster_Find_") + SkinResources2.getString("napster_your_favorite_music_n");
        searchIconText.setText(iconTxt);

        // searching
        searchingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_searching);
        loadingImage = (ImageView)rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.tv_loading);

        // result, artists
        searchResultLayout = (RelativeLayout) rootView.findViewById(R.id.layout_search_result);
        artistsResultLayout = rootView.findViewById(R.id.layout_artists_search_result);
        artistsTitle = (TextView)rootView.findViewById(R.id.tv_artist_title);
        artistsTitle.setText(SkinResources2.getSkinString(WAApplication.instance, 0,"napster_Artists"));
        moreArtistsButton = (Button)rootView.findViewById(R.id.btn_search_more_artists);
        String artistTxt = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_More");
        moreArtistsButton.setText(artistTxt + " >");
        artistsList = (ExpendListView) rootView.findViewById(R.id.vlist_search_result_artists);
        // Each section's adapter receives this fragment and is bound to its list here;
        // SearchCallback later swaps the data through setData.
        artistsAdapter = new NapsterArtistAdapter(this);
        artistsList.setAdapter(artistsAdapter);

        // result, tracks
        tracksResultLayout = rootView.findViewById(R.id.layout_tracks_search_result);
        tracksTitle = (TextView)rootView.findViewById(R.id.tv_tracks_title);
        tracksTitle.setText(SkinResources2.getSkinString(WAApplication.instance, 0,"napster_Tracks"));
        moreTracksButton = (Button)rootView.findViewById(R.id.btn_search_more_tracks);
        String tracksTxt = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_More");
        moreTracksButton.setText(tracksTxt + " >");
        tracksList = (ExpendListView) rootView.findViewById(R.id.vlist_search_result_tracks);
        tracksAdapter = new NapsterTrackAdapter(this);
        tracksList.setAdapter(tracksAdapter);

        // result, albums
        albumsResultLayout = rootView.findViewById(R.id.layout_albums_search_result);
        albumsTitle = (TextView)rootView.findViewById(R.id.tv_albums_title);
        albumsTitle.setText(SkinResources2.getSkinString(WAApplication.instance, 0,"napster_Albums"));
        moreAlbumsButton = (Button)rootView.findViewById(R.id.btn_search_more_albums);
        String albumsTxt = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_More");
        moreAlbumsButton.setText(albumsTxt + " >");
        albumsList = (ExpendListView) rootView.findViewById(R.id.vlist_search_result_albums);
        albumsAdapter = new NapsterAlbumAdapter(this);
        albumsList.setAdapter(albumsAdapter);

        // result, playlists
        playlistsResultLayout = rootView.findViewById(R.id.layout_playlists_search_result);
        playlistsTitle = (TextView)rootView.findViewById(R.id.tv_playlists_title);
        playlistsTitle.setText(SkinResources2.getSkinString(WAApplication.instance, 0,"napster_Playlists"));
        morePlaylistsButton = (Button)rootView.findViewById(R.id.btn_search_more_playlists);
        String playlistsTxt = SkinResources2.getSkinString(WAApplication.instance, 0,"napster_More");
        morePlaylistsButton.setText(playlistsTxt + " >");
        playlistsList = (ExpendListView) rootView.findViewById(R.id.vlist_search_result_playlists);
        playlistsAdapter = new NapsterPlaylistAdapter(this);
        playlistsList.setAdapter(playlistsAdapter);

        scrollView2 = (ObserveScrollView)rootView.findViewById(R.id.main_view);

        searchInput.setHint(SkinResources2.getString("napster_Search"));
        // Focus starts in the search box so typing begins at once.
        searchInput.requestFocus();
        searchCancelButton.setText(SkinResources2.getString("napster_Cancel"));

        // The loading animation is started once and loops forever; whether it is seen depends only
        // on searchingLayout's visibility, and the cast needs the image background to be an
        // AnimationDrawable.
        final AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage.getBackground();
        frameAnimation.setOneShot(false);
        frameAnimation.start();
    }

    @Override
    public void update(Observable o, final Object arg) {
        super.update(o, arg);

        if (arg instanceof MessageMenuObject) {
            MessageMenuObject msg = (MessageMenuObject)arg;
            if (msg.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tracksAdapter != null)
                            tracksAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Hides the soft keyboard through the search box's window token; it needs the fragment to
     * still be attached so getActivity is not null.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }
}
