/*
 * Signs a user in to Deezer through the current player device, not through Deezer directly. The
 * device's answer, when it has a Result, is parsed into a DeezerUserInfoItem and saved through
 * AccountManager. The page then leaves and the Deezer home opens. The loading and failure hints,
 * and the page switch, all go through uiHandler.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.deezer.AccountManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.google.gson.Gson;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Map;

/**
 * Deezer sign-in: user name and password are handed to the current device, which signs in to
 * Deezer itself (UserLogin); once signed in, the account the device reports is kept
 * (AccountManager) and the Deezer home (FragDeezerMainContent) takes the page's place.
 */
public class FragDeezerLogin extends FragDeezerBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.loginPage(this, inflater, container, "Deezer", this::signIn);
        return rootView;
    }

    private void signIn(String user, String password) {
        PlayerService service = WAApplication.instance.getCurrentServer();
        // Nothing is sent when no device is current or the user name is empty. An empty password
        // is still sent.
        if (service == null || user.isEmpty()) {
            return;
        }
        FragUtils.setHint(rootView, SkinResources2.getString("deezer_Loading____"));
        service.login("Deezer", user, password, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                // Result is read from its string form as JSON. When Result is missing, nothing is
                // saved, but the page still moves on to the Deezer home.
                Object account = result == null ? null : result.get("Result");
                if (account != null) {
                    AccountManager.getInstance().saveUserInfo(new Gson().fromJson(account.toString(), DeezerUserInfoItem.class));
                }
                // The login page leaves before the home page is opened from it, so back from the
                // home does not return to the login form.
                uiHandler.post(() -> {
                    FragUtils.leave(FragDeezerLogin.this);
                    FragUtils.open(FragDeezerLogin.this, new FragDeezerMainContent());
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the form stays in place and only the hint changes, so the user can
                // try again.
                uiHandler.post(() -> FragUtils.setHint(rootView, SkinResources2.getString("deezer_Login_failed")));
            }
        });
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
