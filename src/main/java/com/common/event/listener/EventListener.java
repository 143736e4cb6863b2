package com.common.event.listener;

import com.common.event.model.Event;

/**
 * Receives the stages of an event: its start, its updates, and its end (completed or failed).
 */
public interface EventListener {
    void onStart(Event event);

    void onUpdate(Event event);

    void onComplete(Event event);

    void onError(Event event);
}
