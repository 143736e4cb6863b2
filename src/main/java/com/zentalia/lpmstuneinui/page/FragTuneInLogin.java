package com.zentalia.lpmstuneinui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltadex.service.TuneInManager;
import com.beltadex.service.auth.NavigationWebViewClient;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources2;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/**
 * Signs in to TuneIn on TuneIn's sign-in web page (TuneInManager.openAuthWebView). The redirect
 * that ends it stores the user; the user's tokens are then handed to the current device
 * (setTuneinToken), the page closes and the page that opened it hears of it.
 */
public class FragTuneInLogin extends BaseFragment {
    private Runnable onSignedIn;

    /** What runs once the user is signed in and the page has closed. */
    public void setOnSignedIn(Runnable onSignedIn) {
        this.onSignedIn = onSignedIn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_login;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinResources2.getString("tunein_Sign_in"));
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragUtils.leave(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout layout = rootView.findViewById(R.id.vweb_layout);
        FragmentNavigator navigator = new FragmentNavigator();
        TuneInManager.getInstance().openAuthWebView(layout, navigator);
        ((WebView) layout.getChildAt(0)).setWebViewClient(new NavigationWebViewClient(navigator) {
            @Override
            protected boolean handle(String url) {
                boolean signedIn = super.handle(url);
                if (signedIn) {
                    linkDevice();
                    FragUtils.leave(FragTuneInLogin.this);
                    if (onSignedIn != null) {
                        onSignedIn.run();
                    }
                }
                return signedIn;
            }
        });
        return rootView;
    }

    private static void linkDevice() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            DeviceActions.send(device, TuneInManager.getInstance().buildTokenMessage(device.uuid), null);
        }
    }
}
