package com.lpms.deezer;

import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.musicservice.WebApi;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.lpms.deezer.callback.DeezerCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;

import java.util.Collections;
import java.util.List;

/**
 * The Deezer module's access to Deezer: requests to the Deezer API (at DeezerActionApi's base, the
 * setting deezer.api.base), the account the current device is signed in with, and play lists made
 * of its items.
 */
public class DeezerHelper {
    public static final DeezerHelper instance = new DeezerHelper();

    /** Requests url (relative ones against the Deezer API's base); the reply comes on the main thread. */
    public void requestUrl(String url, final DeezerCallback callback) {
        if (url == null) {
            callback.onError(new Exception("no url"));
            return;
        }
        WebApi.get(url.startsWith("http") ? url : DeezerActionApi.baseUrl() + url.replaceFirst("^/", ""), null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                if (code / 100 == 2) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(new Exception(code + " " + body));
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** The Deezer account of the current device (no user name when none is signed in). */
    public LPAccount currentAccount() {
        LPAccount account = new LPAccount();
        account.setSource("Deezer");
        DeezerUserInfoItem user = AccountManager.getInstance().getUserInfo();
        if (user != null) {
            account.setUserId(user.user_name);
            account.setUserName(user.user_name);
        }
        return account;
    }

    /** A play list under header: the tracks given, else the one item. */
    public LPPlayMusicList buildPlayList(LPDeezerHeader header, LPDeezerPlayItem item, List<LPPlayItem> tracks) {
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(currentAccount());
        list.setList(tracks != null ? tracks : item == null ? Collections.emptyList() : Collections.singletonList(item));
        return list;
    }
}
