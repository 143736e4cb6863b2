/*
 * Hosts the Tidal sign-in web page and turns its result into a stored session. initData hands the
 * WebView to TidalWebLogin. Its success callback passes the received code and the current account
 * to the host helper's loginTidal. The reply is parsed on the main thread and saved through
 * TidalUserStore, and the page then either returns to a caller through loginListener or replaces
 * itself with FragTidalIndex. setLoginUrl has to be called before initData, because the first
 * load, each retry and the refresh button all load loginUrl.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentalia.baseui.BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.baseui.ProgressWebChromeClient;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.ToastUtils;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.lpms.callback.LoginListener;
import com.lpms.callback.LoginResultCallback;
import com.lpms.core.AppContextHolder;
import com.common.ui.ActivityHelper;
import com.renlatra.service.TidalManager;
import com.lpms.tidal.callback.WebLoginCallback;
import com.music.tidal.user.TidalUserStore;
import com.lpms.tidal.login.TidalWebLogin;
import com.lpms.tidalui.Ids;
import com.lpms.tidalui.Layouts;
import com.lpms.tidalui.Strings;

/**
 * 描述：tidal 账号登录相关的 WebView。
 */
public class FragTidalLogin extends BaseFragment {
    private LinearLayout loginLayout;
    private ImageView backButton;
    private ImageView refreshButton;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Bound to the main looper so login results that arrive on any thread are applied on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When set, the page acts as a step in the caller's flow: it pops itself and reports success,
     * or a cancel error, to this listener instead of opening the Tidal index.
     */
    private LoginListener loginListener;

    /**
     * Set only through setLoginUrl; it is loaded on start, after each failed login and on refresh.
     */
    private String loginUrl;

    @Override
    protected int getLayoutId() {
        return Layouts.frag_tidal_login;
    }

    @Override
    protected void initData() {
        LogUtils.log("LPMSTidalUI", "info = " + (TidalUserStore.getUserInfo() != null));

        // The web login delivers a code through onSuccess; cancel is ignored and errors are only
        // printed, so in both cases the page stays on the web form.
        TidalWebLogin.attach(getActivity(), webView, new WebLoginCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String code) {
                // Without a host helper the received code is dropped and nothing further happens.
                if (AppContextHolder.lpmsHelper != null) {
                    // The loading dialog shown here is dismissed in both result paths, but only if
                    // the fragment is still added when the result arrives.
                    ActivityHelper.showLoading(FragTidalLogin.this.getActivity(), 10000);
                    AppContextHolder.lpmsHelper.loginTidal(TidalManager.getInstance().getAccount(), code, new LoginResultCallback() {
                        @Override
                        public void onResult(final String tidalUserInfo, final String uuid) {
                            // Results are posted to the main-looper handler, so view and fragment
                            // work runs on the UI thread whichever thread the callback arrives on.
                            // A page that was left meanwhile is not touched.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    ActivityHelper.dismissLoading(getActivity());
                                    TidalUserInfo userInfo = JsonUtils.fromJson(tidalUserInfo, TidalUserInfo.class);
                                    // A login counts as successful only when the reply parses to
                                    // user info with a non-empty access token; that info is stored
                                    // together with the uuid from the same reply.
                                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccess_token())) {
                                        TidalUserStore.saveUserInfo(userInfo, uuid);
                                        if (loginListener != null) {
                                            // The page is popped before the listener hears of
                                            // success, in the same order the back button uses for
                                            // cancel.
                                            FragmentNavigator.popFragment(FragTidalLogin.this);
                                            loginListener.onSuccess();
                                        } else {
                                            FragmentNavigator.replaceFragment(FragTidalLogin.this, new FragTidalIndex(), true, 1);
                                        }
                                    } else {
                                        // A reply that gives no user info or no token reloads the
                                        // login page so the user can sign in again.
                                        webView.loadUrl(loginUrl);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    ActivityHelper.dismissLoading(getActivity());
                                    // Failures show a login-failed toast and restart the web login
                                    // from loginUrl.
                                    ToastUtils.show(getContext(), AppContextHolder.getString(Strings.login_failed));
                                    webView.loadUrl(loginUrl);
                                }
                            });
                        }
                    });
                }
            }
        });
        // Progress of each page load is shown on progressBar; both views come from initView, so
        // that method must have run first.
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webView.loadUrl(loginUrl);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back has three outcomes: with a listener the page pops and reports an Exception
                // with message "cancel"; when the host handles back and a helper exists, the
                // helper decides; otherwise the page just pops.
                if (null != loginListener) {
                    FragmentNavigator.popFragment(FragTidalLogin.this);
                    loginListener.onError(new Exception("cancel"));
                } else if (AppContextHolder.hostHandlesBack && null != AppContextHolder.lpmsHelper) {
                    AppContextHolder.lpmsHelper.onLoginBack(FragTidalLogin.this);
                } else {
                    FragmentNavigator.popFragment(FragTidalLogin.this);
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh restarts the sign-in from loginUrl rather than reloading whatever page
                // the WebView is on.
                webView.loadUrl(loginUrl);
            }
        });
    }

    @Override
    protected void initView() {
        loginLayout = rootView.findViewById(Ids.login_root);
        backButton = rootView.findViewById(Ids.btn_back);
        TextView titleView = rootView.findViewById(Ids.login_title);
        titleView.setText(AppContextHolder.getString(Strings.login_title));
        refreshButton = rootView.findViewById(Ids.btn_refresh);
        progressBar = rootView.findViewById(Ids.progress_bar);
        webView = rootView.findViewById(Ids.web_view);
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLoginUrl(String loginUrl) {
        LogUtils.log("LPMSTidalUI", "login url = " + loginUrl);
        this.loginUrl = loginUrl;
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before it is destroyed; the null checks cover a
        // page whose views were never bound.
        if (loginLayout != null && webView != null) {
            loginLayout.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
