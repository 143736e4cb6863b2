/*
 * Fetches rating data for a station track and repackages it as a play list with a single entry.
 * The eager singleton's fetchPlayList passes the URL to TrackRatingActions.fetchRating. On its
 * callback, it walks the definition down to track_def_0's rating and wraps that rating in an
 * AmazonPlayItem inside an LPPlayMusicList. Transport failures and a missing rating are reported
 * through different PlayListCallback methods.
 */
package com.core.music;

import com.core.music.callback.PlayListCallback;
import com.galsaza.action.prime.bean.StationsTrackDefintion;
import com.galsaza.action.rating.TrackRatingActions;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;

import java.util.ArrayList;
import java.util.List;

/** Reads play lists of the Prime station the player shows. */
public class MusicManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final MusicManager INSTANCE = new MusicManager();

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the station's rating resource at url and hands back its playing track as a one-item
     * list of AmazonPlayItem, with the track's rating URI and rating.
     */
    public void fetchPlayList(String url, boolean refresh, final PlayListCallback callback) {
        TrackRatingActions.fetchRating(null, url, new TrackRatingActions.RatingCallback() {
            @Override
            public void onSuccess(StationsTrackDefintion definition) {
                // Any missing link in the chain (the definitions, the first track or its rating)
                // ends in onError with "no track rating" rather than in a NullPointerException.
                if (definition.getTrackDefinitions() == null || definition.getTrackDefinitions().getTrack_def_0() == null
                        || definition.getTrackDefinitions().getTrack_def_0().getTrackRating() == null) {
                    callback.onError("no track rating");
                    return;
                }
                StationsTrackDefintion.TrackRating rating = definition.getTrackDefinitions().getTrack_def_0().getTrackRating();
                // Only the rating URI and the thumb rating are set on the item.
                AmazonPlayItem item = new AmazonPlayItem();
                item.setRatingURI(rating.getRatingURI());
                item.setThumbRating(rating.getThumbRating());
                List<LPPlayItem> items = new ArrayList<>();
                items.add(item);
                LPPlayMusicList list = new LPPlayMusicList();
                list.setList(items);
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
