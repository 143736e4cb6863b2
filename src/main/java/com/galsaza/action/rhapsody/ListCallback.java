package com.galsaza.action.rhapsody;

import java.util.List;

/**
 * Result of a Napster list request.
 */
public interface ListCallback<T> {
    void onSuccess(List<T> items);

    void onFailure(Throwable throwable);
}
