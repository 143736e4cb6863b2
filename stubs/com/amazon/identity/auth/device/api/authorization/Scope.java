// Stand-in for Login with Amazon's Scope (not served).
package com.amazon.identity.auth.device.api.authorization;

/** A permission asked for in an authorize request. */
public interface Scope {
    String getName();
}
