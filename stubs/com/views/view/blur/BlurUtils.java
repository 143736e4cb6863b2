// Stand-in for the blur helper copied into the app under com.views.view.blur (a "FastBlur"-style
// utility, not a served library).
package com.views.view.blur;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs bitmaps in plain Java: three box-blur passes per axis, close to a Gaussian blur. */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * Blurs a bitmap for use as a background: it is shrunk to an eighth of its size and blurred
     * with radius 8 there (the view scales it back up).
     */
    public static Bitmap blur(Bitmap source, Context context) {
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        return blur(Bitmap.createScaledBitmap(source, w, h, true), 8, true);
    }

    /**
     * Blurs with the given radius in pixels. With canReuseInBitmap the source's pixels are
     * replaced (when it is mutable); otherwise a copy is blurred.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source
                : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius);
            boxBlur(tmp, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each row of in (w x h) and writes it transposed into out (h x w). */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(w - 1, Math.max(0, i))];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int pIn = in[row + Math.min(w - 1, x + r + 1)];
                int pOut = in[row + Math.max(0, x - r)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }
}
