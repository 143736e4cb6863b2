/*
 * Hosts a login web page: loadData registers this view's callbacks with AmazonMusicManager and
 * loads the login URL, and a reported success leads to performLogin, which hands the manager's
 * account to the helper. An OK status tears down the web view, then either pops and notifies the
 * LoginListener given by the caller, or, with no listener, replaces this page with the index list.
 * A cancelled page, a non-OK status or a login error starts loadData again.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lpms.amazon.AmazonMusicManager;
import com.lpms.amazon.callback.LoginWebCallback;
import com.lpms.amazon.config.AmazonUrls;
import com.lpms.core.AppContextHolder;
import com.lpms.login.LoginCallback;
import com.lpms.callback.LoginListener;
import com.lpms.ui.Layouts;
import com.lpms.ui.StringIds;
import com.lpms.ui.ViewIds;
import com.common.ui.ActivityHelper;
import com.zentalia.baseui.BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.baseui.ProgressWebChromeClient;

public class FragAMLogin extends BaseFragment {
    private WebView webView;
    private LoginListener loginListener;
    private ImageView backButton;
    private LinearLayout container;
    private ImageView refreshButton;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return Layouts.fragAmLogin;
    }

    @Override
    protected void loadData() {
        AmazonMusicManager.getInstance().attachLoginWebView(webView, new LoginWebCallback() {
            @Override
            public void onPageOpened() {
                if (AppContextHolder.lpmsHelper != null) {
                    AppContextHolder.lpmsHelper.onLoginPageOpened();
                }
            }

            @Override
            public void onSuccess() {
                performLogin();
            }

            // Cancels any loading indicator and starts the whole login page again.
            @Override
            public void onCancel() {
                ActivityHelper.cancelLoading();
                loadData();
            }

            @Override
            public void onError() {

            }
        });
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webView.loadUrl(AmazonUrls.getLoginUrl());
    }

    private void performLogin() {
        if (AppContextHolder.lpmsHelper != null) {
            // With no helper, a success leads nowhere; the loading indicator gets a 10_000 timeout
            // value.
            ActivityHelper.showLoading(getActivity(), 10_000);
            AppContextHolder.lpmsHelper.login(AmazonMusicManager.getInstance().getAccount(), "", new LoginCallback() {
                @Override
                public void onResult(String status, String errorReason) {
                    ActivityHelper.hideLoading(getActivity());
                    if ("OK".equalsIgnoreCase(status)) {
                        // The web view is removed from its container and destroyed before
                        // navigating, and only when both views exist.
                        if(container != null && webView != null) {
                            webView.clearFocus();
                            container.removeView(webView);
                            webView.destroy();
                        }
                        // The page is popped before the listener is told, so the listener runs
                        // with the caller's page back on top.
                        if(loginListener != null) {
                            FragmentNavigator.popBack(FragAMLogin.this);
                            loginListener.onSuccess();
                        } else {
                            FragmentNavigator.replaceFragment(FragAMLogin.this, new FragAMIndex(), true, 1);
                        }
                    } else {
                        loadData();
                    }
                }

                @Override
                public void onError(Exception e) {
                    ActivityHelper.hideLoading(getActivity());
                    loadData();
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A caller-provided listener takes precedence and receives a "cancel" exception;
                // otherwise embedded mode with a helper exits the module, and anything else pops.
                if(loginListener != null) {
                    FragmentNavigator.popBack(FragAMLogin.this);
                    loginListener.onError(new Exception("cancel"));
                } else if (AppContextHolder.embeddedMode && AppContextHolder.lpmsHelper != null) {
                    AppContextHolder.lpmsHelper.exitModule(FragAMLogin.this);
                } else {
                    FragmentNavigator.popBack(FragAMLogin.this);
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the login URL in the existing web view without registering callbacks
                // again.
                webView.loadUrl(AmazonUrls.getLoginUrl());
            }
        });
    }

    @Override
    protected void initViews() {
        container = rootView.findViewById(ViewIds.loginContainer);
        backButton = rootView.findViewById(ViewIds.loginBack);
        TextView titleView = rootView.findViewById(ViewIds.loginTitle);
        titleView.setText(AppContextHolder.getString(StringIds.loginTitle));
        refreshButton = rootView.findViewById(ViewIds.loginRefresh);
        progressBar = rootView.findViewById(ViewIds.loginProgress);
        webView = rootView.findViewById(ViewIds.loginWebView);
    }

    /**
     * Must be set before login succeeds or back is pressed; without it, success opens the index
     * page.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
