/*
 * Failure screen for the Dueros login. It offers to go back to the login page or to retry the
 * token request. It keeps the data, auth and login info given through its setters and passes them
 * to whichever screen the user picks. initViews sets the localized texts, hides the header close
 * button and titles the page with the device name, or its SSID when the name is empty. applyTheme
 * tints the two action buttons.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;

import config.ThemeColors;

public class FragDuerosLoginFailed extends FragDuerosBase {
    View headerView;
    TextView titleView;

    TextView labelText;
    Button backButton;
    Button retryButton;
    Button closeButton;

    DuerosDataInfo dataInfo = null;
    DuerosAuthInfo authInfo = null;
    DuerosLoginInfo loginInfo = null;

    @Override
    public void setDataInfo(DuerosDataInfo info) {
        dataInfo = info;
    }

    @Override
    public void setLoginInfo(DuerosLoginInfo info) {
        loginInfo = info;
    }

    @Override
    public void setAuthInfo(DuerosAuthInfo info) {
        authInfo = info;
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back opens a new login page with the data and auth info but no login info, so the
            // user signs in again from the start.
            if (v == backButton) {
                FragDuerosLogin pre = new FragDuerosLogin();
                pre.setDataInfo(dataInfo);
                pre.setAuthInfo(authInfo);

                // Navigates within dataInfo.frameId whatever fromAddr is.
                FragmentNavigator.navigate(getActivity(), dataInfo.frameId, pre, false);

            } else if (v == retryButton) {
                FragDuerosLoginRequest retry = new FragDuerosLoginRequest();
                retry.setDataInfo(dataInfo);
                retry.setAuthInfo(authInfo);
                retry.setLoginInfo(loginInfo);
                FragmentNavigator.navigate(getActivity(), dataInfo.frameId, retry, false);
            }
        }
    };


    @Override
    public void bindListeners() {
        // closeButton gets no listener; initViews hides it.
        backButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login_failed, container, false);

        initViews();
        bindListeners();
        initTheme();
        return rootView;
    }


    @Override
    public void initTheme() {
        applyTheme();
    }


    private void applyTheme() {
        labelText.setTextColor(ThemeColors.primaryTextColor);

        Drawable drawNormal = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawNormal = SkinResources2.mutateDrawable(drawNormal);

        ColorStateList colors = SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor);
        Drawable drawSelected = SkinResources2.tintDrawable(drawNormal, colors);

        // The back button gets the tinted first background with buttonTextColor text; the retry
        // button below gets the second background with accent-colored text.
        if (backButton != null && drawSelected != null) {
            backButton.setBackground(drawSelected);
            backButton.setTextColor(ThemeColors.buttonTextColor);
        }

        drawNormal = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2);
        drawNormal = SkinResources2.mutateDrawable(drawNormal);

        colors = SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor);
        drawSelected = SkinResources2.tintDrawable(drawNormal, colors);

        if (retryButton != null && drawSelected != null) {
            retryButton.setBackground(drawSelected);
            retryButton.setTextColor(ThemeColors.accentColor);
        }
    }


    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        closeButton = (Button) rootView.findViewById(R.id.vback);
        labelText = (TextView) rootView.findViewById(R.id.tv_label0);
        backButton = (Button) rootView.findViewById(R.id.vbtn1);
        retryButton = (Button) rootView.findViewById(R.id.vbtn2);

        initPageView(rootView);

        backButton.setText(SkinResources2.getText("dueros_back"));
        retryButton.setText(SkinResources2.getText("dueros_retry"));
        labelText.setText(SkinResources2.getText("dueros_landing_timeout"));
        closeButton.setVisibility(View.GONE);

        // dataInfo must be set before the view is created. With no device, the title keeps the
        // layout's text.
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
    }
}
