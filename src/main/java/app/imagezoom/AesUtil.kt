/*
 * Wraps a fresh AESCrypt instance around one fixed iv to turn strings into ciphertext and back, in
 * three carrier forms: an ISO-8859-1 string, URL-safe Base64 text, or raw bytes. Every method
 * builds a new AESCrypt, sets the same iv, turns the key into UTF-8 bytes and then encrypts or
 * decrypts. A value must be decoded by the partner of the method that produced it: encrypt with
 * decrypt, encryptBase64 with decryptBase64, encryptBytes with decryptBytes. Caught failures are
 * printed and returned as null instead of thrown.
 */
package app.imagezoom

import android.util.Base64
import app.crypto.AESCrypt
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object AesUtil {
    /**
     * Set on every AESCrypt before use, so encryption and decryption work with identical IV bytes.
     */
    const val iv = "1234567890123456"

    fun encrypt(text: String, key: String): String? {
        // A new instance per call, so nothing set on one call carries into another.
        val crypt = AESCrypt(18)
        crypt.setIv(iv.toByteArray(charset("UTF-8")))
        val keyBytes = key.toByteArray(charset("UTF-8"))
        try {
            val encryptedBytes = crypt.encrypt(text, keyBytes)
            // ISO-8859-1 maps each byte 0..255 to exactly one char, so decrypt can get the
            // identical ciphertext bytes back with toByteArray(ISO-8859-1); a UTF-8 string would
            // not round-trip arbitrary bytes.
            return String(encryptedBytes, Charset.forName("ISO-8859-1"))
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
        // Reached only after one of the six listed exceptions; any other exception propagates to
        // the caller.
        return null
    }

    fun encryptBase64(text: String, key: String): String? {
        val crypt = AESCrypt(18)
        crypt.setIv(iv.toByteArray(charset("UTF-8")))
        val keyBytes = key.toByteArray(charset("UTF-8"))
        try {
            val encryptedBytes = crypt.encrypt(text, keyBytes)
            // URL_SAFE writes - and _ instead of + and /, and NO_PADDING drops trailing = signs;
            // decryptBase64 decodes with the same two flags.
            return Base64.encodeToString(encryptedBytes, Base64.URL_SAFE or Base64.NO_PADDING)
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

    fun encryptBytes(text: String, key: String): ByteArray? {
        val crypt = AESCrypt(18)
        crypt.setIv(iv.toByteArray(charset("UTF-8")))
        val keyBytes = key.toByteArray(charset("UTF-8"))
        try {
            // Returns the raw ciphertext, meant for decryptBytes.
            return crypt.encrypt(text, keyBytes)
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

    fun decrypt(text: String?, key: String): String? {
        // A null ciphertext short-circuits to null before any crypto work.
        if (text == null) {
            return null
        }
        val crypt = AESCrypt(18)
        val keyBytes = key.toByteArray(charset("UTF-8"))
        try {
            crypt.setIv(iv.toByteArray(charset("UTF-8")))
            val encryptedBytes =
                text.toByteArray(charset("ISO-8859-1"))
            val decryptedBytes = crypt.decrypt(encryptedBytes, keyBytes)
            // The plaintext bytes are read as ISO-8859-1, one char per byte, unlike decryptBase64,
            // where the caller picks the charset.
            return String(decryptedBytes, Charset.forName("ISO-8859-1"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun decryptBytes(bytes: ByteArray?, key: String): String? {
        if (bytes == null) {
            return null
        }
        val crypt = AESCrypt(18)
        val keyBytes = key.toByteArray(charset("UTF-8"))
        try {
            crypt.setIv(iv.toByteArray(charset("UTF-8")))
            val decryptedBytes = crypt.decrypt(bytes, keyBytes)
            return String(decryptedBytes, Charset.forName("ISO-8859-1"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reverses encryptBase64; charset decides how the plaintext bytes become a String and defaults
     * to UTF-8.
     */
    fun decryptBase64(
        text: String?,
        key: String,
        charset: Charset = Charset.forName("UTF-8")
    ): String? {
        if (text == null) {
            return null
        }
        val crypt = AESCrypt(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            crypt.setIv(iv.toByteArray(Charsets.UTF_8))
            // Base64.decode throws IllegalArgumentException on malformed text, which the catch
            // below turns into null.
            val encryptedBytes = Base64.decode(text, Base64.URL_SAFE or Base64.NO_PADDING)
            val decryptedBytes = crypt.decrypt(encryptedBytes, keyBytes)
            return String(decryptedBytes, charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
