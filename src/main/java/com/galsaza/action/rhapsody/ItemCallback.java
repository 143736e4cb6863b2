package com.galsaza.action.rhapsody;

/**
 * Result of a Napster request for one item.
 */
public interface ItemCallback<T> {
    void onSuccess(T item);

    void onFailure(Throwable throwable);
}
