// Stand-in for the blur helper BlurUtil copied into the app under com.views.view.blur (not a served
// library); it hands on to BlurUtils.
package com.views.view.blur;

import android.content.Context;
import android.graphics.Bitmap;

/** Background blur of a cover image. */
public final class BlurUtil {

    private BlurUtil() {
    }

    /** A blurred, shrunk copy of source; see {@link BlurUtils#blur(Bitmap, Context)}. */
    public static Bitmap blur(Bitmap source, Context context) {
        return BlurUtils.blur(source, context);
    }
}
