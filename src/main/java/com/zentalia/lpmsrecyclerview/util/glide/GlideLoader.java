package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

/**
 * Loads the images of the music-service popups and detail heads: into an image view, as a bitmap,
 * or an animated placeholder (shown as its resource).
 */
public class GlideLoader {
    /** The starting point of the image settings (GlideImageLoader's). */
    public static final ImageLoadConfig DEFAULT = GlideImageLoader.defaultConfig;
    public static final ImageLoadConfig defaultSource = DEFAULT;

    public static void load(Context context, ImageView view, String url, ImageLoadConfig config, BitmapLoadingListener listener) {
        GlideImageLoader.loadImage(context, view, url, config, listener);
    }

    public static void loadInto(Context context, ImageView view, String url, ImageLoadConfig config, BitmapLoadingListener listener) {
        load(context, view, url, config, listener);
    }

    public static void loadBitmap(Context context, String url, ImageLoadConfig config, BitmapLoadingListener listener) {
        GlideMgtUtil.loadBitmap(context, url, config, listener);
    }

    /** Shows the (animated) image resource resId in view. */
    public static void loadGif(Context context, ImageView view, int resId, ImageLoadConfig config, BitmapLoadingListener listener) {
        view.setImageResource(resId);
    }
}
