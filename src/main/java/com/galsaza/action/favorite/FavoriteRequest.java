/*
 * Fetches the current device's iHeartRadio favourite tracks and parses them into an
 * LPPlayMusicList. The URL comes from FavoriteApi.tracksUrl, which builds on baseUrl and profileId
 * here, so fetching and adding use the same account lookup through IHeartRadioAccountManager. A
 * non-2xx status, a transport error or an unparsable body all end in the callback's onFailure.
 */
package com.galsaza.action.favorite;

import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.musicservice.WebApi;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite tracks of the iHeartRadio user the current device is signed in with, from the
 * iHeartRadio web API (base URL: system property "iheart.api.url").
 */
public class FavoriteRequest {

    static String baseUrl() {
        return WebApi.baseUrl("iheart.api.url", "https://api.iheart.com/");
    }

    /** The signed-in user's profile id; "" when no user is signed in. */
    static String profileId() {
        NIHeartRadioGetUserInfoItem user = IHeartRadioAccountManager.getInstance().getUserInfo();
        // The account is read on each call, so switching the current device changes the profile
        // used by the next request.
        return user == null ? "" : user.profileId;
    }

    public static void fetchFavorites(final FavoriteCallback callback) {
        WebApi.get(FavoriteApi.tracksUrl(), null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                if (code / 100 != 2) {
                    callback.onFailure(new Exception("HTTP " + code));
                    return;
                }
                try {
                    // An exception thrown by the callback's own onSuccess is caught here too and
                    // is also reported as a failure.
                    callback.onSuccess(parse(body));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** {"tracks":[{"id":..,"title":..,"artist":..,"image":..}]} to a music list. */
    static LPPlayMusicList parse(String body) throws Exception {
        // A body without "tracks" yields an empty list rather than a failure.
        JSONArray tracks = new JSONObject(body).optJSONArray("tracks");
        List<LPPlayItem> items = new ArrayList<>();
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject t = tracks.getJSONObject(i);
            LPPlayItem item = new LPPlayItem();
            // optString gives "" for a missing field, so {"id":7,"title":"A"} gives trackId "7",
            // trackName "A" and an empty artist and image.
            item.setTrackId(t.optString("id"));
            item.setTrackName(t.optString("title"));
            item.setTrackArtist(t.optString("artist"));
            item.setTrackImage(t.optString("image"));
            items.add(item);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setList(items);
        return list;
    }
}
