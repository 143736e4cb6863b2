package com.galsaza.view.pagesmsccontent.alexaauth;

/**
 * The result of a Login with Amazon authorization that the device needs to fetch its own tokens:
 * the authorization code, the redirect URI, the client id and the PKCE code verifier.
 */
public class TokenParams extends AuthResult {
    private String code;
    private String redirectUri;
    private String clientId;
    private String codeVerifier;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }
}
