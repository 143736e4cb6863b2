package com.utils.glide;

import android.graphics.Bitmap;

/** Result of a GlideMgtUtil load: the bitmap, or an error. Delivered on the main thread. */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
