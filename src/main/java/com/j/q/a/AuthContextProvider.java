package com.j.q.a;

import android.content.Context;

import com.lpms.core.AppContextHolder;

/**
 * The context the host's SoundCloud sign-in runs with.
 */
public class AuthContextProvider {

    public static Context get() {
        return AppContextHolder.context;
    }
}
