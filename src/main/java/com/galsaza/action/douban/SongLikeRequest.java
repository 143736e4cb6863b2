package com.galsaza.action.douban;

/** One like or unlike of a Douban FM song, for the new player. */
public class SongLikeRequest {

    /** Result of the request. */
    public interface SongLikeCallback {
        void onError(Throwable error);

        void onSuccess();
    }

    /** action is "like_song" or "unlike_song". */
    public void submit(String songId, String action, final SongLikeCallback callback) {
        new DoubanSongActions().rateSong(songId, action, new DoubanSongActions.SongLikeCallback() {
            @Override
            public void onFailure(Throwable error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }
}
