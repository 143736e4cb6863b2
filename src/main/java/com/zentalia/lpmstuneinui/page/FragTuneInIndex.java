/*
 * One fragment class serves every TuneIn level. Which level a page is depends on which of section,
 * url or query is set, and these are set on a new instance before FragUtils.open. onCreateView
 * builds a plain list page and calls load. load either shows a section at once or fetches through
 * TuneInManager, and the reply goes through ActivityHelper.post to showLists. showLists rebuilds
 * rows and the visible titles in the same order, so the position handed to tap indexes rows
 * directly.
 */
package com.zentalia.lpmstuneinui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beltadex.service.TuneInManager;
import com.beltadex.service.auth.TuneInAccounts;
import com.beltadex.service.callback.LogoutCallback;
import com.beltadex.service.callback.MusicListCallback;
import com.common.ui.ActivityHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.view.dlg.SearchDialog;
import com.skin.SkinResources2;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The TuneIn pages (TuneInManager). The home lists search, the TuneIn account (sign in or out)
 * and the sections of the user's TuneIn profile; a section lists its stations and shows, a
 * station plays on the current device, a show or a section's "more" opens its listing, and a
 * search lists what TuneIn finds.
 */
public class FragTuneInIndex extends BaseFragment {
    /**
     * SEARCH and ACCOUNT are marker rows that tap matches by identity (==), so only these exact
     * constants are treated as the search and account rows.
     */
    private static final String SEARCH = "search";
    private static final String ACCOUNT = "account";

    /** The listing a page below the home shows: a section, or a listing URL or search to fetch. */
    private LPPlayMusicList section;
    private String url;
    private String query;
    /**
     * Read by onCreateView for the page heading and by play as the queue name, so it must be set
     * before the page is opened.
     */
    private String title = "TuneIn";
    /** The rows: SEARCH, ACCOUNT, sections (LPPlayMusicList) or entries (TuneInPlayItem). */
    private final List<Object> rows = new ArrayList<>();

    /** Opens the TuneIn home among host's pages. */
    public static void show(Fragment host) {
        FragUtils.addFragment(host, new FragTuneInIndex(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page starts with no rows; load fills them, and each tap passes its list position to
        // tap.
        rootView = FragUtils.simplePage(this, inflater, container, title, null, (parent, view, position, id) -> tap(position));
        load();
        return rootView;
    }

    private boolean isHome() {
        // A page opened through show has none of the three fields set, so it is the home.
        return section == null && url == null && query == null;
    }

    private void load() {
        MusicListCallback callback = new MusicListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                ActivityHelper.post(() -> showLists(list));
            }

            @Override
            public void onError(Exception e) {
                // A failed fetch shows no lists: the home still offers search and account, while
                // other pages show only the no-results text.
                ActivityHelper.post(() -> showLists(null));
            }
        };
        // A section needs no fetch: its list is shown as it is. Otherwise a search takes
        // precedence over a listing URL, and with neither set the user's profiles are loaded.
        if (section != null) {
            showLists(java.util.Collections.singletonList(section));
        } else if (query != null) {
            TuneInManager.getInstance().searchProfiles(query, callback);
        } else if (url != null) {
            TuneInManager.getInstance().requestByUrl(url, callback);
        } else {
            TuneInManager.getInstance().loadProfiles(callback);
        }
    }

    /** One section shows its entries; several show as sections (after search and account on the home). */
    private void showLists(List<LPPlayMusicList> lists) {
        // The rows and titles lists grow in step, so titles at index i is the label of rows at
        // index i.
        rows.clear();
        List<String> titles = new ArrayList<>();
        if (isHome()) {
            rows.add(SEARCH);
            titles.add(SkinResources2.getString("search_Search"));
            rows.add(ACCOUNT);
            LPTuneInUserInfo user = TuneInAccounts.getUserInfo();
            titles.add(user == null ? SkinResources2.getString("tunein_Sign_in")
                    : SkinResources2.getString("tunein_Sign_out") + " (" + user.getUsername() + ")");
        }
        // On a page below the home, a single list shows its entries, which is always the case for
        // a section page. The home, or a reply with several lists, shows one row per list.
        if (lists != null && lists.size() == 1 && !isHome()) {
            for (LPPlayItem item : lists.get(0).getList()) {
                rows.add(item);
                titles.add(item.getTrackName());
            }
        } else if (lists != null) {
            for (LPPlayMusicList list : lists) {
                // Lists without a header are left out, because tap takes the new page's title from
                // the header.
                if (list.getHeader() != null) {
                    rows.add(list);
                    titles.add(list.getHeader().getHeadTitle());
                }
            }
        }
        FragUtils.setRows(rootView, titles, SkinResources2.getString("search_No_Results"));
    }

    private void tap(int position) {
        Object row = rows.get(position);
        if (row == SEARCH) {
            SearchDialog search = new SearchDialog(getActivity(), "search_Search");
            search.setOnSearchTextEnteredListener(event -> {
                // Empty search text opens nothing.
                if (!event.text.isEmpty()) {
                    FragTuneInIndex results = new FragTuneInIndex();
                    // With query set, the new page's load runs searchProfiles for this text.
                    results.query = event.text;
                    results.title = event.text;
                    FragUtils.open(this, results);
                }
            });
            search.show(rootView);
        } else if (row == ACCOUNT) {
            account();
        } else if (row instanceof LPPlayMusicList) {
            FragTuneInIndex page = new FragTuneInIndex();
            page.section = (LPPlayMusicList) row;
            page.title = page.section.getHeader().getHeadTitle();
            FragUtils.open(this, page);
        } else if (row instanceof TuneInPlayItem && "Browse".equals(((TuneInPlayItem) row).getActionName())) {
            FragTuneInIndex page = new FragTuneInIndex();
            page.url = ((TuneInPlayItem) row).getTrackUrl();
            page.title = ((TuneInPlayItem) row).getTrackName();
            FragUtils.open(this, page);
        } else {
            // Any other row is played. On a section page this also covers a TuneInPlayItem with
            // some other action name.
            play((LPPlayItem) row);
        }
    }

    /** Plays the stations of the listing, from the tapped one, on the current device. */
    private void play(LPPlayItem tapped) {
        // Only "Play" entries, in row order, form the queue. For example, with rows [Browse A,
        // Play B, Play C], tapping C gives stations [B, C] and start index 1.
        List<LPPlayItem> stations = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof TuneInPlayItem && "Play".equals(((TuneInPlayItem) row).getActionName())) {
                stations.add((LPPlayItem) row);
            }
        }
        SourceItemBase queue = new SourceItemBase();
        queue.Name = title;
        queue.Source = "newTuneIn";
        queue.isRadio = true;
        queue.userID = TuneInManager.getInstance().getAccount().getUserId();
        // indexOf returns -1 when the tapped row is not a "Play" entry, and max turns that into 0,
        // so playback starts at the first station.
        PlaybackService.playSourceTracks(queue, stations, Math.max(0, stations.indexOf(tapped)));
    }

    /** Signs in on TuneIn's sign-in page, or signs out of TuneIn and off the current device. */
    private void account() {
        // With no stored user, the sign-in page opens, and load runs again after sign-in so the
        // account row shows the user.
        if (TuneInAccounts.getUserInfo() == null) {
            FragTuneInLogin login = new FragTuneInLogin();
            login.setOnSignedIn(this::load);
            FragUtils.open(this, login);
            return;
        }
        TuneInManager.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                // The stored user is cleared only after the service logout succeeds. The device is
                // then logged out of the same "newTuneIn" source that play uses, and load rebuilds
                // the rows so the account row offers sign-in.
                TuneInAccounts.saveUserInfo(null);
                PlayerService device = WAApplication.instance.getCurrentServer();
                if (device != null) {
                    device.logout("newTuneIn", null);
                }
                load();
            }

            @Override
            public void onError() {
                // On failure the stored user is kept and only a hint is shown.
                FragUtils.setHint(rootView, SkinResources2.getString("content_Fail"));
            }
        });
    }
}
