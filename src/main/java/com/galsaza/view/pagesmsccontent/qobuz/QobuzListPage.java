/*
 * Base for the Qobuz list pages. onCreateView builds the shared list layout once and calls reload,
 * which shows a loading hint and asks the subclass's load for rows. Both callback outcomes post
 * showRows to pageHandler, which replaces rows and the adapter's data. Taps go to onRowClick with
 * the row at that position, and track rows get a More button whose popup acts on that single
 * track. openPage chooses which fragment hosts a new page, and playRows builds a Qobuz source item
 * either for playback or for the alarm screen.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.qobuz.more.QobuzMorePopup;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.zentalia.wiimlight.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Qobuz page: a title bar with back, and one list of rows that a subclass loads and acts
 * on. Pages shown as tabs of FragQobuzMainContent hide the title bar.
 */
public abstract class QobuzListPage extends FragQobuzBase {
    /**
     * The adapter is given this same list and the click handler indexes it, so adapter position n
     * and rows.get(n) are the same item; showRows changes it only on pageHandler.
     */
    protected final List<QobuzBaseItem> rows = new ArrayList<>();
    /**
     * Created without a looper argument, the handler uses the looper of the thread that builds the
     * page, and every showRows runs there.
     */
    private final Handler pageHandler = new Handler();
    private ContentAdapter<QobuzBaseItem> rowAdapter;
    private TextView emptyView;

    /** Title shown in the bar. */
    protected abstract String pageTitle();

    /** Starts loading the rows; the result goes to the callback. */
    protected abstract void load(QobuzDataActions.QobuzListCallback callback);

    /** A tap on a row. */
    protected abstract void onRowClick(int position, QobuzBaseItem item);

    /** Pages that are tabs of the Qobuz main page have no title bar of their own. */
    protected boolean isTab() {
        // True only when the direct parent is FragQobuzMainContent; a page nested one level deeper
        // counts as not a tab.
        return getParentFragment() instanceof FragQobuzMainContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once. When the fragment's view is created again, the kept rootView is
        // returned as is and no reload starts.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_content_list, null);
            Button back = rootView.findViewById(R.id.vback);
            back.setOnClickListener(v -> goBack());
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(pageTitle());
            rootView.findViewById(R.id.vheader).setVisibility(isTab() ? View.GONE : View.VISIBLE);
            emptyView = rootView.findViewById(R.id.vemptyHint);
            ListView listView = rootView.findViewById(R.id.vlist);
            rowAdapter = new ContentAdapter<QobuzBaseItem>(getActivity()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    QobuzBaseItem item = getItem(position);
                    // Only NewReleaseDetailTracks and SearchTracksItem rows get a More action;
                    // other rows pass null, and a null cover becomes an empty string.
                    boolean track = item instanceof NewReleaseDetailTracks || item instanceof SearchTracksItem;
                    return bindRow(convertView, parent, item.title, item.artist,
                            item.albumArtURI == null ? "" : item.albumArtURI,
                            track ? v -> QobuzMorePopup.show(trackList(item), QobuzListPage.this) : null);
                }
            };
            listView.setAdapter(rowAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position, rows.get(position)));
            initPageView(rootView);
            // Runs last because showRows, reached from reload's callbacks, uses rowAdapter and
            // emptyView, which must already be set.
            reload();
        }
        return rootView;
    }

    /** Loads the rows again and shows them, or the empty hint. */
    protected void reload() {
        emptyView.setText(SkinResources2.getString("qobuz_Loading____"));
        emptyView.setVisibility(View.VISIBLE);
        // The callbacks only post to pageHandler, so the rows and views change on the handler's
        // thread.
        load(new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                pageHandler.post(() -> showRows(items));
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                // A failure is shown like an empty result: earlier rows are cleared and the "No
                // Results" hint appears.
                pageHandler.post(() -> showRows(null));
            }
        });
    }

    protected void showRows(List<QobuzBaseItem> items) {
        rows.clear();
        if (items != null) {
            rows.addAll(items);
        }
        rowAdapter.setData(rows);
        rowAdapter.notifyDataSetChanged();
        // The hint text is always reset here, and it shows only for zero rows: 0 items leaves it
        // visible, 3 items hide it.
        emptyView.setText(SkinResources2.getString("qobuz_No_Results"));
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A track row as the one-item list that its More popup acts on. */
    private static LPPlayMusicList trackList(QobuzBaseItem track) {
        QobuzPlayItem item = new QobuzPlayItem();
        // Item type 5 is set and the track's own fields are copied; the album fields come from
        // different members depending on the row type.
        item.setItemType(5);
        item.setTrackId(track.id);
        item.setTrackName(track.title);
        item.setTrackArtist(track.artist);
        item.setTrackImage(track.albumArtURI);
        // Search results keep their album and artist ids in SearchTracksItem's own fields, while
        // other tracks use the base item's album_id, album and ArtistId.
        if (track instanceof SearchTracksItem) {
            SearchTracksItem t = (SearchTracksItem) track;
            item.setAlbumId(t.album_id);
            item.setAlbumName(t.album_title);
            item.setArtistId(t.album_artist_id);
        } else {
            item.setAlbumId(track.album_id);
            item.setAlbumName(track.album);
            item.setArtistId(track.ArtistId);
        }
        LPPlayHeader header = new LPPlayHeader();
        header.setMediaSource("Qobuz");
        // The header title is the track's album and the source is "Qobuz"; the popup receives a
        // single-item list.
        header.setHeadTitle(track.album);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(java.util.Collections.singletonList(item));
        return list;
    }

    /** Opens a Qobuz page above this one, the way the other Qobuz pages do. */
    protected void openPage(Fragment page) {
        // A tab's parent is FragQobuzMainContent, so the page is added to that fragment's parent
        // instead; a page with no parent fragment is shown in the activity's R.id.vfrag container.
        Fragment host = getParentFragment();
        if (host instanceof FragQobuzMainContent) {
            host = host.getParentFragment();
        }
        if (host != null) {
            FragmentHelper.addFragment(host, page, true);
        } else {
            FragTabBackBase.showFragment(getActivity(), R.id.vfrag, page, true);
        }
    }

    /**
     * Plays the track rows from position on the current device, or hands them to the alarm
     * screen when this page picks an alarm source.
     */
    protected void playRows(String name, String searchUrl, int position) {
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Source = "Qobuz";
        sourceItem.Name = name;
        // Quality is stored as text, taken from the session when the source item is built.
        sourceItem.Quality = "" + QobuzSession.getInstance().getQuality();
        sourceItem.SearchUrl = searchUrl;
        sourceItem.sourceVersion = "1.0";
        // The index is 1-based: position 0 stores "1", position 4 stores "5".
        sourceItem.LastPlayIndex = String.valueOf(position + 1);
        QobuzGetUserInfoItem login = QobuzSession.getInstance().getLoginInfo();
        // Without login info the user id is empty and isLogin is 0; isLogin is 1 only when the
        // login message equals "Auto_Define".
        sourceItem.userID = login == null ? "" : login.username;
        sourceItem.isLogin = login != null && "Auto_Define".equals(login.msg) ? 1 : 0;
        // On a page that picks an alarm source, the item goes to addToAlarm and nothing plays.
        if (useSelectedDevice) {
            addToAlarm(sourceItem);
            return;
        }
        // The queue copies all rows at call time, not just those from position on; position says
        // where playback starts within it.
        List<AlbumInfo> queue = new ArrayList<>(rows);
        PlaybackService.playSourceItem(sourceItem, queue, position);
    }
}
