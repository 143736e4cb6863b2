/*
 * Shows a recommended iHeartRadio list in a pull-to-refresh grid and lets the user play an entry,
 * pick it for an alarm, or add or remove it as a favorite. When the activity is created with no
 * items, loadForYou requests the list. ForYouListCallback stores the result in forYouItems, fills
 * artist names from the service cache, refreshes the adapter, then requests any names still
 * missing; ArtistInfoCallback writes those back through updateArtistName. A grid click goes to
 * onItemClicked, which hands the item to the alarm picker, plays it as an artist or live station,
 * or opens a link. The adapter's own item callback builds a play queue and syncs the favorite menu
 * items with the favorites list, while onAddFavorite and onRemoveFavorite act on the entry
 * selected in albumPopup.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinResources2;
import com.galsaza.action.iheartradio.UserInfoManager;
import com.galsaza.action.iheartradio.api.IHeartRadioService;
import com.galsaza.action.iheartradio.api.SearchUrlFormats;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.source.account.PlayActionType;
import com.galsaza.adapter.iheartradio.AdapterCallbacks;
import com.galsaza.adapter.iheartradio.ForYouAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.ForYouItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class IHeartRadioForYou extends IHeartRadioBase {

    /**
     * Replaced wholesale by a successful load. onItemClicked indexes it by grid position, so it
     * has to stay in the same order as the list given to the adapter.
     */
    private List<ForYouItem> forYouItems = new ArrayList<>();
    private ForYouAdapter forYouAdapter = null;
    /**
     * Shown through showContainer after an adapter item click and again when the favorites reload
     * succeeds.
     */
    private RelativeLayout container = null;

    /**
     * These callbacks are created on first use and then reused, so repeated requests share one
     * instance each.
     */
    IHeartRadioForYou.ItemClickCallback itemClickCallback = null;
    IHeartRadioForYou.ForYouListCallback listCallback = null;
    IHeartRadioForYou.ArtistInfoCallback artistInfoCallback = null;


    @Override
    public void onAddFavorite() {
        if (!isReady()) {
            return;
        }
        // The popup's selectedIndex picks the entry to act on. An entry that is not an
        // IHeartRadioAlbumInfo is ignored before any loading message appears.
        AlbumInfo albumInfo = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (albumInfo == null || !(albumInfo instanceof IHeartRadioAlbumInfo)) return;

        // The loading message is capped at 5000 ms; if the entry carries no ForYouItem, it is
        // dismissed straight away in the else branch.
        showLoadingMessage(SkinResources2.getString(WAApplication.instance, 0, "iheartradio_Adding____"), true, 5000L);
        ForYouItem item = ((IHeartRadioAlbumInfo) albumInfo).ForYouItem;
        if (item != null) {
            addToFavorites(item);
        } else {
            WAApplication.instance.toggleLoadingDialog(fragment.getFragmentActivity(), false, null);
        }

    }

    @Override
    public void onRemoveFavorite() {

        if (!isReady()) {
            return;
        }

        AlbumInfo albumInfo = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (albumInfo == null || !(albumInfo instanceof IHeartRadioAlbumInfo)) return;

        showLoadingMessage(SkinResources2.getString(WAApplication.instance, 0, "iheartradio_Deleting____"), true, 5000L);
        ForYouItem item = ((IHeartRadioAlbumInfo) albumInfo).ForYouItem;
        if (item != null) {
            // Type is matched by case-insensitive substring, so "live_station" becomes
            // "LIVE_STATION" and is removed with code "LR" and the item id. Artists are removed
            // with "CR" and the name from getArtistName rather than the id. A type with neither
            // word sends no request, and nothing here dismisses the loading message.
            if (item.type.toUpperCase().contains("LIVE")) {
                removeFavorite("LR", item.id); // live radio
            } else if (item.type.toUpperCase().contains("ARTIST")) {
                removeFavorite("CR", getArtistName(item.id));
            }
        } else {
            WAApplication.instance.toggleLoadingDialog(fragment.getFragmentActivity(), false, null);
        }

    }


    /**
     * Live stations are added directly by id through addStation. Artists instead start an artist
     * search by id, whose reply goes to artistCallback.
     */
    private void addToFavorites(ForYouItem item) {
        if (liveCallback == null) {
            liveCallback = new LiveCallback();
        }

        if (item.type.toUpperCase().contains("LIVE")) {
            IHeartRadioService.addStation(item.id, liveCallback);
        } else if (item.type.toUpperCase().contains("ARTIST")) {
            loadArtist(item.id);
        }
    }

    private void loadArtist(String id) {
        if (artistCallback == null) {
            artistCallback = new ArtistSearchCallback();
        }
        IHeartRadioService.searchArtist(id, null, null, artistCallback);
    }

    /**
     * Menu items 0 and 1 are always set to opposite visibility: 0 is shown when the item is
     * already a favorite, 1 when it is not. A null or empty favorites list counts as not found.
     */
    private void updateFavoriteState(ForYouItem item) {
        List<IHeartRadioItem> favorites = IHeartRadioService.getFavorites(deviceId);
        if (favorites == null || favorites.size() == 0) {
            setMenuItemVisible(false, 0);
            setMenuItemVisible(true, 1);
            return;
        }

        boolean found = false;

        for (int i = 0; i < favorites.size(); i++) {
            IHeartRadioItem f = favorites.get(i);
            // A live item matches a favorite whose type contains LR or DL with the same id. An
            // artist item matches a favorite whose category contains ARTIST and whose artistId
            // equals the item id. For example, item type "Artist" with id "42" and a favorite with
            // category "artist" and artistId "42" gives found = true.
            if (item.type.toUpperCase().contains("LIVE") && (f.type.toUpperCase().contains("LR") || f.type.toUpperCase().contains("DL"))) {
                if (item.id.equals(f.id)) {
                    found = true;
                    break;
                }
            } else if (item.type.toUpperCase().contains("ARTIST") && f.category.toUpperCase().contains("ARTIST")) {
                if (item.id.equals(f.artistId)) {
                    found = true;
                    break;
                }
            }
        }

        setMenuItemVisible(found, 0);
        setMenuItemVisible(!found, 1);

    }

    /**
     * Requests up to 999 favorites from offset 0 and, on success, recomputes the menu state
     * against the fresh list. Failures are ignored, so the state from the earlier check stays.
     */
    private void loadFavoriteList(ForYouItem item) {
        IHeartRadioService.loadFavorites(deviceId, 999, 0, false, new IHeartRadioService.IHeartRadioCallback() {

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(List items, boolean hasMore) {

                // The reply is dropped when the popup exists but is no longer showing. If
                // albumPopup is null, the state is still updated.
                if (albumPopup != null && !albumPopup.isShowing()) {
                    return;
                }

                updateFavoriteState(item);
                showContainer(container);
            }
        });

    }

    @Override
    public void bindListeners() {
        // There are two click paths: grid row clicks go to onItemClicked by position, while the
        // adapter reports its own item clicks through ItemClickCallback. This needs forYouAdapter
        // from findViews, which onCreateView calls first.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position);
            }
        });

        if (itemClickCallback == null) {
            itemClickCallback = new IHeartRadioForYou.ItemClickCallback();
        }
        forYouAdapter.setItemClickCallback(itemClickCallback);
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    /**
     * Converts every item, so the whole list becomes the play queue starting at the clicked
     * position. For example, clicking index 2 of five items queues all five and starts at the
     * third. It then checks the favorite state at once and again after the favorites reload.
     */
    class ItemClickCallback implements AdapterCallbacks.ItemCallback<ForYouItem> {
        @Override
        public void onItemClick(int position, List<ForYouItem> items) {

            List<AlbumInfo> playList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                playList.add(IHeartRadioAlbumInfo.convert(items.get(i)));
            }
            setPlayQueue(playList, position);

            setRefreshing(true);

            ForYouItem item = items.get(position);
            updateFavoriteState(item);
            loadFavoriteList(item);
            notifyPlaybackChanged();
            showContainer(container);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only once. A later call returns the existing rootView
        // without running findViews, bindListeners or initData again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_listview, null);
            findViews();
            bindListeners();
            initData();
            initPageView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when nothing is held yet, so returning to the fragment keeps the current list
        // instead of fetching it again.
        if (forYouItems == null || forYouItems.size() == 0) {
            loadForYou();
        }
    }


    @Override
    public void findViews() {

        container = (RelativeLayout) rootView.findViewById(R.id.container);

        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        forYouAdapter = new ForYouAdapter(this);
        forYouAdapter.setAlarmMode(isAlarmMode);
        gridView.setAdapter(forYouAdapter);

        // The same width_20 dimension sets both the side padding and the column gap. getDimension
        // is truncated by the cast while getDimensionPixelSize rounds, so the two can differ by a
        // pixel.
        int horizontalPadding = (int) resources.getDimension(R.dimen.width_20);
        gridView.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));


    }

    @Override
    public void initData() {

    }

    @Override
    public void update(Observable observable, final Object data) {
        super.update(observable, data);
        // On a fragment-hide message, the adapter redraw is posted to the handler instead of
        // running inside this observer call.
        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (forYouAdapter != null) {
                        forYouAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * The grid position indexes forYouItems directly. In alarm mode, the item goes to the alarm
     * picker and nothing plays.
     */
    private void onItemClicked(int position) {
        ForYouItem item = (forYouItems.get(position));
        if (isAlarmMode) {
            addToAlarm(item);
            return;
        }
        playItem(item);
    }

    private void playItem(ForYouItem item) {

        NIHeartRadioGetUserInfoItem info = UserInfoManager.getInstance().getUserInfo();
        // Users whose customRadio flag is "0" may play only items whose tags contain LIVE;
        // anything else shows the upgrade message. When no user info is held, this check is
        // skipped.
        if (info != null && info.customRadio.equals("0") ) {
            if (!item.tags.toUpperCase().contains("LIVE")) {
                showUpgradeMessage();
                return;
            }
        }

        // Clicking the entry that is already playing only calls updatePlayState(false) and starts
        // nothing new.
        if (isAlreadyPlaying(item.id)) {
            updatePlayState(false);
            return;
        }

        // LINK is checked first, so a type containing both LINK and ARTIST opens the URL. The
        // intent starts only if some activity can resolve it, and without a handler the click does
        // nothing.
        if (item.type.toUpperCase().contains("LINK")) {
            if (handler == null) return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(item.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });

        } else if (item.type.toUpperCase().contains("ARTIST")) {
            // The artist source uses artistUrlFormat filled with the item id and isRadio false.
            // PlaybackService receives this source plus a one-element list holding an empty
            // AlbumInfo, starting at index 0.
            SourceItemBase info1 = new SourceItemBase();
            info1.Name = item.name;
            info1.Source = "iHeartRadio";
            info1.SearchUrl = String.format(SearchUrlFormats.artistUrlFormat(), item.id);
            info1.isRadio = false;
            info1.Quality = "0";
            info1.hasMedia = false;

            ///////判断用户成功登陆/////
            NIHeartRadioGetUserInfoItem user = UserInfoManager.getInstance().getUserInfo();
            // The login is marked 1 and userID is set only when msg equals "Auto_Define".
            // Otherwise isLogin is 0 and userID is left unset.
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                info1.isLogin = 1;
                info1.userID = user.name;
            } else {
                info1.isLogin = 0;
            }

            // The entry is recorded in the "Recently played" directory before playback starts.
            MusicLibraryManager.getInstance().addMusicToDirectory("Recently played","favorite", PlayActionType.defaultAction.toItemDetails(item));

            PlaybackService.play(info1, Arrays.asList(new AlbumInfo()), 0);
            updatePlayState(true);


        } else if (item.type.toUpperCase().contains("LIVE")) {
            // Same steps as the artist branch, except the URL comes from liveUrlFormat and isRadio
            // is true.
            SourceItemBase info1 = new SourceItemBase();
            info1.Name = item.name;
            info1.Source = "iHeartRadio";
            info1.SearchUrl = String.format(SearchUrlFormats.liveUrlFormat(), item.id);
            info1.isRadio = true;
            info1.Quality = "0";
            info1.hasMedia = false;

            ///////判断用户成功登陆/////
            NIHeartRadioGetUserInfoItem user = UserInfoManager.getInstance().getUserInfo();
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                info1.isLogin = 1;
                info1.userID = user.name;
            } else {
                info1.isLogin = 0;
            }

            MusicLibraryManager.getInstance().addMusicToDirectory("Recently played","favorite", PlayActionType.defaultAction.toItemDetails(item));

            PlaybackService.play(info1, Arrays.asList(new AlbumInfo()), 0);
            updatePlayState(true);
        }
    }

    /**
     * For each item whose tags contain "CR" and whose artistName is empty, requests artist info by
     * id. This runs after fillArtistNamesFromCache, so only names the cache could not supply are
     * requested. Unlike the type checks, this tag match is case-sensitive.
     */
    private void fetchMissingArtistInfo() {
        if (forYouItems != null && forYouItems.size() > 0) {
            for (int i = 0; i < forYouItems.size(); i++) {
                ForYouItem item = forYouItems.get(i);
                if (!StringUtils.isEmpty(item.tags) && item.tags.contains("CR")) {
                    if (item.artistName == null || item.artistName.length() <= 0) {
                        if (artistInfoCallback == null) {
                            artistInfoCallback = new IHeartRadioForYou.ArtistInfoCallback();
                        }
                        IHeartRadioService.fetchArtistInfo(item.id, false, artistInfoCallback);
                    }
                }
            }
        }
    }

    /**
     * Fills names from the service cache without a request. Items whose cached name is empty stay
     * blank for fetchMissingArtistInfo to request.
     */
    private void fillArtistNamesFromCache() {
        if (forYouItems != null && forYouItems.size() > 0) {
            for (int i = 0; i < forYouItems.size(); i++) {
                ForYouItem item = forYouItems.get(i);
                if (!StringUtils.isEmpty(item.tags) && item.tags.contains("CR")) {
                    if (item.artistName == null || item.artistName.length() <= 0) {
                        String name = IHeartRadioService.getArtistName(item.id);
                        if (!StringUtils.isEmpty(name)) {
                            item.artistName = name;
                            forYouItems.set(i, item);
                        }
                    }
                }
            }
        }
    }

    private void loadForYou() {
        // The loading message is capped at 10000 ms; ForYouListCallback dismisses it on either
        // success or failure.
        showLoadingMessage(SkinResources2.getString(WAApplication.instance, 0, "iheartradio_Loading____"), true, 10000L);
        if (listCallback == null) {
            listCallback = new IHeartRadioForYou.ForYouListCallback();
        }
        IHeartRadioService.loadForYouList(deviceId, 0, 100, true, listCallback);
    }

    /**
     * Casts the hosting activity to AlarmMusicSelectActivity, so this path works only when the
     * fragment sits in that activity. The alarm entry is named by the converted item's presetName.
     */
    private void addToAlarm(ForYouItem item) {
        AlbumInfo a = IHeartRadioAlbumInfo.convert(item);
        AlarmContextItem alarmItem = new AlarmContextItem("iHeartRadio", a);
        alarmItem.setName(((IHeartRadioAlbumInfo) a).presetName);
        ((AlarmMusicSelectActivity) fragment.getFragmentActivity()).onMusicSelected(alarmItem);
    }

    /**
     * Every entry with a matching id and an ARTIST type gets the name, so duplicates are all
     * updated. The adapter is then refreshed once. Entries are requested by their CR tag but
     * updated only if their type contains ARTIST.
     */
    private void updateArtistName(String id, String artistName) {
        if (forYouItems == null || forYouItems.size() == 0) {
            return;
        }
        for (int i = 0; i < forYouItems.size(); i++) {
            ForYouItem item = forYouItems.get(i);
            if (item.id.equals(id) && item.type.toUpperCase().contains("ARTIST")) {
                item.artistName = artistName;
                forYouItems.set(i, item);
            }
        }
        forYouAdapter.refresh(forYouItems);

    }

    /**
     * The type code is "LR" or "CR" as chosen in onRemoveFavorite. deleteCallback is created on
     * first use and reused.
     */
    private void removeFavorite(String type, String id) {
        if (deleteCallback == null) {
            deleteCallback = new DeleteCallback();
        }
        IHeartRadioService.deleteFavorite(type, id, deleteCallback);
    }

    class ForYouListCallback implements IHeartRadioService.IHeartRadioCallback<ForYouItem> {

        @Override
        public void onFailure(Throwable error) {
            String s = SkinResources2.getString(WAApplication.instance, 0, "iheartradio_Fail");
            WAApplication.instance.showToast(IHeartRadioForYou.this.fragment.getFragmentActivity(), true, s);
            WAApplication.instance.toggleLoadingDialog(IHeartRadioForYou.this.fragment.getFragmentActivity(), false, null);
        }

        @Override
        public void onSuccess(List<ForYouItem> list, boolean hasMore) {

            // A null or empty result clears the adapter and shows the no-results view. forYouItems
            // keeps its previous contents.
            if (list == null || list.size() == 0) {
                forYouAdapter.refresh(null);
                showEmptyView(rootView, true, SkinResources2.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                WAApplication.instance.toggleLoadingDialog(IHeartRadioForYou.this.fragment.getFragmentActivity(), false, null);
                return;
            }
            // Names come from the cache first, then the grid is shown, then missing names are
            // requested, so the list appears at once and names fill in as replies arrive.
            forYouItems = list;
            showEmptyView(rootView, false, null);

            fillArtistNamesFromCache();

            forYouAdapter.refresh(forYouItems);
            fetchMissingArtistInfo();

            // The loading dialog is closed 300 ms after the list is handed to the adapter.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(IHeartRadioForYou.this.fragment.getFragmentActivity(), false, null);
                }
            }, 300L);

        }


    }


    /**
     * Empty names are ignored, and failures are dropped, so affected entries keep blank artist
     * names.
     */
    class ArtistInfoCallback implements IHeartRadioService.ResultCallback<String> {

        @Override
        public void onFailure(Throwable error, String result) {
        }

        @Override
        public void onSuccess(String id, String artistName, boolean fromCloud) {
            if (StringUtils.isEmpty(artistName)) {
                return;
            }
            updateArtistName(id, artistName);
        }
    }

}
