package com.zentalia.lpmdpkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens sign-in pages in the device's browser and hands the page's redirect back to the
 * registered listener.
 */
public class WebUtils {

    /**
     * Receives the redirect URL that ends a browser sign-in.
     */
    public interface AuthListener {
        void onAuthResult(String url);
    }

    private static AuthListener authListener;

    public static void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    /**
     * Passes a redirect that reached the app (for example through a deep link) to the listener.
     */
    public static void onRedirect(String url) {
        if (authListener != null) {
            authListener.onAuthResult(url);
        }
    }

    /**
     * True when some app on the device can show web pages.
     */
    public static boolean isSupported(Context context) {
        return context != null && new Intent(Intent.ACTION_VIEW, Uri.parse("https://")).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
