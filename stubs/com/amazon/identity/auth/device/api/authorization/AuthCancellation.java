// Stand-in for Login with Amazon's AuthCancellation (not served).
package com.amazon.identity.auth.device.api.authorization;

/** A sign-in the person cancelled. */
public class AuthCancellation {
}
