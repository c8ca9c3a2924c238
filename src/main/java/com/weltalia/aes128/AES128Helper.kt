/*
 * Turns strings into AES128 ciphertext and back in three forms: raw bytes, a string holding one
 * char per byte through ISO-8859-1, and URL-safe unpadded Base64. Each method builds a new AES128
 * instance and sets the same constant IV, and keys always go in as UTF-8 bytes. Encryptors catch
 * six listed crypto exceptions, print them and return null. Decryptors return null for null input
 * and for any Exception. Pair each encoder with the decoder of the same form.
 */
package com.weltalia.aes128

import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object AES128Helper {
    /**
     * Applied as the IV by every method here, so encryption and decryption in this object always
     * use the same IV bytes.
     */
    private val ivParameter = "1234567890123456"

    /**
     * The ciphertext bytes map to one char per byte through ISO-8859-1, which loses nothing: byte
     * 0xE9 becomes U+00E9, and decrypt(String) turns it back into 0xE9.
     */
    fun encrypt(text: String, key: String): String? {
        val aes = AES128(18)
        aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        try {
            val result =
                aes.encrypt(text, key.toByteArray(Charsets.UTF_8))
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


    /**
     * Same as encrypt but returns the raw ciphertext bytes; pair with decrypt(ByteArray).
     */
    fun encryptReturnBytes(text: String, key: String): ByteArray? {
        val aes = AES128(18)
        aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        try {
            val result =
                aes.encrypt(text, key.toByteArray(Charsets.UTF_8))
            return result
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
     * Uses the URL-safe alphabet with no padding or line breaks: a 16-byte ciphertext gives 22
     * chars instead of the padded 24, with '-' and '_' in place of '+' and '/'.
     */
    fun encryptBase64(text: String, key: String): String? {
        val aes = AES128(18)
        aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        try {
            val result =
                aes.encrypt(text, key.toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(result, Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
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
     * Decrypted bytes become one char per byte through ISO-8859-1, so UTF-8 plaintext such as the
     * two bytes 0xC3 0xA9 comes back as two chars rather than one.
     */
    fun decrypt(bytes: ByteArray?, key: String): String? {
        if (bytes == null) {
            return null
        }
        val aes = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            val result = aes.decrypt(bytes, keyBytes)
            return String(result, Charsets.ISO_8859_1)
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
            // Reverses the ISO-8859-1 mapping done by encrypt, giving back the exact ciphertext
            // bytes.
            val textBytes = text.toByteArray(Charsets.ISO_8859_1)
            val result = aes.decrypt(textBytes, keyBytes)
            return String(result, Charsets.ISO_8859_1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Decodes with the same flags as encryptBase64, so it accepts that output. The charset decides
     * how plaintext bytes become text: ISO-8859-1 unless the caller passes another, such as UTF-8.
     */
    fun decryptBase64(
        text: String?,
        key: String,
        charset: Charset = Charsets.ISO_8859_1
    ): String? {
        if (text == null) {
            return null
        }
        val aes = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            val textBytes = Base64.decode(text, Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
            val result = aes.decrypt(textBytes, keyBytes)
            return String(result, charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
