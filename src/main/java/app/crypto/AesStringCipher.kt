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
    const val IV = "1234567890123456"

    //外部传入的key
    fun decryptString(text: String?, key: String): String? {
        if (text == null) {
            return null
        }
        var result: String? = null
        val aes = AesEngine(18)
        val k = key.toByteArray(m6.d.b)
        try {
            aes.setIv(IV.toByteArray(m6.d.b))
            val contentBytes = text.toByteArray(m6.d.g)
            result = String(aes.decrypt(contentBytes, k), m6.d.g)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    fun decryptFromBase64(text: String?, key: String, charset: Charset = m6.d.g): String? {
        if (text == null) {
            return null
        }
        var result: String? = null
        val aes = AesEngine(18)
        val k = key.toByteArray(m6.d.b)
        try {
            aes.setIv(IV.toByteArray(m6.d.b))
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
        val aes = AesEngine(18)

        aes.setIv(IV.toByteArray(m6.d.b))

        val k = key.toByteArray(m6.d.b)

        var encrypt: ByteArray? = null
        try {
            encrypt = aes.encrypt(text, k)
            return String(encrypt, m6.d.g)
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
        val aes = AesEngine(18)

        aes.setIv(IV.toByteArray(m6.d.b))

        val k = key.toByteArray(m6.d.b)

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
        val aes = AesEngine(18)

        aes.setIv(IV.toByteArray(m6.d.b))

        val k = key.toByteArray(m6.d.b)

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
        if (bytes == null) {
            return null
        }
        var result: String? = null
        val aes = AesEngine(18)
        val k = key.toByteArray(m6.d.b)

        try {
            aes.setIv(IV.toByteArray(m6.d.b))
            result = String(aes.decrypt(bytes, k), m6.d.g)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
