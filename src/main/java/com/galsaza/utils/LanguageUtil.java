package com.galsaza.utils;

import java.util.Locale;

/**
 * The app's language, read from the default locale at init (and at first use).
 */
public class LanguageUtil {
    private static volatile Locale locale;

    public static void init() {
        locale = Locale.getDefault();
    }

    private static Locale locale() {
        if (locale == null) {
            init();
        }
        return locale;
    }

    /** The language code ("en", "de", "zh" ...). */
    public static String getLanguageCode() {
        return locale().getLanguage();
    }

    public static boolean isChineseLocale() {
        return "zh".equals(getLanguageCode());
    }

    /** TuneIn tracks show the "TuneIn" label as artist in Chinese. */
    public static boolean useTuneInArtistLabel() {
        return isChineseLocale();
    }

    public static boolean isTuneInEnabled() {
        return isChineseLocale();
    }

    public static boolean matchesLanguage() {
        return isChineseLocale();
    }

    /** Chinese, Japanese or Korean: text written without spaces between words. */
    public static boolean isCjkLanguage() {
        String code = getLanguageCode();
        return "zh".equals(code) || "ja".equals(code) || "ko".equals(code);
    }
}
