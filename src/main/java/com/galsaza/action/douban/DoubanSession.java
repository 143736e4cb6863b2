package com.galsaza.action.douban;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/** The Douban FM account last read from the current device; cleared when it signs out or fails. */
public class DoubanSession {
    private static SourceItemDouban current;

    static synchronized void set(SourceItemDouban item) {
        current = item;
    }

    public static synchronized SourceItemDouban get() {
        return current;
    }

    public static synchronized void clear() {
        current = null;
    }
}
