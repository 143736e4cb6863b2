package com.galsaza.action.lpmusiclibrary;

import com.galsaza.action.lpmusiclibrary.callback.SleepSoundListener;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.HashMap;

/**
 * Gathers the lists of several requests into one map and hands it to the listener once the
 * expected number of requests has finished, whether each added a list or failed.
 */
public class MusicLibraryCollector {
    private final int expectedCount;
    private final HashMap<Object, LPPlayMusicList> results;
    private final SleepSoundListener listener;
    private int completedCount;

    /**
     * @param initial a map to add the lists to (kept as it is), or null for a new one
     */
    public MusicLibraryCollector(int expectedCount, HashMap<Object, LPPlayMusicList> initial,
                                 SleepSoundListener listener) {
        this.expectedCount = expectedCount;
        this.results = initial != null ? initial : new HashMap<>();
        this.listener = listener;
    }

    public synchronized void addResult(String key, LPPlayMusicList list) {
        results.put(key, list);
        done();
    }

    public synchronized void markFailed() {
        done();
    }

    private void done() {
        completedCount++;
        if (completedCount == expectedCount && listener != null) {
            listener.onLoaded(results);
        }
    }
}
