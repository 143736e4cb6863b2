package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.lpms.core.AppContextHolder;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.ImageLoadConfig;

/**
 * Loads the images of the music pages and popups into image views, as GlideImageLoader does,
 * also with a plain placeholder image instead of a whole configuration.
 */
public class ImageLoader extends GlideImageLoader {
    /** The context images are loaded with: the app's. */
    public static Context context = AppContextHolder.context;

    public static void load(Context context, ImageView view, String url, ImageLoadConfig config, BitmapLoadingListener listener) {
        loadImage(context, view, url, config, listener);
    }

    /** Loads url into view, showing placeholderResId meanwhile and when it fails. */
    public static void loadImage(Context context, ImageView view, String url, int placeholderResId, BitmapLoadingListener listener) {
        loadImage(context, view, url, ImageLoadConfig.parseBuilder(defaultConfig).setPlaceHolderResId(placeholderResId)
                .setErrorResId(placeholderResId).build(), listener);
    }
}
