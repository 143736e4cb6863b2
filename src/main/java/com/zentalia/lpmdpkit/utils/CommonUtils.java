package com.zentalia.lpmdpkit.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Logging and decryption shared by the music-service managers.
 */
public class CommonUtils {

    public static void log(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    /**
     * Decrypts Base64 text that AccountUtils.encrypt produced (AES/ECB/PKCS5 with the 16-character
     * key). Returns "" when the text cannot be decrypted.
     */
    public static String decrypt(String text, String key, Context context) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.error("CommonUtils", "decrypt error = " + e.getMessage());
            return "";
        }
    }
}
