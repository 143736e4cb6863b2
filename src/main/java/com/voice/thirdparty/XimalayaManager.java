package com.voice.thirdparty;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.callback.ResultCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;
import com.zentalia.wiimlight.R;

/** Ximalaya for the source menu: the current device's Ximalaya account, and the Ximalaya home page. */
public class XimalayaManager {
    private static final XimalayaManager INSTANCE = new XimalayaManager();

    public static XimalayaManager getInstance() {
        return INSTANCE;
    }

    /** Succeeds (with the account's JSON) when the current device is signed in to Ximalaya. */
    public void login(Activity activity, final ResultCallback callback) {
        ServiceLogin.check(WAApplication.instance.currentDevice, "Ximalaya", new ServiceLogin.Result() {
            @Override
            public void onSignedIn(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onNotSignedIn(String json) {
                callback.onFailure(new Exception("Ximalaya not signed in"));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Opens the Ximalaya home page over the main screen. */
    public void open(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentNavigator.replaceFragment((FragmentActivity) activity, R.id.vfrag, new FragTabXmlyNewMain(), false, false);
        }
    }
}
