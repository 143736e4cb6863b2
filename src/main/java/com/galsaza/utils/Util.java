package com.galsaza.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's version and small helpers. init reads the version once at start.
 */
public class Util {
    public static final Util instance = new Util();

    private String versionName = "";

    /** Reads the app's version name. */
    public void init() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
    }

    /** The app's version name ("" before init or without one). */
    public String getString() {
        return versionName;
    }

    /** A device whose uuid is missing cannot be told apart from others and is not listed. */
    public static boolean isBlockedUuid(String uuid) {
        return TextUtils.isEmpty(uuid);
    }

    /** Date texts for the version page. */
    public static class DateFormatter {

        /**
         * The date the installed app was last updated, as yyyy.MM.dd; where no installer keeps that
         * date (0), the date of the app's package file.
         */
        public static String getBuildDate() {
            try {
                PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
                long when = info.lastUpdateTime > 0 ? info.lastUpdateTime : new java.io.File(info.applicationInfo.sourceDir).lastModified();
                return new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date(when));
            } catch (Exception e) {
                return "";
            }
        }

        /** date read with pattern from and written with pattern to; "" when it does not parse. */
        public static String convertFormat(String date, String from, String to) {
            if (TextUtils.isEmpty(date)) {
                return "";
            }
            try {
                return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(date));
            } catch (ParseException e) {
                return "";
            }
        }
    }
}
