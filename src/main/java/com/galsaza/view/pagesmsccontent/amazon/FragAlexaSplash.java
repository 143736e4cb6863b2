/*
 * Shows the Alexa Voice Service setup splash page in a WebView and turns the page's "set up" and
 * "skip" choices into navigation. initViews sets up three things: a WebViewClient that shows the
 * header and watches for failures, a WebChromeClient that drives the loading overlay, and a
 * JavaScript bridge registered as "AlexaSplashScreen". It then loads a splash URL built from the
 * profile info. The profile, the data info and the logged-in flag are read when the view is first
 * created, so the setters must run before that. Setup either starts a device-side login through
 * AlexaAuthManager or pushes FragAmazonAlexaLogin. Skip and cancel go through finishSetup, whose
 * destination depends on the host activity type and the logged-in flag.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.alexa.AlexaActivity;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.alexaauth.AlexaAuthManager;
import com.galsaza.view.pagesmsccontent.alexaauth.AuthResult;
import com.galsaza.view.pagesmsccontent.callbacks.ActionCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FabriqDevSettingActivity;
import compat.webkit.ssl.SslErrorInfo;
import config.ThemeColors;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class FragAlexaSplash extends FragAmazonBase {
    /**
     * Supplies deviceItem, used for the lwa_support check and the device login, and frameId, the
     * container every pushed fragment goes into.
     */
    DataInfo dataInfo = null;
    /**
     * Passed on unchanged to the next fragments, and decides in finishSetup whether device setup
     * continues or the screen closes.
     */
    private boolean loggedIn = false;
    View rootView = null;
    private WebView webView;  //web控件
    /**
     * Hidden in initViews; shown again only when the winback page loads or a load error is
     * reported, which exposes the back button.
     */
    View headerView;
    Button prevButton;
    Button nextButton;
    /**
     * Overlay toggled by onProgressChanged: visible while progress is below 100 and hidden 500 ms
     * after it reaches 100.
     */
    private RelativeLayout loadingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    /**
     * Provides client_id, name and dsn for the splash URL, and is checked again when the page asks
     * for setup.
     */
    private AlexaProfileInfo profileInfo;
    // set when the setup page redirects to ".../null"; a following HTTP error then leaves the page
    private boolean loadFailed = false;

    /**
     * Leaves this page in a way that matches the host. LinkDeviceAddActivity,
     * FabriqDevSettingActivity and AlexaActivity are finished. MusicContentPagersActivity stays
     * open and only refreshes its tabs. Any other host, or a detached fragment, gets no action.
     */
    public void goBack() {
        if (getActivity() == null) return;
        if (getActivity() instanceof LinkDeviceAddActivity) {
            getActivity().finish();
        } else if (getActivity() instanceof MusicContentPagersActivity) {
            MenuSlideManager.getInstance().sendLoadPlaceHolderUpdate();
            ((MusicContentPagersActivity) getActivity()).refreshTabs(true);
        } else if (getActivity() instanceof FabriqDevSettingActivity || getActivity() instanceof AlexaActivity) {
            getActivity().finish();
        }
    }

    /**
     * Fills a percent-encoded JSON scope_data parameter: name becomes productID and dsn becomes
     * productInstanceAttributes.deviceSerialNumber. The three values are concatenated exactly as
     * stored, with no encoding of their own.
     */
    private String buildSplashUrl(AlexaProfileInfo profileInfo) {
        return "https://alexa-voice-service-setup.amazon.com/splash-screen?client_id=" +
                profileInfo.client_id + "&scope_data=%7B%22alexa:all%22:%7B%22productID%22%3A%22" +
                profileInfo.name + "%22,%22productInstanceAttributes%22%3A%7B%22" +
                "deviceSerialNumber%22%3A%22" + profileInfo.dsn + "%22%7D%7D%7D";
    }


    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Only the Back key inside LinkDeviceAddActivity finishes the activity; every other key or
     * host is just logged.
     */
    public void handleKeyDown(int KeyCode, KeyEvent action) {
        LogManager.Logger2.error("AMAZON-ALEXA", "onKeyDown ");
        if (getActivity() == null) return;
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() instanceof LinkDeviceAddActivity)
                getActivity().finish();
        }
    }

    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }


    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Page script calls these methods through the "AlexaSplashScreen" object. WebView invokes
     * JavascriptInterface methods on a background thread, which is why the UI work below is posted
     * with runOnUiThread.
     */
    public class AlexaJsBridge {
        Context context;

        AlexaJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Reads profileInfo at the moment of the call, so a null profile makes the page's request
         * a no-op. If any of name, client_id, client_secert or url is empty, a timeout toast is
         * shown instead of continuing. Otherwise a loading dialog with a 1500 ms timeout appears
         * and the path is chosen on the UI thread.
         */
        private void performSetup() {
            AlexaProfileInfo tempAlexaPro = profileInfo;
            if (tempAlexaPro == null) return;
            if (TextUtils.isEmpty(tempAlexaPro.name) || TextUtils.isEmpty(tempAlexaPro.client_id) ||
                    TextUtils.isEmpty(tempAlexaPro.client_secert) || TextUtils.isEmpty(tempAlexaPro.url))
                Toast.makeText(getActivity(), SkinResources2.translate("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
            else {
                WAApplication.instance.showLoadingWithTimeout(getActivity(), true, "", 1500L);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a deviceItem whose devStatus.lwa_support is 1 takes the device
                        // login path. A null deviceItem, or any other value such as 0, pushes the
                        // login fragment with the captured profile.
                        if (dataInfo.deviceItem != null && dataInfo.deviceItem.devStatus.lwa_support == 1) {
                            loginAccount();
                        }else
                        startAlexaLogin(tempAlexaPro);
                    }
                });
            }
        }

        private void skipSetup() {
            finishSetup();
        }

        @JavascriptInterface
        public void setUpAlexa(String s) {
            performSetup();
        }

        @JavascriptInterface
        public void skipAlexa(String s) {
            skipSetup();
        }
    }

    @Override
    public void bindListeners() {
        // Only the back button gets a listener, because initViews hides the next button.
        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup happen only once. Later calls return the same rootView, so the
        // WebView keeps its page and the splash URL is not loaded again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_login, null);
            initViews();
            bindListeners();
            applyTheme();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void applyTheme() {
        ViewUtils.setViewEnabled(rootView, true);
        // Drops CENTER_IN_PARENT from the WebView's layout rules so the page is no longer centred
        // in its RelativeLayout parent.
        removeWebViewCenterRule();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.id_header);
        headerView.setVisibility(View.GONE);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.txt_loading);
        prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
        nextButton = (Button) rootView.findViewById(R.id.veasy_link_next);
        if (nextButton != null) nextButton.setVisibility(View.INVISIBLE);
        loadingText.setText(SkinResources2.translate("content_Please_wait"));
        loadingText.setTextColor(ThemeColors.tabTextColor);
        // The loading image's background must be an AnimationDrawable; setOneShot(false) keeps it
        // looping until the overlay is hidden.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) loadingImage.getBackground();
        mAnimationDrawable.setOneShot(false);
        mAnimationDrawable.start();
        webView = (WebView) rootView.findViewById(R.id.id_webView);

        // JavaScript has to be on, or the page can never reach the bridge methods.
        webView.getSettings().setJavaScriptEnabled(true);

        // Registered before loadUrl runs, because WebView exposes an added interface only to pages
        // loaded after it is added.
        webView.addJavascriptInterface(new AlexaJsBridge(this.getActivity()), "AlexaSplashScreen");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Substring match, so any resource under the winback-screen-mobile path, with or
                // without a query string, reveals the header.
                if (!TextUtils.isEmpty(url) && url.contains("https://alexa-voice-service-setup.amazon.com/winback-screen-mobile")) {
                    headerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogManager.Logger2.info("AMAZON-ALEXA", "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogManager.Logger2.info("AMAZON-ALEXA", "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                headerView.setVisibility(View.VISIBLE);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslErrorInfo error) {
                super.onReceivedSslError(view, handler, error);
                LogManager.Logger2.info("AMAZON-ALEXA", "onReceivedSslError " + error);
            }

            @Override
            public void onReceivedHttpError(
                    WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                LogManager.Logger2.info("AMAZON-ALEXA", "onReceivedHttpError " + errorResponse);
                // An HTTP error leaves the page only after a redirect to the /null address has
                // been seen; otherwise it is just logged.
                if (loadFailed) {
                    goBack();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null) {
                    try {
                        LogManager.Logger2.error("AMAZON-ALEXA", "shouldOverrideUrlLoading " + URLDecoder.decode(request.getUrl().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Exact string equality: a query string or a trailing slash on that address
                    // would not set loadFailed.
                    if (TextUtils.equals(request.getUrl().toString(), "https://alexa-voice-service-setup.amazon.com/null")) {
                        loadFailed = true;
                    }
                }
                // Nothing is intercepted; the override only logs the request and records the /null
                // redirect before deferring to the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    LogManager.Logger2.error("AMAZON-ALEXA", "onReceivedError " + errorCode + description + URLDecoder.decode(failingUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("AMAZON-ALEXA123", "onProgressChanged: " + newProgress);
                // At 100 the overlay is hidden after 500 ms. The TimerTask runs on the timer's own
                // thread, so it cancels its Timer and posts the view change to the UI thread. Any
                // lower value shows the overlay again, so each new navigation brings it back.
                if (newProgress == 100) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        loadingLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }, 500);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        AlexaProfileInfo tempAlexaPro = profileInfo;

        // With no profile the WebView stays empty, because nothing is loaded.
        if (tempAlexaPro == null) return;
        // Only client_id and client_secert are checked here. An empty name or dsn still goes into
        // the URL, as an empty string.
        if (TextUtils.isEmpty(tempAlexaPro.client_id) || TextUtils.isEmpty(tempAlexaPro.client_secert)) {
            goBack();
        } else {
            String url = buildSplashUrl(tempAlexaPro);
            webView.loadUrl(url);
            try {
                LogManager.Logger2.error("AMAZON-ALEXA", "onPageFinished " + URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread because it is reached from the bridge thread and from the auth
     * callback. When logged in inside LinkDeviceAddActivity, it finishes if skipNetworkSwitch is
     * set and otherwise shows FragDirectSwitchNetwork_Android_O; other hosts get no action. When
     * not logged in, MusicContentPagersActivity refreshes its tabs and any other host is finished.
     */
    private void finishSetup() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoggedIn()) {
                    if(getActivity() instanceof LinkDeviceAddActivity){
                        if(WAApplication.instance.skipNetworkSwitch){
                            getActivity().finish();
                        }else{
                            FragDirectSwitchNetwork_Android_O frag = new FragDirectSwitchNetwork_Android_O();
                            ((LinkDeviceAddActivity)getActivity()).showFragment(frag,false);
                        }

                    }
                } else {
                    if(getActivity() instanceof MusicContentPagersActivity){
                        ((MusicContentPagersActivity)getActivity()).refreshTabs(true);
                    } else
                        getActivity().finish();
                }
            }
        });

    }

    /**
     * Hands the same profile, data info and logged-in flag to FragAmazonAlexaLogin and pushes it
     * into the frame given by dataInfo.frameId.
     */
    private void startAlexaLogin(AlexaProfileInfo profileInfo){
        FragAmazonAlexaLogin frag = new FragAmazonAlexaLogin();
        frag.setProfileInfo(profileInfo);
        frag.setDataInfo(dataInfo);
        frag.setLoggedIn(isLoggedIn());
        FragmentNavigator.navigateTo(getActivity(), dataInfo.frameId, frag, true);
    }

    /**
     * Starts the device login with the application context. An error is only logged, so the user
     * stays on this page. Any result is posted to uiHandler and handed to
     * FragAmazonAlexaLoginFailed through its authResult field. Cancel goes through finishSetup.
     */
    private void loginAccount() {
        AlexaAuthManager.getInstance(WAApplication.instance.getApplicationContext()).login(dataInfo.deviceItem, "Sunrise_Alarm_Clock_BETA", new ActionCallback() {
            @Override
            public void onError(Exception error) {
                LogManager.Logger2.error("AMAZON-ALEXA", "loginAccount:failed:" + error.getLocalizedMessage());
            }

            @Override
            public void onResult(final AuthResult result) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.Logger2.error("AMAZON-ALEXA", "loginAccount:success");
                        // The fragment may have been detached while the login was running, so
                        // navigation is skipped in that case.
                        if (getActivity() == null) return;

                        FragAmazonAlexaLoginFailed frag = new FragAmazonAlexaLoginFailed();
                        frag.setDataInfo(dataInfo);
                        frag.setLoggedIn(isLoggedIn());
                        frag.authResult = result;
                        FragmentNavigator.navigateTo(getActivity(), dataInfo.frameId, frag, true);
                    }
                });
            }

            @Override
            public void onCancel() {
                LogManager.Logger2.error("AMAZON-ALEXA", "loginAccount:cancel");
                finishSetup();
            }
        });
    }

    private void removeWebViewCenterRule() {
        if (webView != null) {
            // Only RelativeLayout parameters carry the centring rule; any other kind is left
            // untouched.
            if(webView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams)webView.getLayoutParams();
                paras.removeRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
    }

}
