/*
 * Shows the Baidu OAuth authorize page in a WebView and hands the authorization code from its
 * redirect to the token-request screen. onCreateView runs initViews, which starts the loading
 * animation, configures the WebView and clears cookies. The first onResume calls startLogin, which
 * posts message 1 to the handler. The handler loads the authorize URL built from authInfo, or
 * opens the failure screen when there is no authInfo. LoginWebViewClient catches a redirect
 * carrying a code parameter, and submitCode forwards it to FragDuerosLoginRequest; pageLoaded and
 * loginStarted, shared by startLogin and the client callbacks, decide when the loading overlay
 * hides.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

public class FragDuerosLogin extends FragDuerosBase {
    TextView titleView;
    Button backButton;

    private WebView webView = null;
    private RelativeLayout loadingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    WebSettings webSettings = null;

    private DuerosDataInfo dataInfo = null;
    DuerosAuthInfo authInfo = null;
    DuerosLoginInfo loginInfo = null;


    // Message 1: open the OAuth authorize page, or show the failure page without auth info
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)

        {
            super.handleMessage(msg);
            // Message 1 is the only message this fragment sends, from startLogin.
            if (msg.what == 1) {
                if (authInfo == null) {
                    // Hides the application loading dialog before leaving for the failure screen;
                    // the failure screen gets no auth or login info.
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                    FragDuerosLoginFailed failed = new FragDuerosLoginFailed();
                    failed.setDataInfo(dataInfo);
                    failed.setAuthInfo(null);
                    failed.setLoginInfo(null);

                    // With fromAddr 1 the next screen is shown inside LinkDeviceAddActivity, so
                    // the hosting activity must be that type. Values 0 and 2 both navigate within
                    // dataInfo.frameId.
                    if (dataInfo.fromAddr == 1) {
                        ((LinkDeviceAddActivity) getActivity()).showFragment(failed, true);
                    } else if (dataInfo.fromAddr == 2) {
                        FragmentNavigator.navigate(getActivity(), dataInfo.frameId, failed, false);
                    } else if (dataInfo.fromAddr == 0) {
                        FragmentNavigator.navigate(getActivity(), dataInfo.frameId, failed, false);
                    }

                } else {
                    StringBuffer data = new StringBuffer();
                    data.append("https://openapi.baidu.com/oauth/2.0/authorize?client_id=");
                    data.append(authInfo.clientId);
                    data.append("&display=mobile&scope=basic&response_type=code&redirect_uri=");

                    try {
                        // The stored redirect URI is URL-decoded before it is appended. If
                        // decoding throws, the trace is printed and the URL is loaded without a
                        // redirect URI.
                        data.append(URLDecoder.decode(authInfo.redirectUri, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Logger2.e("MUZO-UI", "Dueros Login url:  " + data.toString());
                    webView.loadUrl(data.toString());
                }
            }
        }
    };

    /**
     * Makes onResume start the login only on its first call, so returning to this fragment does
     * not reload the authorize page.
     */
    private boolean needsLogin = true;
    /**
     * Becomes true only for a page that starts after loginStarted is set; onPageFinished hides the
     * overlay only once this is true.
     */
    public boolean pageLoaded = false;
    public boolean loginStarted = false;


    /**
     * Returns without doing anything when there is no device. It sets loginStarted before any page
     * loads. Trace: startLogin sets loginStarted to true, the authorize page's onPageStarted then
     * sets pageLoaded to true, and onPageFinished hides the overlay.
     */
    private synchronized void startLogin() {
        if (dataInfo == null || dataInfo.deviceItem == null) {
            return;
        }
        loginStarted = true;
        setLoadingVisible(true);

        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void setLoadingVisible(boolean visible) {
        // Needs loadingLayout from initViews, so it must not be called before the view is created.
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Reuses an existing loginInfo or creates one, stores the code in it, and passes it to the
     * request screen with the current data and auth info.
     */
    private void submitCode(String code) {
        Logger2.e("DUEROS_TAG", "FragDuerosLogin setCode");
        if (loginInfo == null) {
            loginInfo = new DuerosLoginInfo();
        }

        loginInfo.code = code;

        FragDuerosLoginRequest nextFrag = new FragDuerosLoginRequest();
        nextFrag.setDataInfo(dataInfo);
        nextFrag.setAuthInfo(authInfo);
        nextFrag.setLoginInfo(loginInfo);

        if (dataInfo.fromAddr == 1) {
            ((LinkDeviceAddActivity) getActivity()).showFragment(nextFrag, true);
        } else if (dataInfo.fromAddr == 2) {
            FragmentNavigator.navigate(getActivity(), dataInfo.frameId, nextFrag, false);
        } else if (dataInfo.fromAddr == 0) {
            FragmentNavigator.navigate(getActivity(), dataInfo.frameId, nextFrag, false);
        }
    }


    @Override
    public void setDataInfo(DuerosDataInfo info) {
        dataInfo = info;
    }

    @Override
    public void setAuthInfo(DuerosAuthInfo info) {
        authInfo = info;
    }


    @Override
    public void bindListeners() {
        // fromAddr 1 pops the fragment back stack; any other value navigates to
        // FragDuerosReadyInfo in the same frame.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || dataInfo == null) {
                    return;
                }

                if (dataInfo.fromAddr == 1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    FragDuerosReadyInfo next = new FragDuerosReadyInfo();
                    next.setDataInfo(dataInfo);
                    FragmentNavigator.navigate(getActivity(), dataInfo.frameId, next, false);
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login, container, false);

        // initViews must run before bindListeners because backButton is assigned there.
        initViews();
        bindListeners();
        initTheme();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (needsLogin) {
            startLogin();
            needsLogin = false;
        }
    }


    @Override
    public void initTheme() {
    }


    @Override
    public void initViews() {
        webView = rootView.findViewById(R.id.id_webView);

        loadingLayout = rootView.findViewById(R.id.vlayout);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.txt_loading);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);

        loadingText.setText(SkinResources2.getText("adddevice_Please_wait"));
        // The loading image's background must be an AnimationDrawable or this cast throws; it is
        // set to loop.
        AnimationDrawable ImageAnim = (AnimationDrawable) loadingImage.getBackground();
        ImageAnim.setOneShot(false);
        ImageAnim.start();

        // Both flags are reset each time the view is created, so the overlay logic starts over.
        pageLoaded = false;
        loginStarted = false;

        initPageView(rootView);

        backButton.setVisibility(View.VISIBLE);

        if (titleView != null) {
            SkinViews.setSkinText(titleView, SkinResources2.getText("dueros_login"), 0);
        }

        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        CookieSyncManager.createInstance(getContext());

        CookieManager cookieManager = CookieManager.getInstance();
        // Removes all stored cookies so every login page opens without a previous session's
        // cookies.
        cookieManager.removeAllCookie();

        webView.requestFocus();
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new LoginWebViewClient());
    }


    final class LoginWebViewClient extends WebViewClient {
        String codeParam = "code";
        boolean failed = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            // The first page to start before login begins only sets loginStarted, so the overlay
            // stays up until a later page finishes.
            if (pageLoaded) {
                setLoadingVisible(false);
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // If a page starts before startLogin has run, this marks the login as started and
            // shows the overlay. The next page to start sets pageLoaded.
            if (!loginStarted) {
                loginStarted = true;
                setLoadingVisible(true);
            } else {
                pageLoaded = true;
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger2.e("MUZO-UI", "Dueros onReceivedError:");
            // On a load error the overlay is hidden so the error page is visible.
            setLoadingVisible(false);
        }


        // Catches the OAuth redirect and passes its authorization code on
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Logs only the part before '?', so the authorization code is kept out of the log.
            Logger2.e("DUEROS_TAG", "shouldOverrideUrlLoading url: " + url.split("\\?")[0]);
            // Only URLs whose first query parameter is code pass this text check. Uri parsing then
            // confirms the parameter and reads its decoded value.
            if (url.contains("?" + codeParam + "=")) {
                Uri uri = Uri.parse(url);
                Set<String> args = uri.getQueryParameterNames();

                for (String arg : args) {
                    if (arg.equals(codeParam)) {
                        String code = uri.getQueryParameter(codeParam);
                        submitCode(code);
                        // Returning true stops the WebView from loading the redirect target.
                        return true;
                    }
                }

            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
