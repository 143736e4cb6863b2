/*
 * Checks PkceHelper's PKCE support: deriveChallenge hashes the verifier for the S256 method,
 * returns it untouched for the plain method, and throws NoSuchAlgorithmException for any other
 * method name, while getVerifier gives a new 43-character verifier on each call.
 */
package com.galsaza.view.pagesmsccontent.alexaauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.security.NoSuchAlgorithmException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkceHelperTest {

    @Test
    public void derivesChallengeByMethod() throws Exception {
        PkceHelper helper = PkceHelper.getInstance();
        // base64url(SHA-256(verifier)) without padding.
        String verifier = "dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWjIa0kE";
        // The method name is passed in lower case here and in upper case below, so matching is
        // expected to ignore case.
        assertEquals("bz69rDZwEYEfGpaNFBCSaFMJjsu4JIWYn_8v2jBKGeg", helper.deriveChallenge(verifier, "s256"));
        // assertSame requires the very same String object back for plain, not just an equal one.
        assertSame(verifier, helper.deriveChallenge(verifier, "PLAIN"));
        String generated = helper.getVerifier();
        assertEquals(43, generated.length());
        // each login gets a verifier of its own
        assertNotEquals(generated, helper.getVerifier());
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void otherMethodThrows() throws Exception {
        PkceHelper.getInstance().deriveChallenge("abc", "S512");
    }
}
