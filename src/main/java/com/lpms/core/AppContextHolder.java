package com.lpms.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds what the music-service modules take from the host app: its context and resources, the
 * host helper that plays, queues and favours their items, and the host's settings for them.
 * WAApplication fills it once at start (init).
 */
public class AppContextHolder {
    public static Context context;
    public static Resources resources;
    /** The host's helper; null until init. */
    public static LPMSHelper lpmsHelper;

    /** False when the host turns the modules' SDK off. */
    public static boolean enabled = true;
    /** Whether the modules hand their actions (back, favourites) to lpmsHelper. */
    public static boolean useLpms;
    /** Whether browsing and sign-in use the selected device rather than the current one. */
    public static boolean useSelectedDevice;
    public static boolean embeddedMode;
    public static boolean hostHandlesBack;
    public static boolean selectMode;
    public static boolean headerHidden;
    public static boolean presetHidden;
    public static boolean hideTracksHeader;
    public static boolean hideSplit;
    public static boolean keepViewPadding;
    public static boolean isOffline;
    public static boolean isLocked;
    public static String logTag = "LPMS";
    public static String accountType;
    /** Play state of the current device ("PLAYING", "TRANSITIONING" ...). */
    public static String playState;
    public static String currentTrackId;
    public static String currentSource;

    public static void init(Context ctx, LPMSHelper helper) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        resources = context.getResources();
        lpmsHelper = helper;
        useLpms = helper != null;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /** Like getString, but "" when there is no context yet or no such string. */
    public static String getSafeString(int resId) {
        if (context == null) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
