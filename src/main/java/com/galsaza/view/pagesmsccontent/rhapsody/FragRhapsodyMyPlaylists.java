/*
 * Shows the signed-in user's Napster playlists in a list sorted by a first-letter key, with a
 * section header pinned above the list, and lets the user create new playlists through an input
 * dialog. onCreateView inflates the layout once and runs initViews, bindListeners and applyTheme
 * in that order. Each time the page is entered, the playlists are fetched, and
 * PlaylistsLoadCallback assigns sort letters, sorts the list, hands it to the adapter and
 * refreshes the header. When setAddToPlaylistData or setContent makes contentType 1 or 2, tapping
 * a playlist adds the chosen track or album to it instead of opening it. The shared playlists
 * field is read by the adapter, the scroll listener and the sort lookups.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.rhapsody.ItemCallback;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.rhapsody.PlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.view.dlg.InputDialog2;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterParser;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Uses rootView, handler, requestTag and context without declaring them, so they come from
 * FragRhapsodyBase.
 */
public class FragRhapsodyMyPlaylists extends FragRhapsodyBase {
    private ListView playlistList;
    private PlaylistAdapter playlistAdapter;

    private TextView        createPlaylistButton;
    private LinearLayout    sortHeaderLayout;
    private TextView        sortHeaderText;

    /**
     * Stays null until a load or a create succeeds. Each refresh replaces it with the new list
     * built by assignSortLetters and passes that same list to the adapter.
     */
    private List<Playlists> playlists;
    private FragRhapsodyMyPlaylists.SortLetterComparator sortComparator;
    /**
     * Created lazily and then reused, so every refresh of this fragment's list goes through one
     * callback instance.
     */
    FragRhapsodyMyPlaylists.PlaylistsLoadCallback playlistsLoader;

    private Button backButton = null;
    private TextView titleText = null;
    private Button moreButton = null;

    // 用于歌单的处理
    private int lastScrollPosition = -1;
    private Tracks selectedTrack = null;
    private Album selectedAlbum = null;

    // 内容类型：0表示浏览歌单，1表示添加单曲，2表示添加专辑
    private int contentType = 0;

    // 来源类型：为1时添加单曲成功后打开全局播放
    private int sourceType;

    //-------------------------------------------------------------------------------------------//

    /**
     * Makes this page a picker: type 1 adds track, type 2 adds album's tracks to the playlist
     * tapped; 0 browses.
     */
    public void setAddToPlaylistData(int type, Tracks track, Album album) {
        // Stores both references whatever the type. The click handler reads only the one that
        // matches contentType.
        this.contentType = type;
        this.selectedTrack = track;
        this.selectedAlbum = album;
    }

    @Override
    public void initViews() {
        // These lookups need rootView to be inflated already, so initViews must only run from
        // onCreateView after the inflate call.
        backButton = (Button)rootView.findViewById(R.id.vback);
        titleText = (TextView)rootView.findViewById(R.id.vtitle);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        // An INVISIBLE view gets no touch events, so clickListener's search branch can't be
        // reached by tapping this button while it stays hidden.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);
        titleText.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Playlists"));

        createPlaylistButton = (TextView)rootView.findViewById(R.id.create_new_playlist);
        createPlaylistButton.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Create_New_Playlist"));

        playlistList = (ListView)rootView.findViewById(R.id.vlist);

        // 排序列表头
        sortHeaderLayout = (LinearLayout)rootView.findViewById(R.id.title_layout);
        // Kept hidden until a non-empty list loads. PlaylistsLoadCallback and updateSortHeader
        // then make it VISIBLE.
        sortHeaderLayout.setVisibility(View.GONE);
        sortHeaderText = (TextView)rootView.findViewById(R.id.title_layout_catalog);
        sortComparator = new FragRhapsodyMyPlaylists.SortLetterComparator();

        // playlists is normally still null here. Real data reaches the adapter later through
        // setPlaylists.
        playlistAdapter = new PlaylistAdapter(getActivity(), playlists);
        playlistList.setAdapter(playlistAdapter);
        playlistList.setDividerHeight(0);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        createPlaylistButton.setOnClickListener(clickListener);

        // 选中了某个歌单，跳转到歌单歌曲列表
        playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Playlists playlist = playlistAdapter.getItem(position);
                LogManager.Logger2.e("MUZO-UI", "FragRhapsodyMyPlaylists playlistId:" + playlist.id + "   " + playlist.name);

                // Browse mode opens the playlist's track page. Modes 1 and 2 turn the tap into an
                // add request against the tapped playlist.
                if (contentType == 0) {
                    FragRhapsodyPlaylistTracks tracksFrag = new FragRhapsodyPlaylistTracks();
                    tracksFrag.setPlaylist(playlist);
                    tracksFrag.setMyPlaylist(true);
                    // Hands the tracks page a reference back to this fragment.
                    // removePlaylistFromList is public so this list can be updated from outside.
                    tracksFrag.setMyPlaylistsFragment(FragRhapsodyMyPlaylists.this);

                    // Inside a parent fragment, navigation goes through that parent's stack.
                    // Otherwise the page replaces the activity's vfrag container. The back and
                    // search handlers follow the same rule.
                    if (getParentFragment() != null) {
                        FragmentNavigator.addFragment(getParentFragment(), tracksFrag, true);
                    } else {
                        replaceFragment(getActivity(), R.id.vfrag, tracksFrag, true);
                    }
                } else if (contentType == 1){
                    // 添加歌曲到歌单
                    if (selectedTrack == null) {
                        return;
                    }

                    addTrackToPlaylist(selectedTrack, playlist);
                } else if (contentType == 2){
                    // 添加专辑中的所有歌曲到歌单
                    if (selectedAlbum == null || selectedAlbum.tracks == null || selectedAlbum.tracks.size() == 0) {
                        return;
                    }

                    addAlbumTracksToPlaylist(selectedAlbum, playlist);
                }
            }
        });

        // 歌单列表滚动
        playlistList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Scroll events can arrive before any data loads. With an empty list there is no
                // header to position.
                if (playlists == null || playlists.size() == 0) {
                    return;
                }

                // Sort letters are handled as char codes. findSortLetter gives -1 past the end of
                // the list, so on the last row position becomes -1 and the push-up branch below
                // never runs.
                int firstLetter = findSortLetter(firstVisibleItem);
                int firstNextLetter = findSortLetter(firstVisibleItem + 1);
                // position is the index where the next row's letter section starts. If it equals
                // firstVisibleItem + 1, the next row opens a new section and must push the current
                // header up.
                int position = findSortPosition(firstNextLetter);

                // The header is reset to its resting margin and relabelled only when the top row
                // changes, not on every scroll pixel.
                if (firstVisibleItem != lastScrollPosition) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)sortHeaderLayout.getLayoutParams();
                    params.topMargin = 0;
                    sortHeaderLayout.setLayoutParams(params);
                    // The label is the sort letter of the first playlist in the top row's section,
                    // which is the top row's own letter.
                    sortHeaderText.setText(playlists.get(findSortPosition(firstLetter)).getSortLetters());
                }

                if (position == firstVisibleItem + 1) {
                    View view1 = view.getChildAt(0);
                    if (view1 != null) {
                        int headerHeight = sortHeaderLayout.getHeight();
                        int bottom = view1.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)sortHeaderLayout.getLayoutParams();

                        // Example: with a 40 px header and the top child's bottom at 25 px,
                        // pushedDistance is -15, so the header slides 15 px up as the next section
                        // arrives.
                        if (bottom < headerHeight) {
                            float pushedDistance = bottom - headerHeight;
                            params.topMargin = (int)pushedDistance;
                            sortHeaderLayout.setLayoutParams(params);
                        } else {
                            // Once the top child's bottom is at or below the header height, the
                            // margin is reset, but only if it was shifted, to avoid needless
                            // layout passes.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                sortHeaderLayout.setLayoutParams(params);
                            }
                        }
                    }
                }

                lastScrollPosition = firstVisibleItem;
            }
        });
    }

    //-------------------------------------------------------------------------------------------//

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so a later onCreateView call returns the same view without inflating
        // it again or adding more listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_my_playlists, null);
            initViews();
            bindListeners();

            applyTheme();
        }

        return rootView;
    }

    @Override
    protected void onFragmentEntered() {
        super.onFragmentEntered();

        // Runs on every entry, so coming back to this page fetches the playlists again.
        showLoadingDialog(SkinResources2.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request is posted 150 ms later on the base class handler. The load callback
                // is created only once and then reused.
                if (playlistsLoader == null) {
                    playlistsLoader = new PlaylistsLoadCallback();
                }

                NapsterApi.getUserPlaylists(requestTag, playlistsLoader, true);
            }
        }, 150L);
    }

    //-------------------------------------------------------------------------------------------//

    @Override
    public void applyTheme() {
        // The skin is applied first so the explicit theme colours set below override it.
        ViewUtils.applySkin(rootView, true);

        if (createPlaylistButton != null) {
            createPlaylistButton.setTextColor(ThemeColors.tabTextColor);
        }

        if (sortHeaderText != null) {
            sortHeaderText.setBackgroundColor(ThemeColors.tabIdleColor);
            sortHeaderText.setTextColor(ThemeColors.tabTextColor);
        }
    }

    /**
     * One listener serves all three buttons and tells them apart by view identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(FragRhapsodyMyPlaylists.this.getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            } else if (view == moreButton) {
                FragRhapsodySearch searchView = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), searchView, true);
                } else {
                    replaceFragment(getActivity(), R.id.vfrag, searchView, true);
                }
            } else if (view == createPlaylistButton) {
                showCreatePlaylistDialog();
            }
        }
    };

    //-------------------------------------------------------------------------------------------//

    // 打开全局播放
    private void openAllPlayControl() {
        if (getActivity() != null) {
            // The cast expects the host activity to be MusicContentPagersActivity. The getActivity
            // check skips the launch while the fragment is detached.
            MusicContentPagersActivity activity = (MusicContentPagersActivity)getActivity();
            Intent intent = new Intent(activity, AllPlayControlActivity.class);
            activity.startActivity(intent);
            // The new page slides in from the bottom, and 0 means no exit animation for this
            // activity.
            activity.overridePendingTransition(R.anim.dlg_bottom_in, 0);
        }
    }

    // 更新列表头显示
    private void updateSortHeader(List<Playlists> playlists) {
        // The header letter comes from the list's current first visible row. Empty checks use the
        // parameter, but the lookups read the playlists field, so callers pass that field itself.
        int firstLetter = findSortLetter(playlistList.getFirstVisiblePosition());
        if (playlists == null || playlists.size() == 0) {
            sortHeaderLayout.setVisibility(View.INVISIBLE);
            showEmptyView(rootView, true, SkinResources2.getString(WAApplication.instance, 0, "napster_Create_playlists_to_play_"));
        } else {
            sortHeaderLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);
            sortHeaderText.setText(playlists.get(findSortPosition(firstLetter)).getSortLetters());
        }
    }

    // 添加专辑到歌单并返回
    private void addAlbumToPlaylist(Album album, final Playlists playlist) {
        // Shows no loading dialog itself and relies on the one addAlbumTracksToPlaylist opened. On
        // success it hides that dialog, shows a toast with the album name and the playlist name,
        // and leaves the page the same way the back button does.
        NapsterApi.addTracksToPlaylist(requestTag, album.tracks, playlist.id, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                String failedText = SkinResources2.getString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, failedText);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Object o) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                String addSuccess = album.name + " " + SkinResources2.getString(WAApplication.instance, 0, "napster_added_to") + " " + playlist.name;
                WAApplication.instance.showToast(getActivity(), true, addSuccess);

                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(FragRhapsodyMyPlaylists.this.getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        });
    }

    // 添加专辑内所有歌曲到已有歌单
    private void addAlbumTracksToPlaylist(final Album album, final Playlists playlist) {
        // The delayed hide closes the loading dialog after 5 s even if no callback arrives. It is
        // not removed when a callback comes first, so it still runs later.
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "napster_Adding____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 5000L);
        // Fetches the playlist's current tracks first, so the add request can be built from the
        // album tracks plus the tracks already in the playlist.
        NapsterApi.getPlaylistTracks(playlist.id, new ListCallback<Tracks>() {
            @Override
            public void onSuccess(List<Tracks> tracks) {
                // The playlist's current tracks are appended to a copy of album.tracks. The
                // request in addAlbumToPlaylist then carries the album's tracks followed by
                // the existing ones, and the album keeps its own list afterwards.
                List<Tracks> albumTracks = album.tracks;
                // If the playlist has no tracks, or the call returns null, the album's own list is
                // sent unchanged.
                if (tracks != null && tracks.size() != 0) {
                    album.tracks = new ArrayList<>(albumTracks);
                    album.tracks.addAll(tracks);
                }

                addAlbumToPlaylist(album, playlist);
                album.tracks = albumTracks;
            }

            @Override
            public void onFailure(Throwable throwable) {
                String failedText = SkinResources2.getString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, failedText);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, false);
    }

    // 添加某首歌曲到已有歌单
    private void addTrackToPlaylist(final Tracks track, final Playlists playlist) {
        // Same loading pattern as the album path: the dialog is shown, a 5 s fallback hide is
        // posted, and each callback also hides it.
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "napster_Adding____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 5000L);
        NapsterApi.addTrackToPlaylist(requestTag, track.id, playlist.id, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                String failedText = SkinResources2.getString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, failedText);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Object o) {
                String addSuccess = track.name + " " + SkinResources2.getString(WAApplication.instance, 0, "napster_added_to") + " " + playlist.name;
                WAApplication.instance.showToast(getActivity(), true, addSuccess);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                // 满足条件时跳转到全局播放页面
                if (AppConfig.allPlayControlEnabled && sourceType == 1) {
                    MusicContentPagersActivity activity = (MusicContentPagersActivity)getActivity();
                    activity.refreshTabs(true);
                    openAllPlayControl();
                    return;
                }

                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(FragRhapsodyMyPlaylists.this.getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        });
    }

    // 显示创建歌单的Dialog
    InputDialog2 createDialog = null;
    private void showCreatePlaylistDialog() {
        // 先取消已存在的Dialog
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
            createDialog = null;
        }

        createDialog = new InputDialog2(getActivity(), R.style.CustomDialog);
        createDialog.setDialogTitle(SkinResources2.getSkinString("napster_Create_New_Playlist"));
        createDialog.setMessage(SkinResources2.getSkinString("napster_Enter_a_name_for_the_new_playlist"));
        createDialog.setCancelButton(SkinResources2.getString(WAApplication.instance, 0, "napster_Cancel"), ThemeColors.tabSelectedColor);
        createDialog.setConfirmButton(SkinResources2.getString(WAApplication.instance, 0, "napster_Create"), ThemeColors.tabSelectedColor);
        // Taps outside the dialog don't close it. Only Cancel or Create do.
        createDialog.setCancelOnOutside(false);

        createDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Confirm and Cancel both call dismiss, so this listener hides the keyboard on
                // every way out of the dialog.
                hideKeyboard(createDialog.inputEditText);
            }
        });

        createDialog.setInputListener(new InputDialog2.InputDialogListener() {
            @Override
            public void onConfirm(String s) {
                // The dialog closes before the name is checked, so an empty name closes it without
                // sending a create request.
                createDialog.dismiss();

                if (StringUtils.isEmpty(s) == true) {
                    return;
                }

                createPlaylist(s);
            }

            @Override
            public void onCancel() {
                createDialog.dismiss();
            }
        });

        createDialog.setInputValidator(new InputDialog2.InputValidator() {
            @Override
            public void validate(CharSequence charSequence, Button button) {
                // Example: typing "a" gives length 1, so Create turns active and is enabled.
                // Deleting it again greys out and disables the button.
                if (charSequence.length() <= 0) {
                    button.setTextColor(ThemeColors.tabIdleColor);
                    button.setEnabled(false);
                } else {
                    button.setTextColor(ThemeColors.tabSelectedColor);
                    button.setEnabled(true);
                }
            }
        });

        createDialog.show();
    }

    protected void hideKeyboard(EditText editText) {
        // Uses the inherited context. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
        // explicitly.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 收到创建歌单的请求后的回调
    FragRhapsodyMyPlaylists.PlaylistAddCallback addCallback = null;
    private void createPlaylist(String playlistName) {
        // Checks again for empty input because this method may also be called from somewhere other
        // than the dialog.
        if (StringUtils.isEmpty(playlistName) == true) {
            return;
        }

        if (addCallback == null) {
            addCallback = new FragRhapsodyMyPlaylists.PlaylistAddCallback();
        }

        NapsterApi.createPlaylist(requestTag, playlistName, addCallback);
    }

    //-------------------------------------------------------------------------------------------//

    // 设置内容类型
    public void setContent(int contentType, Tracks tracks, Album album) {
        // Unlike setAddToPlaylistData, only the reference that matches the type is stored. Type 0
        // keeps any earlier selection, which browse mode ignores.
        this.contentType = contentType;
        if (contentType == 0) {
            return;
        } else if (contentType == 1){
            this.selectedTrack = tracks;
        } if (contentType == 2) {
            selectedAlbum = album;
        }
    }

    // 设置源类型
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    //-------------------------------------------------------------------------------------------//

    // 当删除了某个歌单后，更新列表
    public void removePlaylistFromList(Playlists playlist) {
        // Walks backwards so removing by index doesn't skip the element that shifts into the freed
        // slot. Every entry with a matching id is removed, duplicates included.
        for (int i = playlists.size() - 1; i >= 0; i--) {
            if (playlists.get(i).id.equals(playlist.id)) {
                playlists.remove(i);
            }
        }

        // The list is re-sorted and shown at once, and then fetched again so the server's copy
        // replaces it when the request succeeds.
        playlists = assignSortLetters(playlists);
        Collections.sort(playlists, sortComparator);
        playlistAdapter.setPlaylists(playlists);
        updateSortHeader(playlists);

        if (playlistsLoader == null) {
            playlistsLoader = new FragRhapsodyMyPlaylists.PlaylistsLoadCallback();
        }

        NapsterApi.getUserPlaylists(requestTag, playlistsLoader, false);
    }

    //-------------------------------------------------------------------------------------------//

    class PlaylistsLoadCallback implements ListCallback<Playlists> {
        @Override
        public void onSuccess(List<Playlists> value) {
            // On an empty result only the header and the empty view change. The playlists field
            // and the adapter keep their previous contents.
            if (value == null || value.size() == 0) {
                sortHeaderLayout.setVisibility(View.INVISIBLE);
                showEmptyView(rootView, true, SkinResources2.getString(WAApplication.instance, 0, "napster_Create_playlists_to_play_"));
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                return;
            }

            sortHeaderLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);

            // assignSortLetters returns a new list holding the same playlist objects, so the sort
            // below reorders that new list and leaves the callback's argument untouched.
            playlists = assignSortLetters(value);
            Collections.sort(playlists, sortComparator);
            playlistAdapter.setPlaylists(playlists);
            updateSortHeader(playlists);

            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // On failure only the loading dialog is hidden, and whatever list was shown stays on
            // screen.
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    }

    //-------------------------------------------------------------------------------------------//

    // 返回首字母为指定字符的第一个歌单的位置
    public int findSortPosition(int sectionIndex) {
        if (playlists == null || playlists.size() == 0) {
            return -1;
        }

        for (int i = 0; i < playlists.size(); i++) {
            String sortStr = playlists.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the char code of the row's sort letter, or -1 for an empty list or an index out of
     * range. Example: a row whose letter is "A" gives 65.
     */
    public int findSortLetter(int position) {
        if (playlists == null || playlists.size() == 0) {
            return -1;
        }

        if (position < 0 || position >= playlists.size()) {
            return -1;
        }

        return playlists.get(position).getSortLetters().charAt(0);
    }

    /**
     * Takes the first character of CharacterParser's sort string for the name and upper-cases it.
     * A to Z is kept and anything else becomes "#". Example: a sort string starting "r" gives "R",
     * and one starting "9" gives "#". It changes the passed objects in place.
     */
    private List<Playlists> assignSortLetters(List<Playlists> data) {
        List<Playlists> result = new ArrayList<Playlists>();

        for (int i = 0 ; i < data.size() ; i ++) {
            Playlists playlist = data.get(i);
            String pinyin = CharacterParser.getInstance().toSortString(data.get(i).name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                playlist.setSortLetters(sortString.toUpperCase());
            } else {
                playlist.setSortLetters("#");
            }

            result.add(playlist);
        }

        return result;
    }

    /**
     * Equal letters compare as 0, and Collections.sort is stable, so playlists in the same section
     * keep their incoming order. "@" sorts before everything and "#" after everything.
     */
    private class SortLetterComparator implements Comparator<Playlists> {
        @Override
        public int compare(Playlists friend, Playlists t1) {
            if (friend.getSortLetters().equals(t1.getSortLetters())) {
                return 0;
            } else if (friend.getSortLetters().equals("@") || t1.getSortLetters().equals("#")) {
                return -1;
            } else if (friend.getSortLetters().equals("#") || t1.getSortLetters().equals("@")) {
                return 1;
            } else {
                return friend.getSortLetters().compareTo(t1.getSortLetters());
            }
        }
    }

    //-------------------------------------------------------------------------------------------//

    class PlaylistAddCallback implements ItemCallback<Playlists> {
        @Override
        public void onSuccess(Playlists value) {
            // A null result is ignored, and the list and UI stay unchanged.
            if (value == null) {
                return;
            }

            if (playlists == null) {
                playlists = new ArrayList<>();
            }
            // The new playlist is added to the list at once so it shows before the refresh request
            // below returns.
            playlists.add(value);

            playlists = assignSortLetters(playlists);
            Collections.sort(playlists, sortComparator);
            playlistAdapter.setPlaylists(playlists);
            updateSortHeader(playlists);

            if (playlistsLoader == null) {
                playlistsLoader = new FragRhapsodyMyPlaylists.PlaylistsLoadCallback();
            }

            NapsterApi.getUserPlaylists(requestTag, playlistsLoader, false);
        }

        @Override
        public void onFailure(Throwable throwable) {

        }
    }

    //-------------------------------------------------------------------------------------------//
}
