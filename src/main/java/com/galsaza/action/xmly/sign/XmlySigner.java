package com.galsaza.action.xmly.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Ximalaya open-API parameters: the pairs are joined as "k=v&..." in the map's order,
 * Base64-encoded, HMAC-SHA1'd with the app secret, and the MD5 of that (lower-case hex) is
 * appended as "sig".
 */
public class XmlySigner {

    /**
     * Returns the query string with its signature, e.g. "a=1&b=2&sig=...". Pass a sorted map.
     */
    public static String sign(String appSecret, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] base64 = Base64.encode(query.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(mac.doFinal(base64));
            StringBuilder sig = new StringBuilder();
            for (byte b : md5) {
                sig.append(String.format("%02x", b & 0xff));
            }
            return query + (query.length() > 0 ? "&" : "") + "sig=" + sig;
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }
}
