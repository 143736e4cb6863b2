// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.Listener (not served).
package com.amazon.identity.auth.device.api;

/** Result callback of a Login with Amazon call. */
public interface Listener<T, U> {
    void onSuccess(T result);

    void onError(U error);
}
