package com.galsaza.utils.cloudRequest.rxhttp

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The encryption of the update-check bodies: AES (ECB, PKCS#5 padding) with the key of the system
 * property "cloud.api.aes.key", carried as Base64. Without a key the bodies travel as plain text,
 * as a stand-in server expects.
 */
object AesCrypto {
    private fun key(): String = System.getProperty("cloud.api.aes.key", "")

    private fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
        init(mode, SecretKeySpec(key().toByteArray(Charsets.UTF_8), "AES"))
    }

    @JvmStatic
    fun encrypt(plain: String): String {
        if (key().isEmpty()) return plain
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptBase64AES(data: String): String {
        if (key().isEmpty()) return data
        return String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
