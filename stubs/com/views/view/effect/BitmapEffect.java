// Stand-in for the bitmap effect helper copied into the app under com.views.view.effect (not a
// served library).
package com.views.view.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.views.view.blur.BlurUtils;

/** Turns a cover image into a backdrop: blurred and dimmed so text on it stays readable. */
public final class BitmapEffect {

    private BitmapEffect() {
    }

    public static Bitmap process(Bitmap source, Context context) {
        Bitmap blurred = BlurUtils.blur(source, context);
        new Canvas(blurred).drawARGB(80, 0, 0, 0);
        return blurred;
    }
}
