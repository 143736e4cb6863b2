package com.galsaza.action.douban;

import com.galsaza.action.musicservice.WebApi;

/**
 * Likes and unlikes Douban FM songs through the Douban FM web API (base URL: system property
 * "douban.api.url").
 */
public class DoubanSongActions {

    /** Result of a rating. */
    public interface SongLikeCallback {
        void onFailure(Throwable error);

        void onSuccess();
    }

    /** action is "like_song" or "unlike_song". */
    public void rateSong(String songId, String action, final SongLikeCallback callback) {
        String url = WebApi.baseUrl("douban.api.url", "https://douban.fm/") + "j/song/" + songId + "/" + action;
        WebApi.postForm(url, null, null, new WebApi.Result() {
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
