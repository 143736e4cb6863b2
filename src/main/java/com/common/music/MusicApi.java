package com.common.music;

import com.common.music.callback.PlayMusicListCallback;
import com.galsaza.action.rating.TrackRatingActions;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Calls of the music service the player makes itself: rating the playing station track. */
public class MusicApi {
    private static final MusicApi INSTANCE = new MusicApi();

    public static MusicApi getInstance() {
        return INSTANCE;
    }

    /** Sends a thumbs rating (action) for the track at ratingUri, with the play position in ms. */
    public void rateTrack(String ratingUri, String action, String offsetMs, final PlayMusicListCallback callback) {
        callback.onUrl(ratingUri);
        TrackRatingActions.updateRating(null, action, ratingUri, offsetMs, new TrackRatingActions.RatingUpdateCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(new LPPlayMusicList());
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
