// Stand-in for the blur helper BlurHelper copied into the app under com.views.view.blur (not a served
// library); it hands on to BlurUtils.
package com.views.view.blur;

import android.content.Context;
import android.graphics.Bitmap;

/** Background blur of a cover image. */
public final class BlurHelper {

    private BlurHelper() {
    }

    /** A blurred, shrunk copy of source; see {@link BlurUtils#blur(Bitmap, Context)}. */
    public static Bitmap createBlurBitmap(Bitmap source, Context context) {
        return BlurUtils.blur(source, context);
    }
}
