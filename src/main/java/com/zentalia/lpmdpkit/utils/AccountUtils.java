package com.zentalia.lpmdpkit.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app account's user id, and the encryption of tokens handed to a device (AES/ECB/PKCS5 with a
 * 16-character key from the device id, Base64 text; CommonUtils.decrypt reverses it).
 */
public class AccountUtils {
    private static final String PREFS = "lpms_account";

    /**
     * "" when no user is signed in.
     */
    public static String getUserId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user_id", "");
    }

    /**
     * The key is the device id cut or right-padded with '0' to 16 characters. Null text gives "".
     */
    public static String encrypt(String deviceId, String text, Context context) {
        if (text == null) {
            return "";
        }
        StringBuilder key = new StringBuilder(deviceId == null ? "" : deviceId);
        while (key.length() < 16) {
            key.append('0');
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.error("AccountUtils", "encrypt error = " + e.getMessage());
            return "";
        }
    }
}
