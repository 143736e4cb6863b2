package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

/**
 * Loads list and header images of the music-service pages into image views.
 */
public class GlideImageLoader {
    /**
     * The starting point of the pages' image settings: a bitmap, cached on disk.
     */
    public static final ImageLoadConfig defaultConfig = GlideMgtUtil.defConfig;

    /**
     * Loads url into view, then tells the listener, if any.
     */
    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config, BitmapLoadingListener listener) {
        GlideMgtUtil.loadStringRes(context, view, url, config, listener);
    }
}
