/*
 * Appends timestamped lines to dirPath/log.txt; init must run first, since d drops every line
 * while logFile is still null.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a text file (dir + "log.txt"), for logs that go with a feedback upload.
 */
public class PrintLogsUtil {
    private static File logFile;

    public static void init(Context context, String dirPath) {
        File dir = new File(dirPath);
        dir.mkdirs();
        logFile = new File(dir, "log.txt");
    }

    public static void d(String tag, String msg) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        // Opened in append mode and closed after each line, so earlier lines survive and no handle
        // stays open between calls.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Write errors go to the library log instead of reaching the caller.
            LPLogRecordUtil.d("PrintLogsUtil: " + e.getMessage());
        }
    }
}
