// Stand-in for Login with Amazon's com.amazon.identity.auth.device.AuthError (Amazon's LWA SDK,
// not served).
package com.amazon.identity.auth.device;

/** A failed sign-in or sign-out. */
public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }
}
