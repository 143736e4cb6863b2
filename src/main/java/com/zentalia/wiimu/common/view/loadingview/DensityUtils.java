/*
 * Converts dp to pixels by multiplying by the display density and truncating, e.g. 10 dp at
 * density 2.75 gives 27.5, returned as 27.
 */
package com.zentalia.wiimu.common.view.loadingview;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * dp转成px
     *
     * @param dp 要转换的dp值
     * @return 转换后的px值
     */
    public static int dp2px(float dp, Context context) {
        return (int) (dp * getDensity(context));
    }

    private static float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.density;
    }
}
