package com.galsaza.view.pagesmsccontent.amazon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.app.WAApplication;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;

/**
 * Alexa helpers of the Alexa pages: the Amazon Alexa phone app, the kind of Alexa device, and the
 * languages Alexa speaks.
 */
public class AlexaHelper {
    private static final String ALEXA_APP = "com.amazon.dee.app";
    private static final String[] LOCALES = {"de-DE", "en-AU", "en-CA", "en-GB", "en-IN", "en-US", "es-ES",
            "es-MX", "es-US", "fr-CA", "fr-FR", "hi-IN", "it-IT", "ja-JP", "pt-BR"};

    /**
     * Whether the Amazon Alexa app is installed. With launch true it is also opened when it is.
     */
    public static boolean checkAlexaApp(Activity activity, boolean launch) {
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ALEXA_APP);
        if (intent == null) {
            return false;
        }
        if (launch) {
            activity.startActivity(intent);
        }
        return true;
    }

    /** Opens the store page of the Amazon Alexa app. */
    public static void downloadAlexaApp(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ALEXA_APP)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + ALEXA_APP)));
        }
    }

    /**
     * How a device is spoken to: 1 for a device that signs in to Alexa itself (lwa_support 1) and
     * listens for the wake word, 0 for a device that is spoken to through the app's Alexa button.
     */
    public static int getDeviceType(DeviceItem device) {
        if (device != null && device.devStatus != null && device.devStatus.lwa_support == 1) {
            return 1;
        }
        return 0;
    }

    /** The languages Alexa speaks (a new list each call). */
    public static List<AlexaLanItem> getDefaultLanguages() {
        List<AlexaLanItem> list = new ArrayList<>();
        for (String code : LOCALES) {
            list.add(new AlexaLanItem(code));
        }
        return list;
    }

    /**
     * The full list that follows the device's languages: a header, then every Alexa language as
     * one that needs confirming in the account's country.
     */
    public static List<AlexaLanItem> getAllLanguages() {
        List<AlexaLanItem> list = new ArrayList<>();
        list.add(new AlexaLanItem(SkinResources2.getLocalString("All Languages"), "", 2));
        for (AlexaLanItem item : getDefaultLanguages()) {
            item.type = 1;
            list.add(item);
        }
        return list;
    }

    /** Opens Alexa's web page, for a phone without the Alexa app. */
    public static void openAlexaPage(Activity activity) {
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://alexa.amazon.com")));
            } catch (ActivityNotFoundException e) {
                // no browser: nothing to open
            }
        }
    }

    /** How the device listens, as the Alexa pages route by it: the type of getDeviceType. */
    public static int getAlexaMode(DeviceItem device) {
        return getDeviceType(device);
    }

    /**
     * The animation (a GIF drawable) of the device's product, named alexa_anim_ and its project in
     * lower case; 0 when the app has none for it.
     */
    public static int getGifResource(DeviceItem device) {
        if (device == null || device.devStatus == null || device.devStatus.project == null) {
            return 0;
        }
        return WAApplication.instance.getResources().getIdentifier("alexa_anim_" + device.devStatus.project.toLowerCase(),
                "drawable", WAApplication.instance.getPackageName());
    }

    public static int getAlexaAnimation(DeviceItem device) {
        return getGifResource(device);
    }

    /** Shows the device with the rings of its listening range (three views, near to far). */
    public static void showDeviceImages(DeviceItem device, ImageView first, ImageView second, ImageView third) {
        for (ImageView view : new ImageView[]{first, second, third}) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Shows the device's rings pulsing outwards, one after the other. */
    public static void animateRings(DeviceItem device, ImageView first, ImageView second, ImageView third) {
        showDeviceImages(device, first, second, third);
        ImageView[] rings = {first, second, third};
        for (int i = 0; i < rings.length; i++) {
            if (rings[i] == null) {
                continue;
            }
            Animation pulse = new AlphaAnimation(1f, 0.2f);
            pulse.setDuration(1000);
            pulse.setStartOffset(300L * i);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            rings[i].startAnimation(pulse);
        }
    }
}
