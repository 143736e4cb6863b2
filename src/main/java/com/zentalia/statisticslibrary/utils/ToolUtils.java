/*
 * Keeps string settings in the private preference file statistics_config. Typed accessors cover
 * the current device, the BLE and direct session versions and the cached collection settings,
 * whose age isExpire checks against their own lifetime. It also makes second-resolution time
 * stamps and random hex ids. It does the file work of a feedback upload: copy gathers files into
 * one directory and makeZIP packs that directory. Both walk sub-directories recursively and share
 * pipe for the byte copy.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zentalia.statisticslibrary.bean.DeviceBackData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Settings the statistics library keeps (in its own preferences), time stamps, ids and the file
 * work of the feedback upload.
 */
public class ToolUtils {
    private static final String PREFS = "statistics_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String ReadConfigStringData(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void WriteConfigData(Context context, String key, String value) {
        // apply writes to disk in the background, while the in-memory value is visible to reads at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    /** The device a network-config session is for. */
    public static void setNowOptionDevice(Context context, String device) {
        WriteConfigData(context, "now_option_device", device);
    }

    public static String getNowOptionDevice(Context context) {
        // Each getter falls back to "" when its key was never written.
        return ReadConfigStringData(context, "now_option_device", "");
    }

    public static void setBLEVersion(Context context, String version) {
        WriteConfigData(context, "ble_version", version);
    }

    public static String getBLEVersion(Context context) {
        return ReadConfigStringData(context, "ble_version", "");
    }

    public static void setDirectVersion(Context context, String version) {
        WriteConfigData(context, "direct_version", version);
    }

    public static String getDirectVersion(Context context) {
        return ReadConfigStringData(context, "direct_version", "");
    }

    /** The cached collection settings; null when none are cached. */
    public static DeviceBackData.ApiBean.DataBean ReadAwsMsg(Context context) {
        String json = ReadConfigStringData(context, "aws_msg", "");
        // An empty stored string and JSON that fails to parse both come back as null.
        return TextUtils.isEmpty(json) ? null : GsonCore.fromJson(json, DeviceBackData.ApiBean.DataBean.class);
    }

    /** Caches the collection settings, stamped with the time they arrived. */
    public static void saveAwsMsg(Context context, DeviceBackData.ApiBean.DataBean data) {
        // Sets the stamp on the caller's object too, before it is serialized with it.
        data.setSavedAt(System.currentTimeMillis());
        WriteConfigData(context, "aws_msg", GsonCore.toJson(data));
    }

    /** True when there are no cached settings or their lifetime has passed. */
    public static boolean isExpire(DeviceBackData.ApiBean.DataBean data) {
        // With savedAt 1,000,000 and expireIn 3600, the settings count as expired from 4,600,000
        // ms on (3600 × 1000 added); null counts as expired too.
        return data == null || System.currentTimeMillis() >= data.getSavedAt() + data.getExpireIn() * 1000L;
    }

    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** length random lower-case hex digits. */
    public static String randomHexString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(16) yields 0 to 15, which toHexString renders as one of 0-9 or a-f; a length
            // of 0 or less gives "".
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** Copies a file, or a directory's files and sub-directories, into destDir. */
    public static void copy(String srcPath, String destDir) throws IOException {
        File src = new File(srcPath);
        File dest = new File(destDir);
        dest.mkdirs();
        // For a directory, its contents land in destDir but the directory itself does not; a
        // single file keeps its name there.
        File[] files = src.isDirectory() ? src.listFiles() : new File[]{src};
        // listFiles gives null when the directory cannot be read, and then nothing is copied.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                copy(file.getPath(), new File(dest, file.getName()).getPath());
            } else if (file.isFile()) {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(dest, file.getName()))) {
                    pipe(in, out);
                }
            }
        }
    }

    /** Zips everything under dirPath into zipPath, with paths relative to dirPath. */
    public static void makeZIP(String dirPath, String zipPath) throws IOException {
        File zip = new File(zipPath);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            addToZip(out, new File(dirPath), "");
        }
    }

    private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Only files get entries; a directory adds only its name to the prefix, so empty
                // directories leave nothing in the zip.
                addToZip(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    pipe(in, out);
                }
                out.closeEntry();
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8192-byte chunks until read returns -1 at end of stream; neither stream is
        // closed here.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
