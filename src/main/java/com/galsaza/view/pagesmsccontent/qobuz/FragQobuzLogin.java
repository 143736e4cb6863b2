/*
 * Signs in to Qobuz through the current player device. The form built by FragUtils calls signIn,
 * which shows a loading hint and passes the credentials to PlayerService.login. On success this
 * page is left and FragQobuzMainContent opened; on failure a failure hint replaces the loading
 * hint and the form stays for another try. Both outcomes post their view changes to uiHandler.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.app.WAApplication;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Map;

/**
 * Qobuz sign-in: user name and password are handed to the current device, which signs in to
 * Qobuz itself (UserLogin); once signed in, the Qobuz home (FragQobuzMainContent) takes the
 * page's place.
 */
public class FragQobuzLogin extends FragQobuzBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.loginPage(this, inflater, container, "Qobuz", this::signIn);
        return rootView;
    }

    private void signIn(String user, String password) {
        PlayerService service = WAApplication.instance.getCurrentServer();
        // With no current device or an empty user name nothing is sent and no hint changes; an
        // empty password is still sent.
        if (service == null || user.isEmpty()) {
            return;
        }
        FragUtils.setHint(rootView, SkinResources2.getString("qobuz_Loading____"));
        service.login("Qobuz", user, password, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                // Leaving before opening makes the home replace this page rather than sit above
                // it.
                uiHandler.post(() -> {
                    FragUtils.leave(FragQobuzLogin.this);
                    FragUtils.open(FragQobuzLogin.this, new FragQobuzMainContent());
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // Only the hint changes, so the entered values stay for a retry.
                uiHandler.post(() -> FragUtils.setHint(rootView, SkinResources2.getString("qobuz_Login_failed")));
            }
        });
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
