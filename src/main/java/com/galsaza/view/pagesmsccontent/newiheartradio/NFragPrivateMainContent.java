/*
 * Lists a fixed "For You" row followed by the user's iHeartRadio favourites. The page loads the
 * signed-in user's info first, then that user's favourites, and reloads whenever the parent's back
 * stack changes. Row 0 opens the For You page. Any other row plays its favourite through
 * PlaybackService, and a long press opens the More menu. favorites stays one behind the row
 * positions, so row n is favorites.get(n - 1).
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.action.iheart.IHeartUserInfoLoader;
import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.iheartradio.api.IHeartRadioService;
import com.galsaza.action.iheartradio.api.SearchUrlFormats;
import com.galsaza.action.iheartradio.more.IHeartMorePopup;
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioForYou;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The iHeartRadio home of a signed-in user: "For You" (IHeartRadioForYou) and the user's favourite
 * stations and artist radios; a favourite plays on the current device, and a long press opens
 * its More menu (IHeartMorePopup: favourite, preset).
 */
public class NFragPrivateMainContent extends IHeartRadioBase {
    /**
     * This list is refilled only in showFavorites, together with the rows, so the row positions
     * stay aligned with it.
     */
    private final List<IHeartRadioItem> favorites = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page starts empty, and rows arrive after load() finishes.
        rootView = FragUtils.simplePage(this, inflater, container, "iHeartRadio", Collections.<String>emptyList(),
                (parent, view, position, id) -> open(position));
        ((ListView) rootView.findViewById(R.id.vlist)).setOnItemLongClickListener((parent, view, position, id) -> {
            // Row 0 is "For You", which has no More menu.
            if (position > 0) {
                IHeartMorePopup.show(this, playItem(favorites.get(position - 1)));
            }
            // Returning true consumes the long press, so the row's click does not also fire.
            return true;
        });
        return rootView;
    }

    /**
     * The listener is kept in a field so the same instance that was added can be removed in
     * onDestroyView.
     */
    private final androidx.fragment.app.FragmentManager.OnBackStackChangedListener reload = this::load;

    /** Loads the favourites when the page shows, and again whenever a page above it closes. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
        // Any change to the parent's back stack runs load() again, for example when a page opened
        // above this one closes.
        getParentFragmentManager().addOnBackStackChangedListener(reload);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed here so a destroyed view is not reloaded.
        getParentFragmentManager().removeOnBackStackChangedListener(reload);
        super.onDestroyView();
    }

    private void load() {
        // the account the device is signed in with (its profile holds the favourites), then the favourites
        IHeartUserInfoLoader.getInstance().getUserInfo(WAApplication.instance.currentDevice, "iHeartRadio",
                new IHeartUserInfoLoader.UserInfoCallback() {
                    @Override
                    public void onFailure(Throwable t) {
                        // On failure the list is rebuilt on the main thread with only the "For
                        // You" row.
                        handler.post(() -> showFavorites(null));
                    }

                    @Override
                    public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                        // The info is saved under the current device's uuid, and open() reads it
                        // back for the login fields.
                        IHeartRadioAccountManager.getInstance().saveUserInfo(info, WAApplication.instance.currentDevice.uuid);
                        IHeartRadioService.loadFavorites(deviceId, 999, 0, true, new IHeartRadioService.IHeartRadioCallback<IHeartRadioItem>() {
                            @Override
                            public void onSuccess(List<IHeartRadioItem> items, boolean hasMore) {
                                showFavorites(items);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                showFavorites(null);
                            }
                        });
                    }
                });
    }

    private void showFavorites(List<IHeartRadioItem> items) {
        // The list is cleared even on failure, so stale favourites never line up with the new
        // rows.
        favorites.clear();
        List<String> rows = new ArrayList<>();
        rows.add(SkinResources2.getString("iheartradio_For_You"));
        // A null list, meaning a failed load, leaves only the "For You" row.
        if (items != null) {
            favorites.addAll(items);
            for (IHeartRadioItem item : items) {
                rows.add(item.name);
            }
        }
        FragUtils.setRows(rootView, rows, null);
    }

    private void open(int position) {
        if (position == 0) {
            IHeartRadioForYou forYou = new IHeartRadioForYou();
            // The For You page opens in the same host and container as this page.
            forYou.setItemInfo(fragment);
            FragUtils.open(this, forYou);
            return;
        }
        // Rows after the first are offset by one because of the "For You" row.
        IHeartRadioItem item = favorites.get(position - 1);
        SourceItemBase queue = new SourceItemBase();
        queue.Name = item.name;
        queue.Source = "iHeartRadio";
        queue.SearchUrl = playItem(item).getTrackUrl();
        // Items of type "CR" are artist radios and are queued as non-radio; all other items are
        // queued as radio.
        queue.isRadio = !"CR".equals(item.type);
        queue.Quality = "0";
        NIHeartRadioGetUserInfoItem user = IHeartRadioAccountManager.getInstance().getUserInfo();
        // isLogin is 1 only when the saved user's msg is "Auto_Define". With no saved user it is 0
        // and userID is empty.
        queue.isLogin = user != null && "Auto_Define".equals(user.msg) ? 1 : 0;
        queue.userID = user == null ? "" : user.name;
        // The queue carries a single placeholder AlbumInfo, played from index 0.
        PlaybackService.play(queue, Collections.singletonList(new AlbumInfo()), 0);
    }

    /** A favourite as the play item its More menu acts on. */
    private static LPiHeartPlayItem playItem(IHeartRadioItem item) {
        // For "CR" items the URL format is the artist one, filled with artistId, and artistId is
        // set. For any other item the live format is filled with the item's id, and artistId is
        // left empty.
        boolean artist = "CR".equals(item.type);
        LPiHeartPlayItem playItem = new LPiHeartPlayItem();
        playItem.setTrackId(item.id);
        playItem.setTrackName(item.name);
        playItem.setTrackImage(item.image);
        playItem.setArtistId(artist ? item.artistId : "");
        playItem.setTrackUrl(String.format(artist ? SearchUrlFormats.artistUrlFormat() : SearchUrlFormats.liveUrlFormat(),
                artist ? item.artistId : item.id));
        return playItem;
    }
}
