/*
 * Sets up a page's window and views. initStatusBar makes the activity's window lay its content out
 * under a transparent status bar and sets LAYOUT_FULLSCREEN on the decor view. fitStatusBar pads a
 * view down by the status bar's height, but only when it finds that same flag on the view's
 * activity, so initStatusBar has to run on the activity before a page is fitted. Most public
 * methods are aliases that forward unchanged to initStatusBar, setStatusBarColor, fitStatusBar,
 * applyTheme, setEnabled, showView or hasNavigationBar. System sizes and flags are looked up by
 * resource name in the "android" package and fall back to 0 or false when absent.
 */
package com.galsaza.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galsaza.utils.LayoutUtils;

/**
 * Page and window set-up: the status bar (transparent with the page drawn behind it, or in a
 * colour), the top padding that keeps a page's content below a transparent status bar, the skin
 * fonts of a page, and enabled and visible states.
 */
public class ViewUtils {
    /**
     * Key of the view tag that records whether fitStatusBar has added its padding: Boolean.TRUE
     * after padding, Boolean.FALSE after removing it, and no tag before the first fit.
     */
    private static final int FIT_TAG = 0x7f0f0f01;

    /** Lets the activity draw behind a transparent status bar; pages then fit below it (fitStatusBar). */
    public static void initStatusBar(Activity activity) {
        // A null activity leaves everything unchanged, as in the other null checks below.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // A window colours its status bar only when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags come before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The new flags are ORed into the current ones so that flags already set stay set.
        // LAYOUT_FULLSCREEN puts content under the bar, and LAYOUT_STABLE keeps the layout from
        // shifting as system bars come and go.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Same as initStatusBar; the aliases down to registerScreen only forward to it.
     */
    public static void initActivity(Activity activity) {
        initStatusBar(activity);
    }

    public static void setupActivity(Activity activity) {
        initStatusBar(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        initStatusBar(activity);
    }

    public static void registerScreen(Activity activity) {
        initStatusBar(activity);
    }

    /** The status bar in color (colored), or transparent over the page (not colored). */
    public static void setStatusBarColor(Activity activity, boolean colored, int color) {
        if (activity == null) {
            return;
        }
        // Even a coloured bar goes through initStatusBar first, so the page still lies behind it
        // and needs fitStatusBar to keep its content clear.
        initStatusBar(activity);
        activity.getWindow().setStatusBarColor(colored ? color : Color.TRANSPARENT);
    }

    public static void setStatusBar(Activity activity, boolean colored, int color) {
        setStatusBarColor(activity, colored, color);
    }

    public static void applyStatusBar(Activity activity, boolean colored, int color) {
        setStatusBarColor(activity, colored, color);
    }

    /**
     * With fit, gives view a top padding of the status bar's height while its window draws
     * behind the status bar (once per view); without fit, takes that padding away again.
     */
    public static void fitStatusBar(View view, boolean fit) {
        if (view == null) {
            return;
        }
        // A view without the tag counts as not padded.
        boolean padded = Boolean.TRUE.equals(view.getTag(FIT_TAG));
        // With no status_bar_height resource this is 0, and fitting then adds nothing but still
        // marks the view as padded.
        int height = getStatusBarHeight(view.getContext());
        // Example: a top padding of 8 px and a bar of 63 px give 71; a later call with fit false
        // returns it to 8. Repeated fits add nothing once the view is tagged. If the window does
        // not draw behind the bar, the tag stays unset, so a later fit can still pad.
        if (fit && !padded && drawsBehindStatusBar(view)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
            view.setTag(FIT_TAG, Boolean.TRUE);
        } else if (!fit && padded) {
            // Removes the bar height as read now, which matches what was added only while that
            // height is unchanged.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() - height, view.getPaddingRight(), view.getPaddingBottom());
            view.setTag(FIT_TAG, Boolean.FALSE);
        }
    }

    private static boolean drawsBehindStatusBar(View view) {
        Context ctx = view.getContext();
        // The flag can only be read through an Activity context. A view whose context is anything
        // else is never padded.
        if (!(ctx instanceof Activity)) {
            return false;
        }
        int flags = ((Activity) ctx).getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static void applyStatusBarPadding(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void setViewFitsStatusBar(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void adjustForStatusBar(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void applyViewInset(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void setFitsSystemWindows(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void adaptLayout(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void applyPadding(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void setAutoPadding(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void setImmersive(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void setupView(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void setup(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    public static void setupRootView(View view, boolean fit) {
        fitStatusBar(view, fit);
    }

    /** Sets a page up: fits it below the status bar (fit) and gives its texts the skin fonts. */
    public static void applyTheme(View root, boolean fit) {
        // The fit comes first. Only a ViewGroup gets LayoutUtils.applyLayout; a plain View only
        // gets the fit.
        fitStatusBar(root, fit);
        if (root instanceof ViewGroup) {
            LayoutUtils.applyLayout((ViewGroup) root);
        }
    }

    public static void applyStyle(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void applySkin(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void applyViewSkin(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void applyViewStyle(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void applyPageTheme(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void setViewSkinned(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void updateViewSkin(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void updateSkin(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void styleViews(View root, boolean fit) {
        applyTheme(root, fit);
    }

    public static void setTheme(View root, boolean fit) {
        applyTheme(root, fit);
    }

    /** Enabled and fully opaque, or disabled and half transparent. */
    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            // Alpha multiplies down the view tree, so a disabled view inside a disabled group
            // shows at 0.5 × 0.5 = 0.25.
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setEnabledState(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    /** setEnabled on view and every view inside it. */
    public static void setEnabledRecursive(View view, boolean enabled) {
        // Each view is handled before its children, depth-first. A null view or a non-group stops
        // the descent.
        setEnabled(view, enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    public static void showView(View view, boolean show) {
        if (view != null) {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisible(View view, boolean show) {
        showView(view, show);
    }

    public static int getStatusBarHeight(Context context) {
        // 0 when the context is null or the platform has no such dimension.
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** Whether the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 for an unknown name, which is read as no navigation bar.
        return id != 0 && res.getBoolean(id);
    }

    public static boolean hasNavBar(Context context) {
        return hasNavigationBar(context);
    }

    private static int systemDimen(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // Pixel size of the named platform dimension, or 0 when the name is not found.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
