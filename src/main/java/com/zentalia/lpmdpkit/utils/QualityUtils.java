package com.zentalia.lpmdpkit.utils;

import android.text.TextUtils;

/**
 * Tells the two forms of a stream quality apart: a bare level in text ("2"), which a device takes
 * as its play quality, and a named quality ("LOSSLESS"), which it takes as a request quality.
 */
public class QualityUtils {

    /** True for a bare numeric level. */
    public static boolean isPlayQuality(String quality) {
        return !TextUtils.isEmpty(quality) && TextUtils.isDigitsOnly(quality);
    }
}
