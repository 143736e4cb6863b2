// Stand-in for Login with Amazon's AuthorizationManager (Amazon's LWA SDK, not served): it answers
// as the service does once a person has signed in and agreed, without a sign-in page.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.UUID;

/**
 * Signs in and out. authorize grants the request: each listener registered with its request
 * context gets, on the main thread, a new authorization code issued to {@link #clientId} with the
 * redirect URI amzn://&lt;package&gt;; a request without a scope gets an error.
 */
public final class AuthorizationManager {

    /** Client id of the app's Login with Amazon registration (setting: lwa.client.id). */
    public static String clientId = System.getProperty("lwa.client.id", "amzn1.application-oa2-client.local");

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AuthorizationManager() {
    }

    public static void authorize(AuthorizeRequest request) {
        Context context = request.context.getContext();
        String redirectUri = "amzn://" + context.getPackageName();
        MAIN.post(() -> {
            for (AuthorizeListener listener : request.context.getListeners()) {
                if (request.scopes.isEmpty() || request.scopes.contains(null)) {
                    listener.onError(new AuthError("No scope in the authorize request"));
                } else {
                    String code = "AN" + UUID.randomUUID().toString().replace("-", "");
                    listener.onSuccess(new AuthorizeResult(code, clientId, redirectUri));
                }
            }
        });
    }

    /** Forgets the signed-in account; the listener hears success on the main thread. */
    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        MAIN.post(() -> listener.onSuccess(null));
    }
}
