/*
 * Checks through ServiceLogin whether a device is signed in to Douban and answers with a
 * SourceItemDouban either way. Only a signed-in answer is stored in DoubanSession, so a
 * not-signed-in answer neither sets nor clears the session.
 */
package com.galsaza.action.douban;

import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlayerService;

import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Reads the Douban FM account of a device: the answer says whether it is signed in (and as whom);
 * a signed-in account is kept in DoubanSession.
 */
public class DoubanLoader {

    public void loadUserInfo(DeviceItem device, final PlayerService.DoubanCallback callback) {
        ServiceLogin.check(device, "Douban", new ServiceLogin.Result() {
            @Override
            public void onSignedIn(String json) {
                SourceItemDouban item = toItem(json, true);
                DoubanSession.set(item);
                callback.onSuccess(item);
            }

            @Override
            public void onNotSignedIn(String json) {
                // Not being signed in is a success with loginOK false, not a failure.
                callback.onSuccess(toItem(json, false));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    private static SourceItemDouban toItem(String json, boolean loggedIn) {
        SourceItemDouban item = new SourceItemDouban();
        item.Source = "Douban";
        item.loginOK = loggedIn;
        try {
            // Takes the user name from the "name" field: {"name":"x"} gives "x" and {} gives "".
            // Json that cannot be parsed also leaves it empty.
            item.userName = new JSONObject(json).optString("name", "");
        } catch (Exception e) {
            item.userName = "";
        }
        return item;
    }
}
