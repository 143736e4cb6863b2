/*
 * Exchanges the authorization code for tokens and sends them to the device while a progress screen
 * shows. onActivityCreated calls requestToken, which asks DuerosAccountApi.getTokenByCode.
 * TokenByCodeCallback copies the access and refresh tokens into loginInfo and calls
 * setAccessToken, which sends them through DuerosAccountApi.setToken with SetTokenCallback. Each
 * stage retries up to three times after a failure before going to FragDuerosLoginFailed; a
 * completed setToken goes to FragDuerosLoginSuccess. Navigation is posted through the handler.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.api.DuerosAccountApi;

import config.ThemeColors;

public class FragDuerosLoginRequest extends FragDuerosBase {
    SimpleProgressBar progressBar;
    TextView labelText;
    TextView titleView;
    Button backButton;

    /**
     * Bound to the looper of the thread that creates the fragment. showFailure and showSuccess
     * post to it, so callbacks from any thread navigate there.
     */
    Handler handler = new Handler();

    /**
     * The callbacks are fields, so each retry counter lasts for the fragment's lifetime rather
     * than one request.
     */
    FragDuerosLoginRequest.TokenByCodeCallback tokenCallback = new FragDuerosLoginRequest.TokenByCodeCallback();
    FragDuerosLoginRequest.SetTokenCallback accessTokenCallback = new FragDuerosLoginRequest.SetTokenCallback();

    private void requestToken() {
        if (getActivity() == null) {
            return;
        }
        // If any required piece is missing, the request is skipped and the failure screen opens.
        if (dataInfo == null ||
                dataInfo.deviceItem == null ||
                loginInfo == null ||
                authInfo == null) {

            showFailure();
            return;
        }

        // The API call is started on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DuerosAccountApi.getTokenByCode(authInfo, loginInfo.code, tokenCallback);
            }
        });
    }


    private void showFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragDuerosLoginFailed nextFrag = new FragDuerosLoginFailed();
                nextFrag.setDataInfo(dataInfo);
                nextFrag.setLoginInfo(loginInfo);
                nextFrag.setAuthInfo(authInfo);

                FragmentNavigator.navigate(getActivity(), dataInfo.frameId, nextFrag, false);
            }
        });
    }


    private void showSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragDuerosBase nextFrag = new FragDuerosLoginSuccess();

                nextFrag.setDataInfo(dataInfo);
                nextFrag.setLoginInfo(loginInfo);
                nextFrag.setAuthInfo(authInfo);

                FragmentNavigator.navigate(getActivity(), dataInfo.frameId, nextFrag, false);
            }
        });
    }


    private void setAccessToken() {
        if (getActivity() == null) {
            return;
        }
        if (dataInfo == null ||
                dataInfo.deviceItem == null ||
                loginInfo == null ||
                authInfo == null) {

            showFailure();
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DuerosAccountApi.setToken(dataInfo.deviceItem, loginInfo.access_token, loginInfo.refresh_token, accessTokenCallback);
            }
        });
    }


    class SetTokenCallback extends ResponseCallback {

        /**
         * Trace: failures with the counter at 0, 1 and 2 each bump it and call setAccessToken
         * again. A fourth failure, with the counter at 3, shows the failure screen, so there are
         * four attempts in all.
         */
        private int retryCount = 0;

        @Override
        public void onFailure(Exception error) {
            Logger2.e("MUZO-UI", "Dueros setAccessToken failure   " + error.getLocalizedMessage());
            if (retryCount < 3) {
                retryCount += 1;
                setAccessToken();
                return;
            }
            showFailure();
        }


        @Override
        public void onSuccess(Object data) {
            Logger2.e("MUZO-UI", "Dueros setTokenCallback success");
            // Resets the counter so a later failure gets a full three retries.
            retryCount = 0;

            System.gc();

            // Every fromAddr value shown leads to showSuccess, which posts again before
            // navigating.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataInfo.fromAddr == 1) {
                        showSuccess();
                    } else if (dataInfo.fromAddr == 0) {
                        showSuccess();
                    } else if (dataInfo.fromAddr == 2) {
                        showSuccess();
                    }
                }
            });
        }
    }


    class TokenByCodeCallback implements DuerosAccountApi.TokenCallback {

        private int retryCount = 0;


        @Override
        public void onFailed(int code, Exception e) {
            Logger2.e("MUZO-UI", "Dueros getTokenByCode onFailed " + code + " " + e.getLocalizedMessage());
            if (retryCount < 3) {
                retryCount += 1;
                requestToken();
                return;
            }
            // After the retries run out, a toast shows the failure code before the failure screen
            // opens.
            WAApplication.instance.showToast(getActivity(), true, "Code = " + code);
            showFailure();
        }


        @Override
        public void onSuccess(DuerosLoginInfo info) {
            Logger2.e("MUZO-UI", "Dueros getTokenByCode onSuccess");
            // Only responses whose requestType is access_token move on to setAccessToken; other
            // responses leave this screen as it is.
            if (info.requestType.equals("access_token")) {
                retryCount = 0;
                loginInfo.access_token = info.access_token;
                loginInfo.refresh_token = info.refresh_token;
                setAccessToken();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, so getActivity in requestToken is normally non-null.
        requestToken();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login_request, container, false);
        initViews();
        bindListeners();
        initTheme();
        return rootView;
    }


    @Override
    public void bindListeners() {
    }


    @Override
    public void initTheme() {
        applyTheme();
    }


    private void applyTheme() {
        labelText.setTextColor(ThemeColors.primaryTextColor);
    }


    @Override
    public void initViews() {
        progressBar = (SimpleProgressBar) rootView.findViewById(R.id.anim_load);
        labelText = (TextView) rootView.findViewById(R.id.tv_label0);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);

        labelText.setText(SkinResources2.getText("dueros_Landing") + "...");
        backButton.setVisibility(View.GONE);

        // dataInfo must be set before the view is created; the title uses the device name, or its
        // SSID when the name is empty.
        if (dataInfo.deviceItem != null) {
            DeviceItem deviceItem = dataInfo.deviceItem;
            String name = deviceItem.Name;
            if (StringUtils.isEmpty(name)) {
                name = dataInfo.deviceItem.ssidName;
            }

            if (titleView != null) {
                SkinViews.setSkinText(titleView, name, 0);
            }
        }
        initPageView(rootView);
    }
}
