package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.app.core.base.view.deeplink.listener.DeepLinkListener;

import java.util.Map;

/**
 * Opens the page that a deep link names: zentalia://open?page=TAG shows the ContainerActivity page
 * of that tag (app_version, send_us_deedback, help center ...) over the main screen. The main
 * screen hands it to DeepLinkRouter each time it shows, since the router drops it after one link.
 */
public class DeepLinkPages implements DeepLinkListener {
    private final Activity activity;

    public DeepLinkPages(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchParams(Map<String, String> params) {
        String page = params.get("page");
        if (!TextUtils.isEmpty(page)) {
            activity.startActivity(new Intent(activity, ContainerActivity.class).putExtra("FRAGMENT_TAG", page));
        }
    }
}
