/*
 * Shows a device's sign-in status page and drives sign-in and sign-out from it. onResume sends
 * message 0 or 1 to messageHandler depending on loginChecked, and the handler applies one of three
 * layouts: showLoginState, showLoggedInState or showLogoutState. Each layout writes a string tag
 * onto primaryButton and secondaryButton, and the click handlers read these tags to request auth
 * info and open FragDuerosLogin, to confirm and run a logout, or to leave the page in a way that
 * depends on dataInfo.fromAddr. logOut shows a loading dialog, arms a 20-second timeout on
 * messageHandler, and after a successful response clears loginChecked and switches back to the
 * login layout.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.dueros.api.DeviceTypeUtil;
import com.galsaza.view.pagesmsccontent.dueros.api.DuerosAccountApi;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.DialogUtils;

import config.AppConfig;
import config.ThemeColors;

public class FragDuerosReadyInfo extends FragDuerosBase {

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * fragment; the state methods and the logout timeout all run through it.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 0 means loginChecked was true: with fromAddr 0 the page shows the sign-out
                // layout, and for any other fromAddr, or a null dataInfo, it shows the logged-in
                // layout.
                case 0:
                    if(dataInfo != null && dataInfo.fromAddr == 0) {
                        showLogoutState();
                    } else {
                        showLoggedInState();
                    }
                break;
                // What 1 means loginChecked was false, so the sign-in layout is shown.
                case 1:
                    showLoginState();
                    break;
            }
        }
    };

    /**
     * The tip block is hidden in bindViews and made visible only by showLogoutState.
     */
    private LinearLayout dialogueLayout;

    View headerView;
    ImageView logoView;
    Button backButton;
    TextView titleView;
    Button primaryButton;
    Button secondaryButton;
    TextView primaryLabel;
    TextView secondaryLabel;
    TextView tipText1;
    TextView tipText2;
    TextView tipText3;
    TextView tipText4;
    Button moreButton;

    @Override
    public void bindListeners() {
        primaryButton.setOnClickListener(buttonClickListener);
        secondaryButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);
        moreButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Must be set through setLoginChecked before onResume to choose the layout; it defaults to
     * false, which gives the sign-in layout, and a successful logout resets it to false.
     */
    private boolean loginChecked = false;

    public void setLoginChecked(boolean checked) {
        loginChecked = checked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_ready_info, container, false);
        bindViews();
        bindListeners();
        applyStyles();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The layout is chosen on each resume, so returning to this page redraws it from the
        // current loginChecked value.
        Message msg = Message.obtain();
        if (loginChecked) {
            msg.what = 0;
        } else {
            msg.what = 1;
        }
        messageHandler.sendMessage(msg);
    }

    @Override
    public void applyStyles() {
        applyTheme();
    }

    @Override
    public void bindViews() {

        headerView = rootView.findViewById(R.id.vheader);
        logoView = (ImageView) rootView.findViewById(R.id.iv_logo);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);

        primaryButton = (Button) rootView.findViewById(R.id.vbtn1);
        secondaryButton = (Button) rootView.findViewById(R.id.vbtn2);
        primaryLabel = (TextView) rootView.findViewById(R.id.tv_label0);
        secondaryLabel = (TextView) rootView.findViewById(R.id.tv_label1);
        dialogueLayout = (LinearLayout) rootView.findViewById(R.id.dialogue);

        tipText1 = (TextView) rootView.findViewById(R.id.vtxt1);
        tipText2 = (TextView) rootView.findViewById(R.id.vtxt2);
        tipText3 = (TextView) rootView.findViewById(R.id.vtxt3);
        tipText4 = (TextView) rootView.findViewById(R.id.vtxt4);

        // The tip block starts hidden; every state method except showLogoutState keeps it hidden.
        if (dialogueLayout != null) {
            dialogueLayout.setVisibility(View.GONE);
        }

        initPageView(rootView);

        // moreButton must be bound here because bindListeners, which runs next, attaches a
        // listener to it without a null check.
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        // The title shows the device Name, or ssidName when Name is null or empty.
        DeviceItem item = dataInfo.deviceItem;
        if (item != null) {
            DeviceItem deviceItem = item;
            if (deviceItem != null) {
                String deviceName = deviceItem.Name;
                if (StringUtils.isEmpty(deviceName)) {
                    deviceName = dataInfo.deviceItem.ssidName;
                }
                if (titleView != null) {
                    SkinViews.setText(titleView, deviceName, 0);
                }
            }
        }

    }

    /**
     * primaryLabel and secondaryLabel are used without null checks, so the layout must provide
     * both ids.
     */
    private void applyTheme() {
        primaryLabel.setTextColor(ThemeColors.primaryTextColor);
        secondaryLabel.setTextColor(ThemeColors.secondaryTextColor);


        // The primary button gets a tinted filled background with the button text colour, and the
        // secondary button a tinted second background with accent-coloured text.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinResources2.wrapDrawable(drawable);
        ColorStateList bgColor = SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor);
        drawable = SkinResources2.tintDrawable(drawable, bgColor);
        if (primaryButton != null && drawable != null) {
            primaryButton.setBackground(drawable);
            primaryButton.setTextColor(ThemeColors.buttonTextColor);
        }

        drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2);
        drawable = SkinResources2.wrapDrawable(drawable);
        bgColor = SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor);
        drawable = SkinResources2.tintDrawable(drawable, bgColor);
        if (secondaryButton != null && drawable != null) {
            secondaryButton.setBackground(drawable);
            secondaryButton.setTextColor(ThemeColors.accentColor);
        }

        // The more button reuses the settings icon drawable, tinted with the icon colour and the
        // pressed colour.
        drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting);
        drawable = SkinResources2.wrapDrawable(drawable);
        bgColor = SkinResources2.createColorStateList(ThemeColors.iconColor, ThemeColors.pressedColor);
        drawable = SkinResources2.tintDrawable(drawable, bgColor);
        if (moreButton != null && drawable != null) {
            moreButton.setBackground(drawable);
            moreButton.setTextColor(ThemeColors.accentColor);
        }
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == backButton) {
                onBackClick();
            } else if (v == primaryButton) {
                onPrimaryClick();
            } else if (v == secondaryButton) {
                onSecondaryClick();
            } else if (v == moreButton) {
                openSettings();
            }

        }

    };

    /**
     * The click is ignored once the fragment has no activity; "login" and "switch_account" both
     * start doLogin, while "logout" asks for confirmation first.
     */
    private void onPrimaryClick() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The tag is written only by the state methods, which run from the message sent in
        // onResume, so a state must have been applied before the button can be handled.
        String type = (String)primaryButton.getTag();
        if (type.equals("login")) {
            doLogin();
        } else if (type.equals("logout")) {
            confirmLogout();
        } else if (type.equals("switch_account")) {
            doLogin();
        }
    }

    private void onSecondaryClick() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // "close" and "skip" take identical paths: fromAddr 0 selects the default tab, and
        // fromAddr 1 either shows the direct switch fragment or finishes the activity. Any other
        // fromAddr leaves the page as it is.
        String type = (String)secondaryButton.getTag();
        if (type.equals("close")) {
            if (dataInfo.fromAddr == 0) {
                if (activity instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity)activity).selectDefaultTab(true);
                }
            } else if (dataInfo.fromAddr == 1) {
                boolean direct = AppConfig.enableDirectSwitchNetwork;
                if (direct && WifiUtils.isAndroidOOrAbove() && activity instanceof LinkDeviceAddActivity) {
                    FragDirectSwitchNetwork_Android_O switchFrag = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity)activity).showFragment(switchFrag, false);
                } else {
                    activity.finish();
                }
            }
        } else if (type.equals("skip")) {
            if (dataInfo.fromAddr == 0) {
                if (activity instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity)activity).selectDefaultTab(true);
                }
            } else if (dataInfo.fromAddr == 1) {
                boolean direct = AppConfig.enableDirectSwitchNetwork;
                if (direct && WifiUtils.isAndroidOOrAbove() && activity instanceof LinkDeviceAddActivity) {
                    FragDirectSwitchNetwork_Android_O switchFrag = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity)activity).showFragment(switchFrag, false);
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * With fromAddr 0 inside MusicContentPagersActivity, back refreshes the tabs and keeps the
     * activity open; in every other case it finishes the activity. A null activity or dataInfo
     * makes it do nothing.
     */
    private void onBackClick() {
        Activity activity = getActivity();
        if (activity == null || dataInfo == null) {
            return;
        }
        if (dataInfo.fromAddr == 0 && activity instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity)activity).refreshTabs(true);
            return;
        }
        activity.finish();
    }

    /**
     * requestAuthInfo answers through callbacks, and each callback checks getActivity first
     * because the fragment may have been detached by the time a response arrives.
     */
    private void doLogin() {
        DuerosAccountApi.requestAuthInfo(dataInfo.deviceItem, new DuerosAccountApi.AuthInfoCallback() {
            @Override
            public void onSuccess(DuerosAuthInfo qAuth) {
                if (getActivity() == null) {
                    return;
                }
                // TextUtils.isEmpty treats null and "" alike, so a missing client id, device id,
                // redirect URI or client secret shows the retry toast and does not navigate.
                if (TextUtils.isEmpty(qAuth.clientId) || TextUtils.isEmpty(qAuth.deviceId) || TextUtils.isEmpty(qAuth.redirectUri) || TextUtils.isEmpty(qAuth.clientSecret)) {
                    Toast.makeText(getActivity(), SkinResources2.getString("time_out_please_retry"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // With fromAddr 1 the host is cast to LinkDeviceAddActivity and the login page is
                // shown with true passed to showFragment; otherwise it replaces the content of the
                // frame given by dataInfo.frameId.
                if(dataInfo.fromAddr == 1) {

                    FragDuerosLogin fragment = new FragDuerosLogin();
                    fragment.setAuthInfo(qAuth);
                    fragment.setDataInfo(dataInfo);
                    ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
                } else {
                    FragDuerosLogin fragment = new FragDuerosLogin();
                    fragment.setAuthInfo(qAuth);
                    fragment.setDataInfo(dataInfo);
                    FragmentNavigator.replaceFragment(getActivity(), dataInfo.frameId, fragment, false);
                }
            }

            // Any failure shows the same retry toast as incomplete auth info.
            @Override
            public void onFailure(int errorId, Exception error) {

                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), SkinResources2.getString("time_out_please_retry"), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * The dialog is shown on the current activity; confirming runs logOut and then dismisses it,
     * while cancelling only dismisses it.
     */
    private void confirmLogout() {
        DialogUtils.showConfirmDialog(getActivity(), "", SkinResources2.getString("dueros_Would_you_like_to_Sign_Out_"), SkinResources2.getString("dueros_Cancel"), SkinResources2.getString("dueros_Sign_Out"), new ConfirmDialog2.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                logOut();
                DialogUtils.dismissDialog();
            }

            @Override
            public void onCancel() {
                DialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Hides the loading dialog; it runs as the logout timeout if neither callback has removed it
     * first.
     */
    private void dismissLoadingDelayed() {
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    private void logOut() {
        // The loading dialog is shown before the handler check, so the timeout below is its only
        // automatic dismissal apart from the callbacks.
        String message = SkinResources2.getString("dueros_Logging_out___");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, message);

        if (messageHandler == null) {
            return;
        }

        // Hide the loading dialog after 20 seconds in case no response arrives
        final Handler handler = messageHandler;
        // The callbacks remove this post once a response arrives.
        final Runnable loadingTimeout = () -> dismissLoadingDelayed();
        // removeCallbacks matches by Runnable identity, so both callbacks must pass this same
        // loadingTimeout instance to cancel it.
        handler.postDelayed(loadingTimeout, 20000L);

        AlexaActions.logout(this.dataInfo.deviceItem, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {

                LogManager.e("MUZO-UI", "alexaLogOut onFailure ");

                // After a failure loginChecked is unchanged, so the page keeps its current layout
                // after the toast and the dialog is closed.
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("alexa_Log_out_failed") + " Code = -1003");
                handler.removeCallbacks(loadingTimeout);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

            }

            @Override
            public void onSuccess(Object bean) {

                LogManager.e("MUZO-UI",
                        "DuerosLogOut success");

                handler.removeCallbacks(loadingTimeout);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                // Clearing the flag makes the next onResume send message 1 and show the sign-in
                // layout again.
                loginChecked = false;
                if (messageHandler == null) {
                    return;
                }

                Handler h = messageHandler;
                // The layout change is posted through messageHandler rather than being made
                // directly inside the response callback.
                h.post(() -> showLoginState());
            }

        });
    }

    private void showLoggedInState() {
        // The formatted string gets the dueros_voice text as its argument. The buttons become
        // "switch_account" and "skip", and the secondary label turns INVISIBLE, so it keeps its
        // space in the layout.
        String t = String.format(SkinResources2.getString("dueros_you_have_login"), SkinResources2.getString("dueros_voice"));
        primaryLabel.setText(t);

        primaryButton.setText(SkinResources2.getString("dueros_check_account"));
        secondaryButton.setText(SkinResources2.getString("dueros_skip"));
        primaryButton.setTag("switch_account");
        secondaryButton.setTag("skip");

        backButton.setVisibility(View.GONE);
        secondaryLabel.setVisibility(View.INVISIBLE);

        dialogueLayout.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.VISIBLE);

        moreButton.setVisibility(AppConfig.enableDuerosSetting ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The sign-in layout sets both labels from formatted strings and tags the buttons "login" and
     * "close"; unlike the other two layouts, it always hides the more button.
     */
    private void showLoginState() {

        String t = String.format(SkinResources2.getString("dueros_your_device_support"), SkinResources2.getString("dueros_voice"));
        primaryLabel.setText(t);

        t = String.format(SkinResources2.getString("dueros_get_information"), SkinResources2.getString("dueros_voice"));
        secondaryLabel.setText(t);

        primaryButton.setText(SkinResources2.getString("dueros_login"));

        secondaryButton.setText(SkinResources2.getString("dueros_close"));

        primaryButton.setTag("login");
        secondaryButton.setTag("close");

        backButton.setVisibility(View.GONE);

        secondaryLabel.setVisibility(View.VISIBLE);

        dialogueLayout.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.VISIBLE);

        moreButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The sign-out layout leaves only the primary button, tagged "logout", shows the back button,
     * and shows the tip block when the layout and the device are both present; the secondary
     * button keeps the tag "close" but is GONE.
     */
    private void showLogoutState() {

        primaryLabel.setText(SkinResources2.getString("dueros_login_title"));

        primaryButton.setText(SkinResources2.getString("dueros_logout"));

        primaryButton.setTag("logout");
        secondaryButton.setTag("close");

        backButton.setVisibility(View.VISIBLE);

        secondaryLabel.setVisibility(View.GONE);

        secondaryButton.setVisibility(View.GONE);

        moreButton.setVisibility(AppConfig.enableDuerosSetting ? View.VISIBLE : View.INVISIBLE);

        if (dialogueLayout != null && dataInfo != null && dataInfo.deviceItem != null) {
            dialogueLayout.setVisibility(View.VISIBLE);

            int type = DeviceTypeUtil.getDeviceType(dataInfo.deviceItem);
            // A device type of 4 selects the dueros_far_tips1 strings, and any other value selects
            // the dueros_near strings.
            if (type == 4) {
                tipText1.setText(SkinResources2.getString("dueros_far_tips1_tips1"));
                tipText2.setText(SkinResources2.getString("dueros_far_tips1_tips2"));
                tipText3.setText(SkinResources2.getString("dueros_far_tips1_tips3"));
                tipText4.setText(SkinResources2.getString("dueros_far_tips1_tips4"));
            } else {
                tipText1.setText(SkinResources2.getString("dueros_near_tips1"));
                tipText2.setText(SkinResources2.getString("dueros_near_tips2"));
                tipText3.setText(SkinResources2.getString("dueros_near_tips3"));
                tipText4.setText(SkinResources2.getString("dueros_near_tips4"));
            }
        }
    }
}
