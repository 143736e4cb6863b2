package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.utils.LayoutUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;

/**
 * Base of the DuerOS sign-in pages: each works on the device and container of dataInfo, the
 * sign-in the device offers (authInfo) and the account state the sign-in reached (loginInfo,
 * handed on as extraInfo too). A page keeps its view in rootView and fills in the set-up steps
 * it needs (bindViews, initViews, bindListeners, applyStyles, initTheme).
 */
public class FragDuerosBase extends Fragment {
    protected View rootView;
    protected DuerosDataInfo dataInfo;
    protected DuerosAuthInfo authInfo;
    protected DuerosLoginInfo loginInfo;
    protected DuerosLoginInfo extraInfo;

    public void setDataInfo(DuerosDataInfo info) {
        dataInfo = info;
    }

    public void setAuthInfo(DuerosAuthInfo info) {
        authInfo = info;
    }

    public void setLoginInfo(DuerosLoginInfo info) {
        loginInfo = info;
        extraInfo = info;
    }

    public void setExtraInfo(DuerosLoginInfo info) {
        setLoginInfo(info);
    }

    /** The device's DuerOS settings: its skills page. */
    public void openSettings() {
        if (getActivity() == null || dataInfo == null) {
            return;
        }
        FragDuerosSkillWebView skills = new FragDuerosSkillWebView();
        skills.setDataInfo(dataInfo);
        skills.setLoggedIn(true);
        FragmentNavigator.addFragment(getActivity(), dataInfo.frameId, skills, true);
    }

    /** A freshly made page view gets the skin's layout and fonts. */
    public void initPageView(View page) {
        if (page instanceof ViewGroup) {
            LayoutUtils.applyLayout((ViewGroup) page);
        }
    }

    public void bindViews() {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void applyStyles() {
    }

    public void initTheme() {
    }
}
