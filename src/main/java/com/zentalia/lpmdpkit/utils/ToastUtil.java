package com.zentalia.lpmdpkit.utils;

import android.content.Context;

/** Shows a short message on screen (the same toast as ToastUtils.show). */
public class ToastUtil {

    public static void show(Context context, String msg) {
        ToastUtils.show(context, msg);
    }
}
