/*
 * Sends the authorization in authResult, set by the sign-in page before the view is made, to the
 * device through AlexaAuthManager.setAuthCode. The first send happens as soon as the view is first
 * built. The success and error callbacks are posted to the handler, which either opens the
 * language page or shows the failure. The retry button sends the same authorization again. Which
 * language page opens depends on the activity hosting this fragment.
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
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.alexaauth.AlexaAuthManager;
import com.galsaza.view.pagesmsccontent.alexaauth.AuthResult;
import com.galsaza.view.pagesmsccontent.alexaauth.TokenParams;
import com.galsaza.view.pagesmsccontent.callbacks.ConnectCallback;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * Hands an Alexa authorization (authResult) to the device. While it runs the page says so; when
 * the device accepts it, the language page (FragAmazonLanguageChoose) follows; when the device refuses it, the page shows
 * that the sign-in failed and offers to try again.
 */
public class FragAmazonAlexaLoginFailed extends FragAmazonBase {
    /**
     * Assigned directly by FragAmazonAlexaLogin before the view exists. Only a TokenParams value
     * can be sent.
     */
    public AuthResult authResult;
    private final Handler uiHandler = new Handler();
    private DataInfo dataInfo;
    private boolean loggedIn;
    private boolean fromEasylink;
    private TextView messageText;
    private Button retryButton;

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
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_alexa_signin, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinResources2.getString("alexa_Sign_in_with_Amazon"));
            TextView deviceName = rootView.findViewById(R.id.device_name);
            deviceName.setText(dataInfo != null && dataInfo.deviceItem != null ? dataInfo.deviceItem.Name : "");
            messageText = rootView.findViewById(R.id.vtxt);
            retryButton = rootView.findViewById(R.id.vbtn_next);
            retryButton.setText(SkinResources2.getString("alexa_Try_again"));
            retryButton.setOnClickListener(v -> sendAuthorization());
            rootView.findViewById(R.id.alexa_back).setOnClickListener(v -> goBack());
            initPageView(rootView);
            // Sent once, when the view is first built. Because rootView is kept, coming back to
            // the page does not send again; only the retry button does.
            sendAuthorization();
        }
        return rootView;
    }

    private void sendAuthorization() {
        // A null or any other AuthResult cannot be sent. The failure shows without a retry button,
        // because a retry would fail the same way.
        if (!(authResult instanceof TokenParams)) {
            showFailed();
            return;
        }
        // The button stays hidden while a send runs, so a second send cannot start until this one
        // ends in showFailed.
        retryButton.setVisibility(View.INVISIBLE);
        messageText.setText(SkinResources2.getString("alexa_Signing_in___"));
        // The code and the other TokenParams fields are handed to the manager together as the
        // device's sign-in data.
        TokenParams params = (TokenParams) authResult;
        AlexaAuthManager.getInstance(WAApplication.instance.getApplicationContext()).setAuthCode(params.getCode(), params,
                new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        uiHandler.post(() -> showLanguages());
                    }

                    @Override
                    public void onError(Exception e) {
                        // Every error shows the same failure text and brings the retry button
                        // back.
                        uiHandler.post(() -> showFailed());
                    }
                });
    }

    private void showFailed() {
        messageText.setText(SkinResources2.getString("alexa_Sign_in_failed__please_try_again"));
        // The retry button is shown only when there is a TokenParams to resend.
        retryButton.setVisibility(authResult instanceof TokenParams ? View.VISIBLE : View.INVISIBLE);
    }

    private void showLanguages() {
        // Success can arrive after the page has been left. Without an activity or dataInfo there
        // is nowhere to open the language page.
        if (getActivity() == null || dataInfo == null) {
            return;
        }
        // The Alexa set-up (AlexaActivity) has its own language page; elsewhere the language page
        // opens in the page's container.
        if (getActivity() instanceof com.zentalia.alexa.AlexaActivity) {
            com.zentalia.alexa.AlexaLanguageChooseFragment languages = new com.zentalia.alexa.AlexaLanguageChooseFragment();
            languages.setDataInfo(dataInfo);
            languages.setSetupMode(fromEasylink);
            FragmentNavigator.replaceFragment(getActivity(), dataInfo.frameId, languages, false);
            return;
        }
        FragAmazonLanguageChoose languages = new FragAmazonLanguageChoose();
        languages.setInfo(dataInfo);
        languages.setLinkMode(fromEasylink);
        FragmentNavigator.navigateTo(getActivity(), dataInfo.frameId, languages, true);
    }
}
