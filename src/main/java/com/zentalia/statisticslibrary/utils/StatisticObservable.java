package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.bean.MessageStatistic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The network-config observers that are running, by key; a notice goes to each of them.
 */
public class StatisticObservable {
    private static final StatisticObservable INSTANCE = new StatisticObservable();
    private final Map<String, Observer> observers = new LinkedHashMap<>();

    /**
     * Follows one network-config session.
     */
    public interface Observer {
        void update(MessageStatistic message);
    }

    public static StatisticObservable me() {
        return INSTANCE;
    }

    /**
     * A second observer under the same key replaces the first.
     */
    public synchronized void add(String key, Observer observer) {
        observers.put(key, observer);
    }

    public synchronized void removeAll() {
        observers.clear();
    }

    public void notify(MessageStatistic message) {
        List<Observer> current;
        synchronized (this) {
            current = new ArrayList<>(observers.values());
        }
        for (Observer observer : current) {
            observer.update(message);
        }
    }
}
