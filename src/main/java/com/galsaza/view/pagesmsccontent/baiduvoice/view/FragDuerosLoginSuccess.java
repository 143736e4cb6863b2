/*
 * Shows a login-success message titled with the device name, then after 500 ms moves on to a tips
 * screen chosen by device type. navigateNext returns if the fragment has no activity and finishes
 * the activity when there is no device. Otherwise it passes the data, login and auth info to the
 * far or near tips fragment within dataInfo.frameId.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.dueros.api.DeviceTypeUtil;

import config.ThemeColors;

public class FragDuerosLoginSuccess extends FragDuerosBase {
    View headerView;
    TextView titleView;

    TextView labelText;
    Button backButton;

    private Handler handler = new Handler();


    /**
     * If the fragment has been detached by the time the delayed call runs, getActivity is null and
     * nothing happens.
     */
    private void navigateNext() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        DeviceItem device = dataInfo.deviceItem;
        if (device == null) {
            activity.finish();
            return;
        }

        int type = DeviceTypeUtil.getDeviceType(device);
        // Device type 4 gets the far-field tips screen; every other type gets the near-field one.
        if (type == 4) {
            FragDuerosFarSuccess_Tips1 success = new FragDuerosFarSuccess_Tips1();
            success.setDataInfo(dataInfo);
            success.setLoginInfo(loginInfo);
            success.setAuthInfo(authInfo);
            FragmentNavigator.navigate(activity, dataInfo.frameId, success, false);

        } else {
            FragDuerosNearSuccess_Tips1 success = new FragDuerosNearSuccess_Tips1();
            success.setDataInfo(dataInfo);
            success.setLoginInfo(loginInfo);
            success.setAuthInfo(authInfo);
            FragmentNavigator.navigate(activity, dataInfo.frameId, success, false);
        }
    }

    @Override
    public void bindListeners() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login_success, container, false);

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
    }


    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        labelText = (TextView) rootView.findViewById(R.id.tv_label0);

        labelText.setText(SkinResources2.getText("dueros_landing_success"));
        backButton.setVisibility(View.GONE);

        // With no device the title keeps the layout's text; otherwise the name, or the SSID when
        // the name is empty, is used.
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

        // Waits 500 ms so the success message is visible before navigating; the delay starts each
        // time the view is created.
        handler.postDelayed(() -> {
            navigateNext();
        }, 500L);
    }
}
