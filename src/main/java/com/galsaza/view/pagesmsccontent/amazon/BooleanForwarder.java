/*
 * Adapts a Kotlin one-argument function to CloudDeviceListActivity: invoke casts its argument to
 * Boolean, forwards it to onResult and returns null.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import kotlin.jvm.functions.Function1;

public final class BooleanForwarder implements Function1 {
    public final CloudDeviceListActivity activity;

    public BooleanForwarder(CloudDeviceListActivity activity) {
        this.activity = activity;

    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.onResult((Boolean) obj);
        return null;
    }
}
