/*
 * Shows the failure page after a BLE Wi-Fi provisioning attempt and routes the user from it. The
 * host fills the result, access point, BLE device and message through the setters before the view
 * is created, because findViews reads them while building the page. The retry button sends a
 * password error back to password entry with the same access point and BLE device. Any other
 * result closes the progress dialog and jumps to a step chosen by the AppConfig flags. Cancel and
 * the close action both go through navigateAfterFailure, which either finishes the host or returns
 * to device search.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blesdk.core.device.BleDeviceItem;
import com.zentalia.wiimlight.R;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.BLEConnectApResult;
import com.skin.SkinResources2;
import com.skin.font.LPFontUtils;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.ble.BleStateNotifier;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.AppConfig;
import config.ThemeColors;

public class FragBLELink3ConnectFailed extends FragBLELink3Base
{
    private View rootView = null;
    /**
     * Skinned with a highlight-tinted failure image in applyFailedSkin.
     */
    ImageView failedImage;
    private TextView titleView, messageView, cancelView;
    private Button alternativeButton, retryButton;
    /**
     * When non-empty, this text is shown as the message in place of the three troubleshooting
     * hints.
     */
    private String password;
    /**
     * Handed back to the activity as the selected AP when a password error is retried.
     */
    private ApItem apItem;
    /**
     * Chooses both the page title and the retry route; null counts as a result other than password
     * error or timeout.
     */
    private BLEConnectApResult connectResult;
    /**
     * Forwarded to the password fragment so a retry reuses the same BLE device.
     */
    private BleDeviceItem connectCallback;

    /**
     * Closes the shared BLE progress indicator, but only while the fragment is attached to a
     * LinkDeviceAddActivity.
     */
    private void dismissProgress()
    {
        if (getActivity() == null)
            return;

        if(!(getActivity() instanceof LinkDeviceAddActivity))
            return;

        BleStateNotifier.getInstance().dismiss();
    }

    private void gotoDirectSelectDevice(View v)
    {
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
    }

    private void onRetryClick(View v)
    {
        // A wrong password is the only result that sends the user back to re-enter the password
        // instead of restarting the flow.
        if(BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR == connectResult)
        {
            ((LinkDeviceAddActivity) getActivity()).setSelectedAp(apItem);

            FragBLELink3InputPWD fragBLELink3InputPWD = new FragBLELink3InputPWD();
            fragBLELink3InputPWD.setConnectCallback(connectCallback);
            ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELink3InputPWD, false);
        }
        else
        {
            // Any stale progress dialog is closed before another page takes over.
            dismissProgress();
            // The flags are checked in order and the first one set wins; with none set, retry
            // returns to the power-on step.
            if (AppConfig.retryShowsIndicatorPage)
            {
                FragBLELink3IndicatorNotOn fragBLELink3IndicatorNotOn = new FragBLELink3IndicatorNotOn();
                // The skip option is hidden here, so the user cannot skip this page while
                // retrying.
                fragBLELink3IndicatorNotOn.setShowSkip(false);
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELink3IndicatorNotOn, false);
            }
            else if(AppConfig.retryGoesToBleSearch)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH);
            }
            else if (AppConfig.retryGoesToWps)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_WPS,false);
            }
            else
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON,false);
            }
        }
    }

    private void onCancelClick(View v)
    {
        navigateAfterFailure();
    }

    @Override
    public void setListeners()
    {
        // The alternative button gets a listener even though findViews hides it, so the listener
        // only fires if the view is shown again.
        alternativeButton.setOnClickListener((v) -> gotoDirectSelectDevice(v));
        retryButton.setOnClickListener((v) -> onRetryClick(v));
        cancelView.setOnClickListener((v) -> onCancelClick(v));
    }

    private void applyAlternativeButtonSkin()
    {
        // The selected and pressed colours form a tint list, so the button changes colour when
        // pressed.
        ColorStateList csl = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);
        Drawable drawable = SkinResources2.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null)
        {
            drawable = SkinResources2.tintWithColorList(drawable, csl);
        }
        if (drawable != null && alternativeButton != null)
        {
            // Bounds are set to the drawable's minimum size before it is used as a background.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The tinted background is applied only when skinning is enabled, while the text
            // colour is set either way.
            if (AppConfig.skinButtonBackground)
            {
                alternativeButton.setBackground(drawable);
            }
            alternativeButton.setTextColor(ThemeColors.subtitleColor);
        }
    }

    private void applyRetryButtonSkin()
    {
        // Same skinning steps as the alternative button, applied to the retry button.
        ColorStateList csl = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);
        Drawable drawable = SkinResources2.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null)
        {
            drawable = SkinResources2.tintWithColorList(drawable, csl);
        }
        if (drawable != null && retryButton != null)
        {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (AppConfig.skinButtonBackground)
            {
                retryButton.setBackground(drawable);
            }
            retryButton.setTextColor(ThemeColors.subtitleColor);
        }
    }

    private void applyFailedSkin()
    {
        if (titleView != null)
        {
            titleView.setTextColor(ThemeColors.iconColor);
        }

        if (messageView != null)
        {
            messageView.setTextColor(ThemeColors.dividerColor);
        }

        if (failedImage != null)
        {
            Drawable drawable = SkinResources2.getTintedDrawable("deviceaddflow_addfail_001_an_2",ThemeColors.highlightColor);
            if (drawable != null)
            {
                failedImage.setImageDrawable(drawable);
            }
        }

        applyAlternativeButtonSkin();
        applyRetryButtonSkin();

        if (cancelView != null)
        {
            cancelView.setTextColor(ThemeColors.highlightColor);
        }
    }

    @Override
    public void applySkin()
    {
        // Base skin first, then the header, then this page's views, so the page colours are
        // applied last.
        super.applySkin();
        applyHeaderTheme(rootView);
        applyFailedSkin();
    }

    @Override
    public void findViews()
    {
        failedImage = (ImageView) rootView.findViewById(R.id.img_failed);
        titleView = (TextView) rootView.findViewById(R.id.tv_failed);
        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        alternativeButton = (Button) rootView.findViewById(R.id.btn_alternative);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);

        cancelView.setText(SkinResources2.getString("adddevice_Cancel_setup"));
        alternativeButton.setText(SkinResources2.getString("adddevice_Alternate_Way_to_Setup"));
        retryButton.setText(SkinResources2.getString("adddevice_Retry"));

        // Password-error and Wi-Fi-timeout results get the "UH OH" title; every other result,
        // including null, gets the generic connection-failed title.
        if(BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR != connectResult && BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT != connectResult)
        {
            titleView.setText(SkinResources2.getTitleString("adddevice_connection_failed"));
        }
        else
        {
            titleView.setText(SkinResources2.getString("adddevice_UH_OH_"));
        }

        alternativeButton.setVisibility(View.GONE);

        // Without a custom message, show the generic troubleshooting hints
        if(TextUtils.isEmpty(password))
        {
            // The three hints are separated by blank lines and aligned to the top-left so they
            // read as a list.
            String message = SkinResources2.getString("adddevice_1_Please_make_sure_the_correct_password_is_entered")
                        + "\r\n\r\n"
                        + SkinResources2.getString("adddevice_2_Please_make_sure_the_device_is_powered_up_completely")
                        + "\r\n\r\n"
                        + SkinResources2.getString("adddevice_3_Please_make_sure_the_device_is_close_to_router");
            messageView.setText(message);
            messageView.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        else
        {
            // A custom message is centred horizontally instead.
            messageView.setText(password);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }

        setHeaderTitle(rootView, SkinResources2.getString("adddevice_Wi_Fi_Setup_Timeout"));
        setBackVisible(rootView, false);
        setNextVisible(rootView, false);
        // Only the close action is shown in the header, so the user leaves through close, retry or
        // cancel.
        setCloseVisible(rootView, true);
    }

    @Override
    public void applyFonts()
    {
        LPFontUtils.getInstance().applyFont(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyFont(messageView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyFont(cancelView, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().applyFont(alternativeButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().applyFont(retryButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }

    /**
     * Example: with saved devices and Wi-Fi turned on but not connected, neither finish branch
     * matches, so the user goes to device search. With no saved devices, the user always goes to
     * device search.
     */
    protected void navigateAfterFailure()
    {
        if (getActivity() == null)
            return;

        // With saved devices and Wi-Fi off, the host activity is closed.
        if (DeviceManager2.getInstance().hasDevices() && !WifiUtils.isWifiEnabled())
        {
            getActivity().finish();
        }
        else if (DeviceManager2.getInstance().hasDevices() && WifiUtils.isWifiEnabled() && WifiUtils.isWifiConnected())
        {
            getActivity().finish();
        }
        else
        {
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    public void setConnectCallback(BleDeviceItem bleDevice)
    {
        connectCallback = bleDevice;
    }

    public void setApItem(ApItem apNetItem)
    {
        apItem = apNetItem;
    }

    public void setConnectResult(BLEConnectApResult result)
    {
        connectResult = result;
    }

    public void setPassword(String pwd)
    {
        password = pwd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before the super call so it is already set while the base onCreate runs.
        fragmentTag = "FragBLELink3ConnectFailed";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stored in rootView because findViews, the skin methods and the header setters all read
        // it.
        rootView = inflater.inflate(R.layout.frag_blelink3_connect_failed, null);

        // The views must be found first, since listeners, skin and fonts all use them.
        findViews();
        setListeners();
        applySkin();
        initPageView(rootView);
        applyFonts();

        return rootView;
    }
}
