/*
 * Supplies the PKCE pair for AlexaAuthManager.login: a new random verifier per call and its
 * challenge. login sends the challenge with the authorization request and keeps the verifier for
 * the token parameters. The class holds no state apart from its lazily created instance.
 */
package com.galsaza.view.pagesmsccontent.alexaauth;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Makes PKCE code verifiers and turns one into the challenge sent with the authorization
 * request.
 */
class PkceHelper {
    private static PkceHelper instance;

    private PkceHelper() {

    }

    private String encodeBase64(byte[] input) {
        // Base64url without padding or line breaks, so the output needs no escaping in a URL or
        // form field.
        return Base64.encodeToString(input, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private String newVerifier() {
        byte[] bytes = randomBytes();
        return encodeBase64(bytes);
    }

    @SuppressLint("TrulyRandom")
    private byte[] randomBytes() {
        SecureRandom random = new SecureRandom();
        // 32 random bytes encode to 43 base64url characters, the shortest verifier length PKCE
        // allows.
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return bytes;
    }


    /**
     * Not synchronized; since the object holds no state, a second instance from a race would
     * behave identically.
     */
    static PkceHelper getInstance() {
        if (instance == null) {
            instance = new PkceHelper();
        }

        return instance;
    }

    String deriveChallenge(String verifier, String method) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if ("S256".equalsIgnoreCase(method)) {
            // Example: a 43-character verifier gives 43 UTF-8 bytes, SHA-256 turns them into 32
            // bytes, and encoding yields a 43-character challenge.
            byte[] data = verifier.getBytes("UTF-8");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] digestData = digest.digest(data);
            String challenge = encodeBase64(digestData);
            return  challenge;
        }

        // The method name is matched ignoring case; "plain" sends the verifier itself as the
        // challenge.
        if ("plain".equalsIgnoreCase(method)) {
            return verifier;
        }

        // Any other method throws, which buildAuthorizeRequest catches and turns into a null
        // request.
        throw new NoSuchAlgorithmException();
    }

    /**
     * Every call creates a new verifier, so each authorization request has its own.
     */
    String getVerifier() {
        return newVerifier();
    }
}
