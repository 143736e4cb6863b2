// Stand-in for Login with Amazon's AuthorizeRequest (not served).
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a sign-in asks for: scopes, grant type and the PKCE challenge, for a request context. */
public class AuthorizeRequest {

    /** What the sign-in hands back. */
    public enum GrantType { AUTHORIZATION_CODE }

    final RequestContext context;
    final List<Scope> scopes;
    final GrantType grantType;
    final String codeChallenge;

    private AuthorizeRequest(Builder b) {
        context = b.context;
        scopes = b.scopes;
        grantType = b.grantType;
        codeChallenge = b.codeChallenge;
    }

    /** Builds an AuthorizeRequest. */
    public static class Builder {
        private final RequestContext context;
        private final List<Scope> scopes = new ArrayList<>();
        private GrantType grantType = GrantType.AUTHORIZATION_CODE;
        private String codeChallenge;

        public Builder(RequestContext context) {
            this.context = context;
        }

        public Builder addScopes(Scope... scopes) {
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder forGrantType(GrantType grantType) {
            this.grantType = grantType;
            return this;
        }

        public Builder withProofKeyParameters(String codeChallenge, String codeChallengeMethod) {
            this.codeChallenge = codeChallenge;
            return this;
        }

        public AuthorizeRequest build() {
            return new AuthorizeRequest(this);
        }
    }
}
