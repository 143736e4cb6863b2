// Stand-in for Login with Amazon's ScopeFactory (not served).
package com.amazon.identity.auth.device.api.authorization;

import org.json.JSONObject;

/** Makes scopes by name, with optional scope data. */
public final class ScopeFactory {

    private ScopeFactory() {
    }

    public static Scope scopeNamed(String name, JSONObject data) {
        return () -> name;
    }
}
