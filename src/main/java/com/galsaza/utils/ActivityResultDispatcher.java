package com.galsaza.utils;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the main screen's activity results to the part of the app that asked for them, by
 * request code (a sign-in page started for a result, for example).
 */
public class ActivityResultDispatcher {
    private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();
    private final Map<Integer, Handler> handlers = new HashMap<>();

    /** Takes the result of one request code. */
    public interface Handler {
        void onResult(int resultCode, Intent data);
    }

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    /** handler takes the next result of requestCode. */
    public synchronized void register(int requestCode, Handler handler) {
        handlers.put(requestCode, handler);
    }

    /** True when a handler took the result. */
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        Handler handler;
        synchronized (this) {
            handler = handlers.remove(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }
}
