/*
 * Fragment that lists a Deezer entry's playlist choices and adds an item to the one the user taps,
 * or creates a new playlist from a typed name. The caller must call setPlaylistEntry before the
 * fragment resumes; onResume then fetches that entry's URL, and handleOptions fills OptionAdapter
 * from the first field's options and stores the fetched entry as the new playlistEntry. A row tap
 * goes through addToPlaylist, which either fetches an add URL with AddItemCallback or fetches a
 * create entry with NewPlaylistCallback and then asks for a name. Every callback retries a failed
 * fetch three times before calling checkDeezerLogin, and a successful add leaves the page the same
 * way the back button does.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ui.ActivityHelper;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.base.BaseListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.Option;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.InputDialog2;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import config.AppConfig;
import config.ThemeColors;

import java.net.URLEncoder;
import java.util.List;

public class FragDeezerAddToPlaylist extends FragDeezerBase {
    /**
     * Starts as the entry set by the caller and is replaced by the fetched entry once its first
     * field has options, so later resumes fetch the fetched entry's URL.
     */
    private DeezerEntry playlistEntry = null;
    /**
     * Cached create-playlist entry: after the first successful fetch, further taps on a "new"
     * option open the name dialog without fetching again.
     */
    private DeezerEntry newPlaylistEntry = null;
    private int sourceType;
    OptionAdapter optionAdapter = null;
    View headerView;
    private TextView titleView;
    private Button backButton, moreButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Tab mode with sourceType 1 refreshes the tabs of the hosting
                // MusicContentPagersActivity instead of popping a fragment; the cast fails if the
                // fragment sits in another activity.
                if (AppConfig.isTabMode && sourceType == 1) {
                    ((MusicContentPagersActivity) getActivity()).refreshTabs(true);
                } else {
                    if (getParentFragment() != null) {
                        FragmentNavigator.popBack(getParentFragment());
                    } else {
                        FragmentNavigator.backToHome(getActivity());
                    }
                }
            }
        }
    };

    /**
     * Created once in onResume and reused, so its retryCount carries over between resumes until a
     * non-null result resets it.
     */
    OptionsLoadCallback optionsLoadCallback = null;

    class OptionsLoadCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private int retryCount = 0;

        @Override
        public void onFailure(Throwable error) {
            // The first fetch plus three retries gives four attempts; the fourth failure makes
            // retryCount 4, which fails the check and falls through to logging and
            // checkDeezerLogin.
            retryCount++;
            if (retryCount <= 3) {
                DeezerActionApi.fetchEntry(playlistEntry.url, this);
            } else {
                LogManager.Logger2.error("MUZO-UI", "FragDeezerAddToPlaylist中获取insertAction失败超过3次");
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            // A null result returns before the reset, so retryCount keeps counting earlier
            // failures.
            if (entry == null)
                return;
            retryCount = 0;
            handleOptions(entry, false);
        }
    }

    // The options of the entry's first field are the playlists to choose from
    private void handleOptions(DeezerEntry entry, boolean useCache) {
        // Hides the loading dialog whenever fields exist, even if the first field has no options;
        // in that case the list and playlistEntry stay unchanged.
        if (entry != null && entry.fields != null && entry.fields.size() != 0) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            DeezerEntry firstField = entry.fields.get(0);
            if (firstField.options != null && firstField.options.size() != 0) {
                playlistEntry = entry;
                optionAdapter.setOptions(firstField.options);
            }
        } else {
            // With useCache true (the synchronous return value in onResume) an empty result keeps
            // the loading dialog up so the async callback can still close it.
            if (useCache == false) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }
    }

    class NewPlaylistCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private String playlistUrl = null;
        private int retryCount = 0;

        public NewPlaylistCallback(String alteredUrl) {
            playlistUrl = alteredUrl;
        }

        @Override
        public void onFailure(Throwable error) {
            retryCount++;
            if (retryCount <= 3) {
                // An empty URL stops retrying without logging, so checkDeezerLogin is not reached
                // on that path.
                if (!StringUtils.isEmpty(playlistUrl)) {
                    DeezerActionApi.fetchEntry(playlistUrl, this);
                }
            } else {
                LogManager.Logger2.error("MUZO-UI", "FragDeezerAddToPlaylist中createNewPlaylist失败超过3次");
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null)
                return;
            retryCount = 0;
            newPlaylistEntry = entry;
            // Stores the entry before showing the dialog so addToPlaylist can reuse it on the next
            // "new" tap.
            showCreatePlaylistDialog(entry);
        }
    }

    private void addToPlaylist(Option option, DeezerEntry element) {
        if (option == null || element == null)
            return;

        String targetUrl;
        // Matching is case-insensitive: an id of "NEW_1" lowercases to "new_1" and takes the
        // create path.
        if (option.id.toLowerCase().contains("new") == true) {
            DeezerEntry newEntry = newPlaylistEntry;
            if (newEntry == null) {
                // The option id is appended as the p query value, e.g. a url of "X" and id "abc"
                // gives "X?p=abc"; the same URL is kept in the callback for retries.
                targetUrl = String.format(element.url + "?p=%s", option.id);
                DeezerActionApi.fetchEntry(targetUrl, new NewPlaylistCallback(targetUrl));
            } else {
                showCreatePlaylistDialog(newEntry);
            }
        } else {
            targetUrl = String.format(element.url + "?p=%s", option.id);
            DeezerActionApi.fetchEntry(targetUrl, new AddItemCallback(targetUrl));
        }
    }

    private void showCreatePlaylistDialog(final DeezerEntry element) {
        if (element == null)
            return;
        Activity activity = getActivity();
        // A detached fragment has no activity to host the dialog, so nothing is shown.
        if (activity == null)
            return;
        final InputDialog2 dialog = new InputDialog2(getActivity(), R.style.CustomDialog);
        dialog.setOutsideCancelable(false);
        dialog.setTitle(SkinResources2.getString(WAApplication.instance, 0, "deezer_Create_New_Playlist"));
        dialog.setMessage(SkinResources2.getString(WAApplication.instance, 0, "deezer_Please_enter_a_name"));
        dialog.setNegativeButton(SkinResources2.getString("deezer_Cancel"), ThemeColors.tabSelectedColor);
        dialog.setPositiveButton(SkinResources2.getString("deezer_Create"), ThemeColors.tabSelectedColor);
        dialog.setOutsideCancelable(false);
        // Dismissing by any route hides the progress indicator, so it cannot stay visible after
        // the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ActivityHelper.hideProgress(getActivity());
            }
        });
        dialog.setInputDialogListener(new InputDialog2.InputDialogListener() {
            @Override
            public void onConfirm(String data) {
                ActivityHelper.hideProgress(getActivity());
                dialog.dismiss();
                // The validator only blocks an empty field, so a name of only spaces reaches here,
                // trims to empty and gets the blank-name toast instead of a request.
                if (!StringUtils.isEmpty(data.trim())) {
                    // The trimmed name is form-encoded with the platform default charset, so "My
                    // List" is sent as "?name=My+List".
                    String targetUrl = String.format(element.url + "?name=%s", URLEncoder.encode(data.trim()));
                    DeezerActionApi.fetchEntry(targetUrl, new AddItemCallback(targetUrl));
                } else {
                    Toast.makeText(getActivity(), SkinResources2.getString(WAApplication.instance, 0, "deezer_Name_can_t_be_blank"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                ActivityHelper.hideProgress(getActivity());
                dialog.dismiss();
            }
        });
        dialog.setInputValidator(new InputDialog2.InputValidator() {
            @Override
            public void validate(CharSequence text, Button positiveButton) {
                // Keeps the Create button disabled and gray while the field is empty, and enables
                // it in blue once any character is typed.
                if (text.length() <= 0) {
                    positiveButton.setTextColor(WAApplication.instance.getResources().getColor(R.color.gray_light));
                    positiveButton.setEnabled(false);
                } else {
                    positiveButton.setTextColor(WAApplication.instance.getResources().getColor(R.color.blue_txt_normal));
                    positiveButton.setEnabled(true);
                }
            }
        });
        dialog.show();
    }

    class AddItemCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private String url = null;
        private int retryCount = 0;

        /**
         * Keeps the exact URL that was requested so each retry repeats the same add or create
         * request.
         */
        public AddItemCallback(String alteredUrl) {
            url = alteredUrl;
        }

        @Override
        public void onFailure(Throwable error) {
            retryCount++;
            if (retryCount <= 3) {
                if (!StringUtils.isEmpty(url)) {
                    DeezerActionApi.fetchEntry(url, this);
                }
            } else {
                LogManager.Logger2.error("MUZO-UI", "FragDeezerAddToPlaylist中AddToPlaylistList失败超过3次");
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null)
                return;
            retryCount = 0;
            // Shows the server's description text as the result message before leaving the page.
            WAApplication.instance.showToast(getActivity(), true, entry.description);
            if (AppConfig.isTabMode && sourceType == 1) {
                ((MusicContentPagersActivity) getActivity()).refreshTabs(true);
                // In tab mode the tabs refresh and the play control screen opens on top instead of
                // popping this fragment.
                openPlayControl();
            } else {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else {
                    FragmentNavigator.backToHome(getActivity());
                }
            }
        }
    }

    private void openPlayControl() {
        Activity activity = getActivity();
        if (activity != null) {
            // Assumes the host is MusicContentPagersActivity; it is only called on the tab-mode
            // path that already casts the activity that way.
            MusicContentPagersActivity context = (MusicContentPagersActivity) activity;
            Intent intent = new Intent(context, AllPlayControlActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.dlg_bottom_in, 0);
        }
    }

    @Override
    public void bindListeners() {
        // clickListener only reacts to backButton, so clicks on moreButton, which initViews makes
        // invisible, do nothing.
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        optionAdapter.setItemClickListener(new BaseListAdapter.TrackClickListener<Option>() {
            @Override
            public void onItemClick(int position, List<Option> options) {
                // Options come straight from the adapter's list, so a null entry in that list is
                // skipped rather than sent.
                Option option = options.get(position);
                if (option == null)
                    return;
                // Passes playlistEntry, the entry last stored by handleOptions, whose URL is the
                // base for the p and create requests.
                addToPlaylist(option, playlistEntry);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without setPlaylistEntry having been called there is nothing to fetch, and the list
        // stays empty.
        if (playlistEntry == null)
            return;
        if (optionsLoadCallback == null) {
            optionsLoadCallback = new OptionsLoadCallback();
        }
        showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
        // The return value may already hold a result; the callback still handles the async
        // outcome, so handleOptions can run twice for one resume.
        DeezerEntry entry = DeezerActionApi.fetchEntry(playlistEntry.url, optionsLoadCallback);
        handleOptions(entry, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so views and listeners are set up only on first
        // creation; initViews must run before bindListeners because it creates the buttons and the
        // adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            applyPageStyle();
        }
        return rootView;
    }

    public void setPlaylistEntry(DeezerEntry entry) {
        // A null argument keeps whatever entry was set before.
        if (entry == null)
            return;
        playlistEntry = entry;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void applyPageStyle() {
        ViewUtils.applyStyle(rootView, true);
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinResources2.getString("deezer_Add_to_Playlist"));

        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // Hidden with INVISIBLE rather than GONE so the header keeps its layout space.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);
        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        // Removes the list dividers; each row sets its own background instead.
        listView.getRefreshableView().setDividerHeight(0);

        optionAdapter = new OptionAdapter();
        listView.setAdapter(optionAdapter);
    }

    class OptionAdapter extends BaseListAdapter {
        private List<Option> options = null;

        @Override
        public int getCount() {
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are reached through the option list passed to the click listener, not through
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // The row's TextView is stored as the view tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(FragDeezerAddToPlaylist.this.getActivity()).inflate(R.layout.add_to_playlist_item, null);
                textView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }

            // Gravity is set on every bind because recycled views can move between the first row
            // and the others; only row 0 is centered horizontally.
            if (position == 0)
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            else
                textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(options.get(position).name);
            textView.setTextColor(ThemeColors.tabTextColor);
            // The listener is replaced on each bind so a recycled row reports its current
            // position, and it reads itemClickListener at click time so a listener set later still
            // applies.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseListAdapter.TrackClickListener listener = itemClickListener;
                    if (listener != null)
                        listener.onItemClick(position, options);
                }
            });
            convertView.setBackgroundResource(R.drawable.select_playing_item_bg);
            return convertView;
        }

        public void setOptions(List<Option> options) {
            // Keeps the caller's list rather than a copy and redraws the list at once.
            this.options = options;
            notifyDataSetChanged();
        }
    }

}
