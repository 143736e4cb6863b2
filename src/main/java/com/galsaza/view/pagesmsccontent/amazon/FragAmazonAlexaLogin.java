/*
 * Signs the device in dataInfo in to Alexa. The caller sets dataInfo, profileInfo, loggedIn and
 * fromEasylink before the view is made. The button calls AlexaAuthManager.login with the device
 * and the profile's name. A returned authorization is posted to this fragment's handler and opens
 * FragAmazonAlexaLoginFailed in dataInfo.frameId, carrying the same dataInfo, flags and result. An
 * error shows a timeout message instead, and a cancel leaves the page unchanged so the button can
 * be pressed again.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.alexaauth.AlexaAuthManager;
import com.galsaza.view.pagesmsccontent.alexaauth.AuthResult;
import com.galsaza.view.pagesmsccontent.callbacks.ActionCallback;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * Signs a device in to Alexa: the button hands over to Login with Amazon for the device's Alexa
 * product (the profile's name). The authorization it returns goes on to
 * FragAmazonAlexaLoginFailed, which passes it to the device.
 */
public class FragAmazonAlexaLogin extends FragAmazonBase {
    /**
     * Bound to the looper of the thread that creates the fragment. The login callbacks post
     * through it so that they touch views and navigation on that thread.
     */
    private final Handler uiHandler = new Handler();
    private AlexaProfileInfo profileInfo;
    private DataInfo dataInfo;
    private boolean loggedIn;
    private boolean fromEasylink;
    private TextView messageText;

    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setFromEasylink(boolean fromEasylink) {
        this.fromEasylink = fromEasylink;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so a return to this page shows the same view.
        // Setters called after that do not change the device name already shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_alexa_signin, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinResources2.getString("alexa_Sign_in_with_Amazon"));
            TextView deviceName = rootView.findViewById(R.id.device_name);
            deviceName.setText(dataInfo != null && dataInfo.deviceItem != null ? dataInfo.deviceItem.Name : "");
            messageText = rootView.findViewById(R.id.vtxt);
            messageText.setText(SkinResources2.getString("alexa_Sign_in_to_use_Alexa_on_this_device"));
            Button signIn = rootView.findViewById(R.id.vbtn_next);
            signIn.setText(SkinResources2.getString("alexa_Sign_In"));
            signIn.setOnClickListener(v -> signIn());
            rootView.findViewById(R.id.alexa_back).setOnClickListener(v -> goBack());
            initPageView(rootView);
        }
        return rootView;
    }

    private void signIn() {
        // Without dataInfo there is no device to sign in and no container to open the next page
        // in, so the click does nothing.
        if (dataInfo == null) {
            return;
        }
        // With no profile, login is called with a null product.
        String product = profileInfo == null ? null : profileInfo.name;
        AlexaAuthManager.getInstance(WAApplication.instance.getApplicationContext()).login(dataInfo.deviceItem, product,
                new ActionCallback() {
                    @Override
                    public void onResult(final AuthResult result) {
                        uiHandler.post(() -> {
                            // The result can arrive after the page has been left. With no activity
                            // there is nothing to navigate from, so the result is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            FragAmazonAlexaLoginFailed next = new FragAmazonAlexaLoginFailed();
                            next.setDataInfo(dataInfo);
                            next.setLoggedIn(loggedIn);
                            next.setFromEasylink(fromEasylink);
                            // The result is passed on unchecked; the next page sends it only if it
                            // is a TokenParams.
                            next.authResult = result;
                            FragmentNavigator.navigateTo(getActivity(), dataInfo.frameId, next, true);
                        });
                    }

                    // Nothing changes on cancel; the sign-in button stays usable for another try.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // Every error shows the timeout text, whatever the exception. messageText
                        // is set here because the button that starts the login only exists once
                        // the view is built.
                        uiHandler.post(() -> messageText.setText(SkinResources2.getString("alexa_Time_out__please_retry")));
                    }
                });
    }
}
