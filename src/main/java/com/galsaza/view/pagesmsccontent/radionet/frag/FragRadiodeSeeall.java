/*
 * Shows the user's playlists as a list grouped by initial letter, with a pinned section header
 * that follows scrolling, and lets the user create a playlist or add tracks to one. loadPlaylists
 * fetches the playlists after a short delay. PlaylistsLoadCallback then gives each one a sort
 * letter with assignSortLetters, orders them with PlaylistSortComparator, hands them to the
 * adapter and sets the header through refreshSectionHeader. The playlists field feeds the adapter,
 * the section lookups and the scroll listener, so it is reassigned and re-sorted before every
 * setData. Tapping a row opens its tracks or, depending on pickMode, adds the selected track or
 * tracks to it and goes back on success.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinStrings;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.rhapsody.ItemCallback;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.adapter.rhapsody.PlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.InputDialog2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterParser;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPlaylistTracks;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodySearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import config.ThemeColors;

/**
 * The base class supplies rootView, deviceIp, handler, context, showLoading, showEmptyView and
 * initPageView, which this page uses without declaring them.
 */
public class FragRadiodeSeeall extends FragTabRadioNetBase {
    private Button backButton = null;
    private TextView titleText = null;
    private Button moreButton = null;

    private TextView createPlaylistButton;
    private ListView playlistListView;

    private LinearLayout sectionHeaderLayout;

    private TextView sectionHeaderText;
    /**
     * Stays null until the first load or create succeeds, which is why every reader checks it for
     * null or empty first.
     */
    private List<Playlists> playlists ;
    private PlaylistAdapter playlistAdapter;

    private PlaylistSortComparator sortComparator;
    /**
     * Starts at -1, which is no valid row, so the first onScroll call always resets the header
     * margin and text.
     */
    private int lastScrollPosition = -1;

    /**
     * Read only when pickMode is 1, as the single track to add to the tapped playlist.
     */
    private Tracks selectedTrack = null;
    /**
     * Read only when pickMode is 2, as the batch of tracks to add to the tapped playlist.
     */
    private List<Tracks> selectedTracks = null;


    /**
     * Orders playlists by their sort letter, with "@" first, ordinary letters by String order and
     * "#" last. For example, "B" against "#" matches the first special branch because o2 is "#",
     * so the result is -1 and B comes first. "#" against "@" matches that branch too, because o2
     * is not "#" and the check on o2 being "#" fails only for the other pair.
     */
    private class PlaylistSortComparator implements Comparator<Playlists> {
        @Override
        public int compare(Playlists o1, Playlists o2) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                // Equal letters return 0 first, so "#" against "#" never reaches the special-case
                // branches below. That keeps the ordering consistent.
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }



    /**
     * Only one create dialog is kept. The confirm, cancel and dismiss handlers all reach it
     * through this field rather than a local.
     */
    InputDialog2 newPlaylistDialog = null;
    PlaylistCreateCallback createPlaylistCallback = null;
    /**
     * Selects what a row tap does: 0 opens the playlist, 1 adds selectedTrack and 2 adds
     * selectedTracks. Any other value makes a tap do nothing.
     */
    private int pickMode = 0;

    /**
     * A single listener shared by three buttons, told apart by identity comparison with the fields
     * set in initViews.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                    FragmentNavigator.goBack(getActivity());
            } else if (view == moreButton) {
                FragRhapsodySearch fragSearch = new FragRhapsodySearch();
                FragTabRadioNetBase.addFragment(getActivity(), R.id.vfrag, fragSearch, true);
            } else if (view == createPlaylistButton) {
                showCreatePlaylistDialog();
            }
        }
    };

    /**
     * Builds a new input dialog each time it is called. Confirm is enabled only while the input is
     * non-empty, and a non-empty confirmed name leads to createPlaylist.
     */
    private void showCreatePlaylistDialog() {
        // A dialog that is still showing is dismissed before the field is overwritten, so two
        // create dialogs never show at once.
        if (newPlaylistDialog != null) {
            if (newPlaylistDialog.isShowing()) {
                newPlaylistDialog.dismiss();
                newPlaylistDialog = null;
            }
        }

        newPlaylistDialog = new InputDialog2(getActivity(), R.style.CustomDialog);
        newPlaylistDialog.setTitle(SkinStrings.getString("radionet_Create_New_Playlist"));
        newPlaylistDialog.setMessage(SkinStrings.getString("Enter a name for this playlist"));
        newPlaylistDialog.setNegativeButton(SkinStrings.getString("radionet_Cancel"), ThemeColors.tabSelectedColor);
        newPlaylistDialog.setPositiveButton(SkinStrings.getString("radionet_Confirm"), ThemeColors.tabSelectedColor);
        newPlaylistDialog.setInputCancelable(false);
        newPlaylistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads the field instead of the dialog argument, so this depends on
                // newPlaylistDialog still pointing at the dialog being dismissed.
                hideKeyboard(newPlaylistDialog.inputEditText);
            }

        });
        newPlaylistDialog.setDialogListener(new InputDialog2.InputDialogListener() {

            @Override
            public void onConfirm(String text) {
                newPlaylistDialog.dismiss();
                // Empty text is checked again here even though the validator disables confirm for
                // empty input.
                if (StringUtils.isEmpty(text)) {
                    return;
                }
                createPlaylist(text);
            }

            @Override
            public void onCancel() {
                newPlaylistDialog.dismiss();
            }

        });
        newPlaylistDialog.setInputValidator(new InputDialog2.InputValidator() {
            @Override
            public void validate(CharSequence text, Button confirmBtn) {
                // Runs with the current input and the confirm button. For example, typing "a"
                // gives length 1, which colors and enables the button, and deleting it back to
                // length 0 grays it and disables it again.
                if (text.length() > 0) {
                    confirmBtn.setTextColor(WAApplication.instance.getResources().getColor(R.color.rhapsody_sign_up));
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setTextColor(WAApplication.instance.getResources().getColor(R.color.dark_gray));
                    confirmBtn.setEnabled(false);
                }
            }
        });
        newPlaylistDialog.show();
    }

    /**
     * Reuses one PlaylistCreateCallback across all creates. The new playlist reaches the list only
     * through that callback's onSuccess.
     */
    private void createPlaylist(String playlistName) {
        if (StringUtils.isEmpty(playlistName)) {
            return;
        }
        if (createPlaylistCallback == null) {
            createPlaylistCallback = new PlaylistCreateCallback();
        }
        NapsterApi.createPlaylist(deviceIp, playlistName, createPlaylistCallback);
    }

    /**
     * Sets each playlist's sort letter in place and returns a new list holding the same objects in
     * the same order. The letter is the first character of CharacterParser's sort string,
     * upper-cased. A name whose sort string starts with "a" gets "A", and one that starts with "1"
     * fails the [A-Z] test and gets "#". The sort string must be non-empty, or substring(0, 1)
     * throws. Only A to Z and "#" are produced here, so the comparator's "@" case never comes from
     * this method.
     */
    private List<Playlists> assignSortLetters(List<Playlists> playlists) {
        List<Playlists> plays = new ArrayList<Playlists>();

        for (int i = 0; i < playlists.size(); i++) {
            Playlists playlist = playlists.get(i);
            String name = playlists.get(i).name;
            String pinyin = CharacterParser.getInstance().toSortString(name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                playlist.setSortLetters(sortString.toUpperCase());
            } else {
                playlist.setSortLetters("#");
            }
            plays.add(playlist);
        }
        return plays;
    }


    /**
     * Returns the character code of the row's sort letter as the section number, for example 66
     * for a row lettered "B". It returns -1 for an empty list or a position outside the list.
     */
    public int getSectionForPosition(int position) {
        if (playlists == null || playlists.size() == 0) {
            return -1;
        }
        if (position >= 0 && position < playlists.size()) {
            return (int) playlists.get(position).getSortLetters().charAt(0);
        }
        return -1;
    }

    /**
     * Reverses getSectionForPosition by scanning from the top for the first row whose letter's
     * code equals section. Because the list is sorted by letter, that row is the start of the
     * section, for example the index of the first "B" row for 66. When nothing matches it returns
     * -1, which is also what -1 as input gives.
     */
    public int getPositionForSection(int section) {
        if (playlists == null || playlists.size() == 0) {
            return -1;
        }
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uses the list's current first visible row, not a scroll event, so it can set the header
     * right after new data is loaded.
     */
    private void refreshSectionHeader(List<Playlists> playlists) {
        int firstVisibleItem = playlistListView.getFirstVisiblePosition();

        int section = getSectionForPosition(firstVisibleItem);
        if (playlists != null && playlists.size() != 0) {
            sectionHeaderLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);

            // When the first visible row is inside the list, this lookup at least finds that row,
            // so the index is the start of its section. A row past the end of a list that shrank
            // finds none, and the first row's letter is shown.
            int nextSecPosition = Math.max(getPositionForSection(section), 0);
            String t = playlists.get(nextSecPosition).getSortLetters();

            sectionHeaderText.setText(t);
        } else {
            sectionHeaderLayout.setVisibility(View.INVISIBLE);
            showEmptyView(rootView, true, SkinStrings.getString("radionet_Create_playlists_to_play"));
        }
    }

    /**
     * Shows the loading dialog and posts a 5-second hide as a fallback. It then fetches the
     * playlist's current tracks and appends them to artistTracks before sending the combined list.
     * artistTracks is mutated, so the list passed in grows by the fetched tracks.
     */
    private void addAllTracksToPlaylist(final List<Tracks> artistTracks, final Playlists playlist) {
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinStrings.getString("radionet_Add____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinStrings.getString("radionet_Add____"));
            }
        }, 5000);
        NapsterApi.getPlaylistTracks(playlist.id, new ListCallback<Tracks>() {
            @Override
            public void onFailure(Throwable t) {
                String radionet_Add_Failedy = SkinStrings.getString("radionet_Add_Failedy");
                WAApplication.instance.showToast(getActivity(), true, radionet_Add_Failedy);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinStrings.getString("radionet_Add____"));
            }

            @Override
            public void onSuccess(List<Tracks> playlistTracks) {
                if (playlistTracks != null && playlistTracks.size() != 0) {
                    // An empty or null fetch result adds nothing, and the selected tracks are
                    // still submitted alone.
                    artistTracks.addAll(playlistTracks);
                }
                // This is reached only after the fetch succeeds. A failed fetch shows the error
                // toast and sends nothing.
                submitTracksToPlaylist(artistTracks, playlist);
            }
        }, false);
    }

    /**
     * Sends the whole list in one call. On success it hides the loading dialog and leaves the
     * page, and on failure it shows the error toast and stays.
     */
    private void submitTracksToPlaylist(List<Tracks> tracks, final Playlists playlist) {
        NapsterApi.addTracksToPlaylist(deviceIp, tracks, playlist.id, new ResponseCallback(){

            @Override
            public void onFailure(Exception error) {
                String e = SkinStrings.getString("radionet_Add_Failedy");
                WAApplication.instance.showToast(getActivity(), true, e);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinStrings.getString("radionet_Add____"));
            }

            @Override
            public void onSuccess(Object t) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinStrings.getString("radionet_Add____"));
                FragmentNavigator.goBack(getActivity());
            }
            });
    }

    /**
     * Single-track version of the add flow, with the same 5-second fallback hide. The success
     * toast is built by formatting the skin string with the track name and then the playlist name.
     */
    private void addTrackToPlaylist(final Tracks track, final Playlists playlist) {
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinStrings.getString("radionet_Add____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinStrings.getString("radionet_Add____"));
            }
        }, 5000);
        NapsterApi.addTrackToPlaylist(deviceIp, track.id, playlist.id, new com.galsaza.utils.http.ResponseCallback(){

            @Override
            public void onFailure(Exception error) {
                String e = SkinStrings.getString("radionet_Add_Failedy");
                WAApplication.instance.showToast(getActivity(), true, e);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinStrings.getString("radionet_Add____"));
            }

            @Override
            public void onSuccess(Object t) {
                String message = String.format(SkinStrings.getString("radionet___added_to__"), track.name, playlist.name);
                WAApplication.instance.showToast(getActivity(), true, message);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinStrings.getString("radionet_Add____"));
                FragmentNavigator.goBack(getActivity());
            }

        });
    }

    /**
     * Hides the soft keyboard that belongs to the given input's window. It uses the base class's
     * context to get the input service.
     */
    protected void hideKeyboard(EditText view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void loadPlaylists() {
        super.loadPlaylists();
        showLoading(SkinStrings.getString("radionet_Loading____"), true, 5000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playlistsCallback == null) {
                    playlistsCallback = new PlaylistsLoadCallback();
                }

                NapsterApi.getUserPlaylists(deviceIp, playlistsCallback, true);
            }
        }, 150);

    }

    @Override
    public void bindListeners() {
            // These calls need initViews to have run first, because they dereference the views it
            // finds.
            backButton.setOnClickListener(clickListener);
            moreButton.setOnClickListener(clickListener);
            createPlaylistButton.setOnClickListener(clickListener);

            playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // The adapter's item at the tapped position. It is expected to match
                    // playlists, since both are given the same list through setData.
                    Playlists pl = playlistAdapter.getItem(position);
                    Logger2.error("MUZO-UI", "FragRhapsodyMyPlaylists playlistId:" + pl.id + "   " + pl.name);
				    if (pickMode == 0) {
                        FragRhapsodyPlaylistTracks trackList = new FragRhapsodyPlaylistTracks();
                        trackList.setPlaylist(pl);
                        trackList.setMyPlaylist(true);
                        FragTabRadioNetBase.addFragment(getActivity(), R.id.vfrag, trackList, true);
				    } else if (pickMode == 1) {
                        // pickMode 1 with no selected track ignores the tap instead of calling the
                        // API.
                        if (selectedTrack == null) {
                            return;
                        }
                        addTrackToPlaylist(selectedTrack, pl);
				    } else if (pickMode == 2) {
                        if (selectedTracks == null || selectedTracks.size() == 0) {
                            return;
                        }
                        addAllTracksToPlaylist(selectedTracks, pl);
                    }
                }
            });

            playlistListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				// Keeps the pinned header in step with the list. The text is refreshed only when
				// the first visible row changes, and the margin is adjusted while the next
				// section's first row is directly below it.
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
                    if (playlists == null || playlists.size() == 0) {
                        return;
                    }

                    int section = getSectionForPosition(firstVisibleItem);
					int nextSection = getSectionForPosition(firstVisibleItem + 1);
					// The unary plus leaves the value unchanged. The result is where the next
					// row's section begins, or -1.
					int nextSecPosition = getPositionForSection(+nextSection);

					// Resets the margin to 0 before setting new text, so a header pushed up by the
					// previous section comes back into place once the top row changes.
					if (firstVisibleItem != lastScrollPosition) {
						MarginLayoutParams params = (MarginLayoutParams) sectionHeaderLayout
								.getLayoutParams();
						params.topMargin = 0;
                        sectionHeaderLayout.setLayoutParams(params);
                        String t = playlists.get(getPositionForSection(section)).getSortLetters();

						sectionHeaderText.setText(t);
					}
					// push the pinned section header up as the next section reaches it
					if (nextSecPosition == firstVisibleItem + 1) {
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = sectionHeaderLayout.getHeight();
							int bottom = childView.getBottom();
							MarginLayoutParams layoutParams = (MarginLayoutParams) sectionHeaderLayout
									.getLayoutParams();
							// For example, with a 40 px header and a top row bottom of 25,
							// pushedDistance is -15, so the header slides 15 px up as the next
							// section's row rises under it.
							if (bottom < titleHeight) {
								float pushedDistance = bottom - titleHeight;
								layoutParams.topMargin = (int) (pushedDistance);
                                sectionHeaderLayout
										.setLayoutParams(layoutParams);
							} else {
								// Applies the reset only when the margin is non-zero, which avoids
								// a layout pass on every scroll event.
								if (layoutParams.topMargin != 0) {
									layoutParams.topMargin = 0;
                                    sectionHeaderLayout
											.setLayoutParams(layoutParams);
								}
							}
						}
					}
					// Stored after the checks above, so the comparison in the next call sees this
					// event's row.
					lastScrollPosition = firstVisibleItem;
				}
			});
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        // The view tree is kept across calls. Views are found, listeners bound and the style
        // applied only on the first call, and later calls return the same root.
        if (rootView == null) {
            rootView = arg0.inflate(R.layout.frag_radiode_seeall, null);
            initViews();
            bindListeners();
            applyPageStyle();
        }
        return rootView;
    }

    @Override
    public void applyPageStyle()
    {
        ViewUtils.applyStyle(rootView, true);
    }

    @Override
    public void initViews() {
        // Must run before bindListeners, which uses the views found here.
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        titleText.setText(SkinStrings.getString("radionet_Playlists"));

        createPlaylistButton = (TextView) rootView
                .findViewById(R.id.create_new_playlist);

        playlistListView = (ListView) rootView.findViewById(R.id.vlist);

        sectionHeaderLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
        // Hidden until data arrives. The load callback switches it to VISIBLE or INVISIBLE
        // depending on whether any playlists came back.
        sectionHeaderLayout.setVisibility(View.GONE);

        sectionHeaderText = (TextView) rootView.findViewById(R.id.title_layout_catalog);

        sortComparator = new PlaylistSortComparator();
        // playlists may still be null here. Data is given later through setData once a fetch or
        // create succeeds.
        playlistAdapter = new PlaylistAdapter(getActivity(), playlists);
        playlistListView.setAdapter(playlistAdapter);
        playlistListView.setDividerHeight(0);

        createPlaylistButton.setText(SkinStrings.getString("radionet_Create_New_Playlist"));
    }

    /**
     * Handles a created playlist by inserting it locally, re-lettering and re-sorting so it shows
     * at once. It then asks the server for the full list again, and that list replaces the local
     * one when it arrives.
     */
    class PlaylistCreateCallback implements ItemCallback<Playlists> {

        @Override
        public void onSuccess(Playlists item) {
            if (item == null) {
                return;
            }

            if (playlists == null) {
                playlists = new ArrayList<Playlists>();
            }
            playlists.add(item);
            // assignSortLetters returns a new list, so the field is reassigned before sorting and
            // before the adapter and header read it.
            playlists = assignSortLetters(playlists);
            Collections.sort(playlists, sortComparator);
            playlistAdapter.setData(playlists);

            refreshSectionHeader(playlists);

            // update my playlist
            if (playlistsCallback == null) {
                playlistsCallback = new PlaylistsLoadCallback();
            }

            NapsterApi.getUserPlaylists(deviceIp, playlistsCallback, false);
        }

        @Override
        public void onFailure(Throwable t) {

        }
    }

    PlaylistsLoadCallback playlistsCallback;
    /**
     * Handles a full playlist fetch. An empty or null result shows the empty-state message and
     * hides the header. Otherwise it replaces the list and redraws the header, and it hides the
     * loading dialog in both the non-empty and the failure case.
     */
    class PlaylistsLoadCallback implements ListCallback {

        @Override
        public void onFailure(Throwable t) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }

        @Override
        public void onSuccess(List items) {
            if (items == null || items.size() == 0) {
                sectionHeaderLayout.setVisibility(View.INVISIBLE);
                showEmptyView(rootView, true, SkinStrings.getString("radionet_Create_playlists_to_play"));
                return;
            }

            sectionHeaderLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);

            // The raw items are assumed to be Playlists, since assignSortLetters reads their name
            // and sets their sort letter.
            playlists = assignSortLetters(items);
            Collections.sort(playlists, sortComparator);
            playlistAdapter.setData(playlists);

            refreshSectionHeader(playlists);
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    }
}
