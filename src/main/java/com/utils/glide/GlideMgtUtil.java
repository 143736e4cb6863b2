/*
 * Every loadBitmap overload builds a Glide bitmap request for its source. apply configures that
 * request from the ImageLoadConfig: caching, placeholder, error image, size and crop. load then
 * sends the request to a SimpleTarget, which passes the bitmap through shape (optional blur, then
 * circle or rounded corners) to the listener. loadStringRes wraps a listener so the result also
 * lands in an ImageView. The cancel and resume pair pause and restart all requests tied to an
 * activity.
 */
package com.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images through Glide by an ImageLoadConfig: from a URL, a resource or bytes, into a
 * listener or straight into an ImageView.
 */
public class GlideMgtUtil {
    /** The base configuration callers start from: bitmap, memory and disk cache on. */
    public static final ImageLoadConfig defConfig = ImageLoadConfig.parseBuilder(null).setAsBitmap(true).build();

    public static void loadBitmap(Context context, String url, ImageLoadConfig config, BitmapLoadingListener listener) {
        load(apply(Glide.with(context).load(url).asBitmap(), config), config, listener);
    }

    public static void loadBitmap(Context context, int resId, ImageLoadConfig config, BitmapLoadingListener listener) {
        load(apply(Glide.with(context).load(resId).asBitmap(), config), config, listener);
    }

    /**
     * Glide.with(activity) ties this request to the activity's lifecycle, unlike the Context
     * overloads.
     */
    public static void loadBitmap(Activity activity, byte[] data, ImageLoadConfig config, BitmapLoadingListener listener) {
        load(apply(Glide.with(activity).load(data).asBitmap(), config), config, listener);
    }

    /** Loads the image at url into the view, then tells the listener, if any. */
    public static void loadStringRes(Context context, final ImageView view, String url, ImageLoadConfig config,
                                     final BitmapLoadingListener listener) {
        // The wrapper sets the view first and then forwards to the caller's listener. A null
        // listener only skips forwarding.
        loadBitmap(context, url, config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            public void onError() {
                // Glide shows its error image only on its own target. The SimpleTarget here shows
                // nothing, so the view gets the error image here, and only when one is set (0
                // means none).
                if (config.errorResId != 0) {
                    view.setImageResource(config.errorResId);
                }
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /** Pauses the loads of an activity, e.g. while a list scrolls. */
    public static void cancelAllTasks(Activity activity) {
        // Pauses rather than cancels: paused requests stay pending until resumeAllTasks is called
        // for the same activity.
        Glide.with(activity).pauseRequests();
    }

    public static void resumeAllTasks(Activity activity) {
        Glide.with(activity).resumeRequests();
    }

    private static BitmapRequestBuilder<?, Bitmap> apply(BitmapRequestBuilder<?, Bitmap> request, ImageLoadConfig config) {
        // Every request gets both cache settings, so the config's defaults (memory cache on,
        // DiskCache.ALL) apply unless changed.
        request.skipMemoryCache(config.skipMemoryCache).diskCacheStrategy(strategy(config.diskCacheStrategy));
        if (config.placeHolderResId != 0) {
            request.placeholder(config.placeHolderResId);
        }
        if (config.errorResId != 0) {
            request.error(config.errorResId);
        }
        // Without a size, Glide picks the size itself.
        if (config.size != null) {
            request.override(config.size.width, config.size.height);
        }
        // Only cropType 1 crops to fill. 0, or any other value such as 2, falls back to fitCenter.
        if (config.cropType == 1) {
            request.centerCrop();
        } else {
            request.fitCenter();
        }
        return request;
    }

    private static DiskCacheStrategy strategy(ImageLoadConfig.DiskCache cache) {
        switch (cache) {
            case NONE: return DiskCacheStrategy.NONE;
            case SOURCE: return DiskCacheStrategy.SOURCE;
            case RESULT: return DiskCacheStrategy.RESULT;
            default: return DiskCacheStrategy.ALL;
        }
    }

    /**
     * With a null listener the request still runs, but its result is dropped.
     */
    private static void load(BitmapRequestBuilder<?, Bitmap> request, final ImageLoadConfig config, final BitmapLoadingListener listener) {
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                if (listener != null) {
                    // Shaping runs in the callback, on the main thread as the listener interface
                    // states.
                    listener.onSuccess(shape(resource, config));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /** Applies blur, circle crop or rounded corners as configured. */
    private static Bitmap shape(Bitmap source, ImageLoadConfig config) {
        // Blur comes first, so a circle or rounded crop cuts the blurred image.
        Bitmap bitmap = config.blur ? blur(source, config.sampling) : source;
        if (!config.cropCircle && !config.roundedCorners) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // For a 200x100 image a circle gets radius 50. Rounded corners with radius 80 are capped
        // at min(80, 50) = 50, while radius 12 stays 12.
        float radius = config.cropCircle ? Math.min(w, h) / 2f : Math.min(config.radius, Math.min(w, h) / 2f);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP tiling and no matrix, the shader samples the source at the same coordinates
        // it draws, so the image is cut, not scaled.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a circle the square of side 2r is centered: 200x100 gives the rect 50..150 by
        // 0..100, and corner radius 50 makes it a full circle. Pixels outside stay transparent in
        // the new ARGB_8888 bitmap.
        RectF rect = config.cropCircle
                ? new RectF(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius)
                : new RectF(0, 0, w, h);
        new Canvas(out).drawRoundRect(rect, radius, radius, paint);
        return out;
    }

    /** A soft blur: the image scaled down by sampling (at least 4) and back up with filtering. */
    private static Bitmap blur(Bitmap source, int sampling) {
        // A sampling of 1 still scales by 4: a 400x300 image goes to 100x75 and back. Sampling 10
        // gives 40x30. Each side is kept at least 1, so 3x3 goes to 1x1.
        int factor = Math.max(4, sampling);
        int w = Math.max(1, source.getWidth() / factor);
        int h = Math.max(1, source.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
