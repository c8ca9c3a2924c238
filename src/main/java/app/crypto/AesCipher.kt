/*
 * Encrypts strings and decrypts them back by handing the work to AesEngine. Each call builds a
 * fresh AesEngine, gives it the fixed IV and the UTF-8 bytes of the caller's key, then calls
 * encrypt or decrypt on it. Ciphertext travels in one of three forms: raw bytes, a String holding
 * one char per byte through ISO-8859-1, or standard Base64 with no line breaks. A value must be
 * decrypted by the method matching the form it was encrypted to. Decrypted bytes are read as
 * UTF-8, and caught failures are printed and returned as null.
 */
package app.crypto

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object AesCipher {
    /**
     * Every method here sets this same 16-character value as the IV, so encrypting a given text
     * under a given key always feeds the engine identical IV bytes.
     */
    const val IV = "1234567890123456"

    /**
     * Reverses encryptString. ISO-8859-1 turns each char back into exactly one byte (char U+00E9
     * becomes byte 0xE9). A char above U+00FF would become '?' and corrupt the ciphertext. Any
     * exception inside the try, from setIv or the engine, yields null.
     */
    fun decryptString(text: String?, key: String): String? {
        if (text == null) {
            return null //做容错处理
        }
        val aes = AesEngine(18)
        val k = key.toByteArray(Charsets.UTF_8)
        var sResult: String?
        try {
            aes.setIv(IV.toByteArray(Charsets.UTF_8))
            val contentBytes = text.toByteArray(Charsets.ISO_8859_1)
            sResult = String(aes.decrypt(contentBytes, k), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            sResult = null
        }
        return sResult
    }

    /**
     * Same as decryptString, but for the raw byte output of encryptBytes, so no char-to-byte
     * mapping is needed.
     */
    fun decryptBytes(bytes: ByteArray?, key: String): String? {
        if (bytes == null) {
            return null //做容错处理
        }
        val aes = AesEngine(18)
        val k = key.toByteArray(Charsets.UTF_8)
        var sResult: String?
        try {
            aes.setIv(IV.toByteArray(Charsets.UTF_8))
            sResult = String(aes.decrypt(bytes, k), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            sResult = null
        }
        return sResult
    }

    /**
     * Meant for text made by encryptToBase64. The Base64 decode runs before the try, so malformed
     * input throws IllegalArgumentException to the caller instead of returning null.
     */
    fun decryptFromBase64(text: String?, key: String): String? {
        if (text == null) {
            return null //做容错处理
        }
        val bytes: ByteArray = Base64.decode(text, Base64.NO_WRAP)
        val aes = AesEngine(18)
        val k = key.toByteArray(Charsets.UTF_8)
        var sResult: String?
        try {
            aes.setIv(IV.toByteArray(Charsets.UTF_8))
            sResult = String(aes.decrypt(bytes, k), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            sResult = null
        }
        return sResult
    }

    /**
     * 加密
     */
    fun encryptString(text: String, key: String): String? {
        // The ciphertext bytes are mapped one-to-one to chars through ISO-8859-1 so decryptString
        // can recover them exactly. The result may contain control characters.
        val aes = AesEngine(18)
        // setIv sits outside the try here, so anything it throws reaches the caller. Inside the
        // try, only the six listed exception types are caught, and any other type also propagates.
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
        // Reached only after one of the caught exceptions.
        return null
    }

    /**
     * Produces standard-alphabet Base64 with no line breaks, the form decryptFromBase64 expects.
     * The ASCII output can be stored or sent as ordinary text.
     */
    fun encryptToBase64(text: String, key: String): String? {
        val aes = AesEngine(18)
        aes.setIv(IV.toByteArray(Charsets.UTF_8))
        val k = key.toByteArray(Charsets.UTF_8)
        var encrypt: ByteArray? = null
        try {
            encrypt = aes.encrypt(text, k)
            return Base64.encodeToString(encrypt, Base64.NO_WRAP)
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

    /**
     * 加密 不使用base64
     */
    fun encryptBytes(text: String, key: String): ByteArray? {
        // Returns the engine's ciphertext unchanged, for decryptBytes. It is null only after a
        // caught exception.
        val aes = AesEngine(18)
        aes.setIv(IV.toByteArray(Charsets.UTF_8))
        val k = key.toByteArray(Charsets.UTF_8)
        var encrypt: ByteArray?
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
}
