/*
 * Builds a sign-in page through FragUtils.loginPage and sends the entered user name and password
 * to the current PlayerService's login, tagged with a source name that isRhapsody() picks. On
 * success, the account under the result's "Result" key is parsed with Gson and saved through
 * RhapsodyActionManager for the current device's uuid and that source. Then this page leaves and
 * the main content page opens. On failure only a hint changes, and both outcomes post their view
 * changes to uiHandler.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.google.gson.Gson;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Map;

/**
 * Napster (or Aldi Life Musik) sign-in: user name and password are handed to the current device, which signs in to the
 * service itself (UserLogin); once signed in, the Napster home (FragRhapsodyMainContent) takes the
 * page's place.
 */
public class FragRhapsodyLogin extends FragRhapsodyBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept on the fragment because signIn and the login callbacks write hints into
        // it later.
        rootView = FragUtils.loginPage(this, inflater, container,
                isRhapsody() ? "Napster" : "Aldi Life Musik", this::signIn);
        return rootView;
    }

    private void signIn(String user, String password) {
        PlayerService service = WAApplication.instance.getCurrentServer();
        // With no current device or an empty user name, the tap does nothing and shows no hint; an
        // empty password is still sent.
        if (service == null || user.isEmpty()) {
            return;
        }
        // The loading hint stays until one of the callbacks below replaces it or the page is left.
        FragUtils.setHint(rootView, SkinResources2.getString("rhapsody_Loading____"));
        final String source = isRhapsody() ? "Rhapsody" : "AldiLife";
        service.login(source, user, password, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                // the account the device signed in with (its token serves the app's requests)
                Object account = result == null ? null : result.get("Result");
                // The account is saved only when the result carries one and a device is current at
                // callback time; the page moves on to the home either way.
                if (account != null && WAApplication.instance.currentDevice != null) {
                    // The entry's toString() must be the JSON of a RhapsodyGetUserInfoItem; it is
                    // stored under the device uuid and the same source name sent to login.
                    RhapsodyActionManager.getInstance().saveUserInfo(new Gson().fromJson(account.toString(),
                            RhapsodyGetUserInfoItem.class), WAApplication.instance.currentDevice.uuid, source);
                }
                uiHandler.post(() -> {
                    // leave runs before open, so the home takes this page's place rather than
                    // going on top of it.
                    FragUtils.leave(FragRhapsodyLogin.this);
                    FragUtils.open(FragRhapsodyLogin.this, new FragRhapsodyMainContent());
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure changes only the hint, so the form stays filled and the user can try
                // again.
                uiHandler.post(() -> FragUtils.setHint(rootView, SkinResources2.getString("rhapsody_Login_failed")));
            }
        });
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
