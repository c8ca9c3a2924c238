/*
 * decryptBase64 Base64-decodes text without line wrapping, decrypts it with key's UTF-8 bytes and
 * returns UTF-8 text.
 */
package com.weltalia.aes128

import android.util.Base64
import app.crypto.AesEngine

/**
 * The AES engine under its com.weltalia name.
 */
class AES128(type: Int = 18) : AesEngine(type) {
    fun setIV(iv: ByteArray) = setIv(iv)

    fun decryptBase64(text: String, key: String): String =
        String(decrypt(Base64.decode(text, Base64.NO_WRAP), key.toByteArray(Charsets.UTF_8)), Charsets.UTF_8)
}
