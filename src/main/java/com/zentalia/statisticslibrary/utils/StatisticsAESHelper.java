package com.zentalia.statisticslibrary.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts feedback log files in place before they are zipped: AES/CBC/PKCS5 with the log key,
 * the random 16-byte IV written ahead of the cipher text.
 */
public class StatisticsAESHelper {
    /** The log key the feedback server decrypts with (16 bytes). */
    public static byte[] key = "wiimlight-logkey".getBytes(StandardCharsets.UTF_8);

    /** Encrypts every file under dirPath. */
    public void encrypt(String dirPath) throws Exception {
        encrypt(new File(dirPath));
    }

    private void encrypt(File file) throws Exception {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                encrypt(child);
            }
            return;
        }
        if (!file.isFile()) {
            return;
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(Files.readAllBytes(file.toPath()));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        Files.write(file.toPath(), out);
    }
}
