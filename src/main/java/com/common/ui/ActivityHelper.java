package com.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.dlg.LoadingDialog;
import com.lpms.callback.ConfirmCallback;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers for pages: one loading dialog at a time (shown with a timeout after which it closes by
 * itself), work on the main thread or in the background, the soft keyboard, screen facts and a
 * confirm dialog.
 */
public class ActivityHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static LoadingDialog loadingDialog;
    private static final Runnable TIMEOUT = ActivityHelper::resetLoading;

    // ---- loading dialog

    /**
     * Shows (show) the loading dialog with msg over activity, closing it after timeout ms, or
     * hides it (not show).
     */
    public static void showTimedLoading(final Activity activity, final boolean show, final long timeout, final String msg) {
        if (!show) {
            hideLoading(activity);
            return;
        }
        if (!isValid(activity)) {
            return;
        }
        MAIN.post(() -> {
            if (!isValid(activity)) {
                return;
            }
            if (loadingDialog == null || !loadingDialog.isShowing() || loadingDialog.getOwnerActivity() != activity) {
                dismissDialog();
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setOwnerActivity(activity);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(msg);
                loadingDialog.show();
            } else {
                loadingDialog.setMessage(msg);
            }
            MAIN.removeCallbacks(TIMEOUT);
            if (timeout > 0) {
                MAIN.postDelayed(TIMEOUT, timeout);
            }
        });
    }

    /** Shows the loading dialog with the skin's loading text for timeout ms. */
    public static void showLoading(Activity activity, long timeout) {
        showTimedLoading(activity, true, timeout, SkinResources2.getString("adddevice_Loading____"));
    }

    public static void showLoadingDialog(Activity activity, long timeout) {
        showLoading(activity, timeout);
    }

    public static void showWaiting(Activity activity, long timeout) {
        showLoading(activity, timeout);
    }

    public static void showProgress(Activity activity, int timeout) {
        showLoading(activity, timeout);
    }

    public static void showProgressDialog(Activity activity, boolean show, long timeout, String msg) {
        showTimedLoading(activity, show, timeout, msg);
    }

    public static void showProgress(Activity activity, boolean show, long timeout, String msg) {
        showTimedLoading(activity, show, timeout, msg);
    }

    public static void showWaitingWithMessage(Activity activity, boolean show, long timeout, String msg) {
        showTimedLoading(activity, show, timeout, msg);
    }

    /** Hides the loading dialog. */
    public static void hideLoading(Activity activity) {
        resetLoading();
    }

    public static void dismissLoading(Activity activity) {
        hideLoading(activity);
    }

    public static void hideLoadingDialog(Activity activity) {
        hideLoading(activity);
    }

    public static void hideProgress(Activity activity) {
        hideLoading(activity);
    }

    public static void dismissProgressDialog(Activity activity) {
        hideLoading(activity);
    }

    /** Hides the loading dialog, whichever page showed it. */
    public static void resetLoading() {
        MAIN.post(() -> {
            MAIN.removeCallbacks(TIMEOUT);
            dismissDialog();
        });
    }

    public static void cancelLoading() {
        resetLoading();
    }

    private static void dismissDialog() {
        if (loadingDialog != null) {
            Activity owner = loadingDialog.getOwnerActivity();
            if (loadingDialog.isShowing() && isValid(owner)) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    // ---- threads

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    public static void execute(Runnable task) {
        runOnUiThread(task);
    }

    /** Runs task on the main thread after the current work. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postToUi(Runnable task) {
        post(task);
    }

    public static void postDelayed(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }

    public static void runDelayed(Runnable task, long delay) {
        postDelayed(task, delay);
    }

    /** Runs task on a background thread. */
    public static void runAsync(Runnable task) {
        BACKGROUND.execute(task);
    }

    // ---- keyboard

    /** Hides the soft keyboard of activity; true when it was open. */
    public static boolean hideKeyboard(Activity activity) {
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus == null || imm == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /** Readies activity for a page change: the soft keyboard goes away. */
    public static void prepareActivity(Activity activity) {
        hideKeyboard(activity);
    }

    // ---- screen

    /** Not null, not finishing and not destroyed. */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean hasNavigationBar(Activity activity) {
        return ViewUtils.hasNavigationBar(activity);
    }

    /** Whether a bottom popup needs padding above the navigation bar. */
    public static boolean needsBottomInset(Activity activity) {
        return hasNavigationBar(activity);
    }

    /** Whether a bottom popup needs padding above the navigation bar. */
    public static boolean needsBottomPadding(Activity activity) {
        return hasNavigationBar(activity);
    }

    /** A screen at least 600dp wide at its narrowest. */
    public static boolean isTablet(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletLayout(Activity activity) {
        return isTablet(activity);
    }

    public static boolean isLargeScreen(Activity activity) {
        return isTablet(activity);
    }

    // ---- confirm dialog

    /** A dialog with title, message and two buttons; a button closes it and tells callback. */
    public static void showConfirm(Activity activity, String title, String message, String cancelText,
                                   String confirmText, final ConfirmCallback callback) {
        if (!isValid(activity)) {
            return;
        }
        final ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.style.CustomDialog);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.show();
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String cancelText,
                                         String confirmText, ConfirmCallback callback) {
        showConfirm(activity, title, message, cancelText, confirmText, callback);
    }
}
