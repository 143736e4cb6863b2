// Stand-in for Login with Amazon's AuthorizeResult (not served).
package com.amazon.identity.auth.device.api.authorization;

/** A granted sign-in: the authorization code, the client it was issued to and the redirect URI. */
public class AuthorizeResult {

    private final String authorizationCode;
    private final String clientId;
    private final String redirectUri;

    AuthorizeResult(String authorizationCode, String clientId, String redirectUri) {
        this.authorizationCode = authorizationCode;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectURI() {
        return redirectUri;
    }
}
