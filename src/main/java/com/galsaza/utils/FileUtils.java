package com.galsaza.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the feedback page: shrinking a photo in place, finding a picked image's file and
 * emptying a log directory.
 */
public class FileUtils {

    /**
     * Scales the JPEG/PNG at path down (keeping its shape) to fit maxWidth x maxHeight and writes
     * it back as JPEG; smaller pictures stay as they are.
     */
    public static void compressImage(String path, int maxWidth, int maxHeight) throws IOException {
        if (path == null) {
            throw new IOException("no file");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        if (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        float scale = Math.min(maxWidth / (float) bounds.outWidth, maxHeight / (float) bounds.outHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bounds.outWidth * scale),
                Math.round(bounds.outHeight * scale), true);
        try (OutputStream out = new FileOutputStream(path)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The file behind a picked image: the path of a file: URI, the media store's data column of a
     * content: URI, or else a copy of its content in the app's cache.
     */
    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // falls back to a copy
        }
        File copy = new File(context.getCacheDir(), "feedback_" + Math.abs(uri.toString().hashCode()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getAbsolutePath();
    }

    /** Deletes everything inside the directory at path, keeping the directory itself. */
    public static void clearDirectory(String path) {
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
