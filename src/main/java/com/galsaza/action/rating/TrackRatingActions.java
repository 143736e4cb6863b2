package com.galsaza.action.rating;

import android.app.Activity;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.action.prime.bean.StationsTrackDefintion;
import com.google.gson.Gson;

/**
 * Thumbs ratings of the tracks of a Prime station: reads a track's rating from the station's
 * rating URL and sends a new one to the track's rating URI.
 */
public class TrackRatingActions {

    /** Receives the track definitions read from a rating URL. */
    public interface RatingCallback {
        void onSuccess(StationsTrackDefintion definition);

        void onFailure(Exception e);
    }

    /** Result of sending a rating. */
    public interface RatingUpdateCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    public static void fetchRating(Activity activity, String url, final RatingCallback callback) {
        WebApi.get(url, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                StationsTrackDefintion definition = null;
                try {
                    definition = code / 100 == 2 ? new Gson().fromJson(body, StationsTrackDefintion.class) : null;
                } catch (RuntimeException e) {
                    definition = null;
                }
                if (definition == null) {
                    callback.onFailure(new Exception("no track definitions, HTTP " + code));
                } else {
                    callback.onSuccess(definition);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Sends rating ("thumbs_up", "thumbs_down" or "neutral") for the track at ratingUrl, with the
     * play position in milliseconds as text.
     */
    public static void updateRating(Activity activity, String rating, String ratingUrl, String offsetMs,
                                    final RatingUpdateCallback callback) {
        String json = "{\"thumbRating\":\"" + rating + "\",\"offset\":\"" + offsetMs + "\"}";
        WebApi.postJson(ratingUrl, null, json, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                if (code / 100 == 2) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(new Exception("HTTP " + code));
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
