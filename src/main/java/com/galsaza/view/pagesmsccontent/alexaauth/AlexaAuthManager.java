/*
 * Runs the Login with Amazon authorization-code flow with PKCE for one device and reports the
 * outcome through callbacks. login stores the device and listener, takes a fresh verifier from
 * PkceHelper, registers a new LoginCallback on the shared RequestContext and sends a request whose
 * alexa:all scope carries the product ID and the device's uuid. LoginCallback unregisters itself
 * and hands the listener a TokenParams holding the code, redirect URI, client ID and stored
 * verifier. setAuthCode separately passes a code to the device through AlexaApiClient and reports
 * success only on an "OK" reply. One instance is shared process-wide, so a later login overwrites
 * the listener, device and verifier of an earlier one.
 */
package com.galsaza.view.pagesmsccontent.alexaauth;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.galsaza.action.log.LogManager;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.callbacks.ActionCallback;
import com.galsaza.view.pagesmsccontent.callbacks.ConnectCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaAuthManager {

    /**
     * Application Context.
     */
    private Context context;

    /**
     * Login with Amazon request context.
     */
    private RequestContext authManager;

    /**
     * Login Callback.
     */
    private LoginCallback loginCallback;

    /**
     * Created on the first getInstance call; the context passed then is the one kept, and contexts
     * passed later are ignored.
     */
    private static AlexaAuthManager instance;

    private String tag = "LWAServiceManager";

    /**
     * Replaced by every login call; LoginCallback reads it when the result arrives, so only the
     * listener of the latest login is told.
     */
    private ActionCallback listener;

    /**
     * Verifier of the latest login; LoginCallback.onSuccess copies it into TokenParams so the
     * token exchange can match the challenge sent in the request.
     */
    private String codeVerifier;

    /**
     * Set by each login and read through currentDevice.
     */
    private DeviceItem device;

    private AlexaAuthManager(Context context) {
        init(context);
    }

    /**
     * Synchronized so two threads calling first at the same time still end up with a single
     * instance.
     */
    public synchronized static AlexaAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlexaAuthManager(context);
        }
        return instance;
    }

    /*
     * Builds an authorization-code request with a PKCE (S256) challenge; null on failure.
     */

    private AuthorizeRequest buildAuthorizeRequest(String productID, String sn, PkceHelper pkceHelper, String codeVerifier) {
        AuthorizeRequest request;
        try {
            AuthorizeRequest.Builder builder = new AuthorizeRequest.Builder(authManager);
            com.amazon.identity.auth.device.api.authorization.Scope scope = buildScope(productID, sn);
            builder = builder.addScopes(scope);
            builder = builder.forGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE);
            // The method name given here and to withProofKeyParameters must agree, since the
            // server checks the verifier against the challenge by that method.
            String codeChallenge = pkceHelper.deriveChallenge(codeVerifier, "S256");
            builder = builder.withProofKeyParameters(codeChallenge, "S256");
            request = builder.build();
        } catch (NoSuchAlgorithmException e) {
            request = null;
            LogManager.Logger2.error(tag, "Invalid code challenge method." + e.getLocalizedMessage());
        } catch (UnsupportedEncodingException e) {
            request = null;
            LogManager.Logger2.error(tag, "Url encoding error. " + e.getLocalizedMessage());
        }

        return request;
    }

    /*
     * Build the alexa:all scope with the product ID and the device serial number.
     */
    private com.amazon.identity.auth.device.api.authorization.Scope buildScope(String productID, String sn) {

        // The scope data built here has the shape
        // {"productInstanceAttributes":{"deviceSerialNumber":sn},"productID":productID}; if a put
        // throws, the scope stays null.
        JSONObject scope_data = new JSONObject();
        JSONObject productInstanceAttributes = new JSONObject();
        com.amazon.identity.auth.device.api.authorization.Scope scope = null;

        try {

            productInstanceAttributes.put("deviceSerialNumber", sn);
            scope_data.put("productInstanceAttributes", productInstanceAttributes);
            scope_data.put("productID", productID);
            scope = com.amazon.identity.auth.device.api.authorization.ScopeFactory.scopeNamed("alexa:all", scope_data);

        } catch (JSONException e) {
            LogManager.Logger2.error(tag, "Error during scope data JSON object creation：" + e.getLocalizedMessage());
        }

        return scope;
    }

    /*
     * Starts the Amazon login for the given device; the result goes to the listener.
     */
    public void login(DeviceItem device, String productId, ActionCallback listener) {
        this.listener = listener;
        this.device = device;

        // getVerifier makes a new random verifier on every call, so repeated logins never reuse
        // one.
        PkceHelper pkceHelper = PkceHelper.getInstance();
        this.codeVerifier = pkceHelper.getVerifier();

        // Unregister the callback of any earlier login before it is replaced.
        clearCallback();

        loginCallback = new LoginCallback();
        // Registers the LoginCallback just created; it must come after the assignment above, or
        // the old or a null callback would be registered.
        cancelAuthorization();
        // The device's devStatus.uuid is what goes into the scope as its serial number.
        AuthorizeRequest request = buildAuthorizeRequest(productId, device.devStatus.uuid, pkceHelper, codeVerifier);
        // When the challenge cannot be derived the request is null, nothing is sent and the
        // listener is not called.
        if( request != null) {
            com.amazon.identity.auth.device.api.authorization.AuthorizationManager.authorize(request);
        }
    }

    /**
     * Each outcome first unregisters this callback from the request context and then forwards to
     * the listener only if one is set.
     */
    private class LoginCallback extends AuthorizeListener {

        @Override
        public void onError(AuthError ae2) {
            LogManager.Logger2.info("AMAZON-ALEXA", tag + ":loginAccount:onError");
            clearCallback();
            if (listener != null) {
                listener.onError(ae2);
            }
        }

        @Override
        public void onCancel(AuthCancellation cancellation) {
            LogManager.Logger2.info("AMAZON-ALEXA", tag + ":loginAccount:onCancel");
            clearCallback();
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onSuccess(AuthorizeResult authorizeResult) {
            LogManager.Logger2.info("AMAZON-ALEXA", tag + ":loginAccount:onSuccess");
            clearCallback();
            String authCode = authorizeResult.getAuthorizationCode();
            // An empty or null authorization code is reported as an error rather than passed on.
            if (TextUtils.isEmpty(authCode)) {
                if (listener != null) {
                    listener.onError(new Exception("authCode == null"));
                }
            } else {
                TokenParams tokenParams = new TokenParams();
                tokenParams.setCode(authCode);
                tokenParams.setRedirectUri(authorizeResult.getRedirectURI());
                tokenParams.setClientId(authorizeResult.getClientId());
                // Uses the verifier field at the time the result arrives, which is the one stored
                // by the latest login.
                tokenParams.setCodeVerifier(codeVerifier);
                if (listener != null) {
                    listener.onResult(tokenParams);
                }
            }
        }

    }

    /**
     * The device of the latest login, which AlexaApiClient sends the auth code to.
     */
    static DeviceItem currentDevice() {
        return instance == null ? null : instance.device;
    }

    public void logout(final ConnectCallback callback) {
        // Signs out using the context held by the request context; either outcome goes to the
        // callback, which may be null.
        com.amazon.identity.auth.device.api.authorization.AuthorizationManager.signOut(authManager.getContext(), new com.amazon.identity.auth.device.api.Listener<Void, AuthError>() {
            @Override
            public void onError(AuthError ae2) {
                LogManager.Logger2.info("AMAZON-ALEXA", tag + ":logoutAccount:onError:" + ae2.getLocalizedMessage());
                if (callback != null) {
                    callback.onError(ae2);
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
                LogManager.Logger2.info("AMAZON-ALEXA", tag + ":logoutAccount:onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    // Registers the login callback with the request context.
    public void cancelAuthorization() {
        if (authManager != null) {
            authManager.registerListener(loginCallback);
        }
    }

    public void setAuthCode(String authCode, final TokenParams tokenParams, final ConnectCallback callback) {
        // The callback passed in hears success only when the reply body reads exactly "OK"; any
        // other body, a failed request or a missing reply is reported as an error.
        AlexaApiClient.Holder.get().sendAuthCode(authCode, tokenParams, new ResponseCallback() {

            @Override
            public void onError(Exception e) {
                super.onError(e);
                LogManager.Logger2.error("AMAZON-ALEXA", "set auth code failed. " + e.getLocalizedMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if(response != null && response instanceof  ResponseData) {
                    ResponseData responseData = (ResponseData)response;
                    // The body bytes are decoded with the platform default charset.
                    String result = new String(responseData.body);
                    LogManager.Logger2.info("AMAZON-ALEXA", "set auth code success. " + result);
                    if(TextUtils.equals(result, "OK")) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }else {
                        if (callback != null) {
                            callback.onError(new Exception("set auth code failed."));
                        }
                    }
                }else {
                    // Routes through this object's own onError, so the failure is logged and
                    // forwarded like a request error.
                    onError(new Exception("setAuthCode response == null"));
                }
            }
        });
    }

    // Creates the Login with Amazon request context.
    public void init(Context context) {
        this.context = context;
        // Called from the constructor; calling it again replaces the request context that login
        // registers on and clearCallback unregisters from.
        authManager = RequestContext.create(context);
    }

    // Unregisters the login callback from the request context.
    public void clearCallback() {
        if (authManager != null) {
            authManager.unregisterListener(loginCallback);
        }
    }

}
