package com.galsaza.view.pagesmsccontent.easylink.ble_link.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES encryption of the values sent to a device (such as its access PIN), keyed by a text the
 * device knows, with the cipher text carried as Base64.
 */
object CryptoUtils {

    /**
     * Encrypts data with key: AES/CBC with iv when one is given, else AES/ECB; transformation
     * overrides the cipher name when not empty. Padding is PKCS#5.
     */
    @JvmStatic
    fun encrypt(data: String, iv: String, key: String, transformation: String): String {
        val name = transformation.ifEmpty { if (iv.isEmpty()) "AES/ECB/PKCS5Padding" else "AES/CBC/PKCS5Padding" }
        val cipher = Cipher.getInstance(name)
        val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        if (iv.isEmpty()) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        }
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
