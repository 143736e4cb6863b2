package com.galsaza.utils.appupgrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.VersionUtils;
import com.galsaza.utils.cloudRequest.model.AppUpdateResponse;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Asks the cloud, once devices are listed, whether this app must be updated to drive them, and
 * shows the forced update: a dialog that only leads to the app's store page.
 */
public class AppUpgradeChecker {
    private ConfirmDialog2 dialog;

    /** Asks for the latest app release; a newer one is announced as an AppUpgradeEvent. */
    public void check(Activity activity, List<DeviceItem> devices) {
        ApiRequest.instance.checkAppVersion().subscribe(resp -> {
            AppUpdateResponse rsp = GsonUtils.fromJson(resp, AppUpdateResponse.class);
            if (rsp == null || rsp.getResult() == null) {
                return;
            }
            AppUpdateResponse.Result result = rsp.getResult();
            if (!VersionUtils.isVersionNewer(result.getAppVersion(), WAApplication.instance.getUtilString())) {
                return;
            }
            AppUpgradeEvent event = new AppUpgradeEvent();
            event.code = 0;
            event.force = result.isForce();
            event.content = result.getAppVersion();
            EventBus.getDefault().post(event);
        }, e -> LogManager.Logger2.log("OTA", "AppUpgradeChecker:check:" + e));
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Shows the forced update with its text; the one button opens the store page. */
    public void showForceUpgrade(final Activity activity, String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ConfirmDialog2(activity, R.style.CustomDialog);
        dialog.setTitleText(SkinResources2.getString("setting_Firmware_Update"));
        dialog.setMessageText(content);
        dialog.setCancelVisible(false);
        dialog.setCancelable(false);
        dialog.setConfirmButton(SkinResources2.getString("devicelist_Upgrade"), Color.BLACK);
        dialog.setListener(() -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + AppUtils.getAppPackageName())));
            } catch (Exception e) {
                LogManager.Logger2.log("OTA", "no store: " + e);
            }
        });
        dialog.show();
    }
}
