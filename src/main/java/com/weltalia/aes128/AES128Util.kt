/*
 * Same AES128 wrapper as AES128Helper, except that Base64 here uses the standard padded alphabet
 * and decrypted bytes are read as UTF-8. Each method makes a new AES128 instance and sets the
 * fixed IV before use. Encryptors catch six listed crypto exceptions, print them and return null.
 * Decryptors return null for null input and for any Exception inside their try. A string form of
 * the ciphertext holds one char per byte through ISO-8859-1.
 */
package com.weltalia.aes128

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * AES128算法工具类
 */
object AES128Util {
    /**
     * Same IV string as AES128Helper, and both objects pass keys as UTF-8, so both feed AES128
     * identical IV and key bytes.
     */
    private val ivParameter = "1234567890123456"

    fun encrypt(text: String, key: String): String? {
        val aes = AES128(18)
        aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        try {
            // Kotlin's toByteArray() with no argument encodes as UTF-8, matching the explicit
            // UTF-8 the decryptors use for the key.
            val result = aes.encrypt(text, key.toByteArray())
            return String(result, Charsets.ISO_8859_1)
        } catch (exception: NoSuchPaddingException) {
            exception.printStackTrace()
        } catch (exception: InvalidAlgorithmParameterException) {
            exception.printStackTrace()
        } catch (exception: NoSuchAlgorithmException) {
            exception.printStackTrace()
        } catch (exception: IllegalBlockSizeException) {
            exception.printStackTrace()
        } catch (exception: BadPaddingException) {
            exception.printStackTrace()
        } catch (exception: InvalidKeyException) {
            exception.printStackTrace()
        }

        return null
    }


    fun encryptReturnBytes(text: String, key: String): ByteArray? {
        val aes = AES128(18)
        aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        try {
            // Raw ciphertext, to be read back with decrypt(ByteArray).
            return aes.encrypt(text, key.toByteArray())
        } catch (exception: NoSuchPaddingException) {
            exception.printStackTrace()
        } catch (exception: InvalidAlgorithmParameterException) {
            exception.printStackTrace()
        } catch (exception: NoSuchAlgorithmException) {
            exception.printStackTrace()
        } catch (exception: IllegalBlockSizeException) {
            exception.printStackTrace()
        } catch (exception: BadPaddingException) {
            exception.printStackTrace()
        } catch (exception: InvalidKeyException) {
            exception.printStackTrace()
        }

        return null
    }

    fun encryptBase64(text: String, key: String): String? {
        val aes = AES128(18)
        aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        try {
            val result = aes.encrypt(text, key.toByteArray())
            // Standard Base64 with '=' padding and no line breaks, unlike AES128Helper's URL-safe
            // unpadded form: 16 ciphertext bytes give 24 chars here and 22 there.
            return Base64.encodeToString(result, Base64.NO_WRAP)
        } catch (exception: NoSuchPaddingException) {
            exception.printStackTrace()
        } catch (exception: InvalidAlgorithmParameterException) {
            exception.printStackTrace()
        } catch (exception: NoSuchAlgorithmException) {
            exception.printStackTrace()
        } catch (exception: IllegalBlockSizeException) {
            exception.printStackTrace()
        } catch (exception: BadPaddingException) {
            exception.printStackTrace()
        } catch (exception: InvalidKeyException) {
            exception.printStackTrace()
        }

        return null
    }

    /**
     * Unlike AES128Helper, decrypted bytes are read as UTF-8, so the two bytes 0xC3 0xA9 come back
     * as the single char U+00E9.
     */
    fun decrypt(bytes: ByteArray?, key: String): String? {
        if (bytes == null) {
            return null
        }
        val aes = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            val decryptByte = aes.decrypt(bytes, keyBytes)
            return String(decryptByte, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun decrypt(text: String?, key: String): String? {
        if (text == null) {
            return null
        }
        val aes = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            // Reverses the ISO-8859-1 mapping from encrypt, so each char gives back exactly one
            // ciphertext byte.
            val textBytes = text.toByteArray(Charsets.ISO_8859_1)
            val decryptByte = aes.decrypt(textBytes, keyBytes)
            return String(decryptByte, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun decryptBase64(text: String?, key: String): String? {
        if (text == null) {
            return null
        }
        // Runs before the try, so malformed Base64 throws IllegalArgumentException to the caller
        // instead of returning null.
        val textBytes = Base64.decode(text, Base64.NO_WRAP)
        val aes = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            val decryptByte = aes.decrypt(textBytes, keyBytes)
            return String(decryptByte, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
