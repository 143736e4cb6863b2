/*
 * Singleton Kotlin one-argument function that passes the given list of strings to
 * SendDebugLogFragment.onSendLogToEmail and always returns null.
 */
package com.galsaza.view.pagesdevcenter.local;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SendDebugLogCallback implements Function1<List<String>, Object> {
    public static final SendDebugLogCallback INSTANCE = new SendDebugLogCallback();

    private SendDebugLogCallback() {
    }

    @Override
    public final Object invoke(List<String> path) {
        SendDebugLogFragment.onSendLogToEmail(path);
        return null;
    }
}
