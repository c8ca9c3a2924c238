/*
 * Encrypts strings and decrypts them back through AesEngine, like AesCipher, with each call
 * creating its own engine and using UTF-8 key bytes. Decrypted bytes are decoded as ISO-8859-1 by
 * default, so every byte maps to one char and no plaintext is rejected as malformed. Its Base64
 * form uses the URL-safe alphabet without padding or line breaks. Output from
 * AesCipher.encryptToBase64 carrying '+', '/' or '=' is therefore not the form decryptFromBase64
 * here expects. Decryption failures leave the result null, while encryption returns null after any
 * of six caught exception types.
 */
package app.crypto

import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object AesStringCipher {
    /**
     * Same fixed IV as AesCipher.IV, so ciphertext from either object uses the same IV bytes. Keys
     * and encodings still have to match.
     */
    const val IV = "1234567890123456"

    //外部传入的key
    fun decryptString(text: String?, key: String): String? {
        // Inverse of encryptString here. Each ISO-8859-1 char becomes one byte, and the decrypted
        // bytes are also read back as ISO-8859-1. A plaintext whose bytes are C3 A9 therefore
        // comes back as "Ã©", not "é".
        if (text == null) {
            return null
        }
        // result starts null, so any exception inside the try leaves null as the return value.
        var result: String? = null
        val aes = AesEngine(18)
        val k = key.toByteArray(Charsets.UTF_8)
        try {
            aes.setIv(IV.toByteArray(Charsets.UTF_8))
            val contentBytes = text.toByteArray(Charsets.ISO_8859_1)
            result = String(aes.decrypt(contentBytes, k), Charsets.ISO_8859_1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * Base64 decoding sits inside the try here, so malformed text returns null instead of
     * throwing. Pass Charsets.UTF_8 as charset to read the plaintext as UTF-8 instead of the
     * one-byte-per-char default.
     */
    fun decryptFromBase64(text: String?, key: String, charset: Charset = Charsets.ISO_8859_1): String? {
        if (text == null) {
            return null
        }
        var result: String? = null
        val aes = AesEngine(18)
        val k = key.toByteArray(Charsets.UTF_8)
        try {
            aes.setIv(IV.toByteArray(Charsets.UTF_8))
            val contentBytes = Base64.decode(
                text,
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
            )
            result = String(aes.decrypt(contentBytes, k), charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    //外部传入的key
    fun encryptString(text: String, key: String): String? {
        // Ciphertext bytes become one char each through ISO-8859-1, for decryptString. setIv is
        // outside the try, and only the six listed exception types are caught, so any other type
        // propagates.
        val aes = AesEngine(18)

        aes.setIv(IV.toByteArray(Charsets.UTF_8))

        val k = key.toByteArray(Charsets.UTF_8)

        var encrypt: ByteArray? = null
        try {
            encrypt = aes.encrypt(text, k)
            return String(encrypt, Charsets.ISO_8859_1)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }

        return null
    }

    //外部传入的key
    fun encryptToBase64(text: String, key: String): String? {
        // Output uses '-' and '_' instead of '+' and '/', with no '=' padding or line breaks, so
        // it can go into URLs and file names. decryptFromBase64 decodes with the same flags.
        val aes = AesEngine(18)

        aes.setIv(IV.toByteArray(Charsets.UTF_8))

        val k = key.toByteArray(Charsets.UTF_8)

        var encrypt: ByteArray? = null
        try {
            encrypt = aes.encrypt(text, k)
            return Base64.encodeToString(
                encrypt,
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
            )
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }

        return null
    }


    //外部传入的key
    fun encryptBytes(text: String, key: String): ByteArray? {
        // Returns raw ciphertext for decryptBytes. It is null only after one of the caught
        // exceptions.
        val aes = AesEngine(18)

        aes.setIv(IV.toByteArray(Charsets.UTF_8))

        val k = key.toByteArray(Charsets.UTF_8)

        var encrypt: ByteArray? = null
        try {
            encrypt = aes.encrypt(text, k)
            return encrypt
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }

        return null
    }


    //外部传入的key
    fun decryptBytes(bytes: ByteArray?, key: String): String? {
        // Decrypts raw ciphertext and reads it as ISO-8859-1, so the result keeps one char per
        // plaintext byte. Any exception inside the try returns null.
        if (bytes == null) {
            return null
        }
        var result: String? = null
        val aes = AesEngine(18)
        val k = key.toByteArray(Charsets.UTF_8)

        try {
            aes.setIv(IV.toByteArray(Charsets.UTF_8))
            result = String(aes.decrypt(bytes, k), Charsets.ISO_8859_1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
