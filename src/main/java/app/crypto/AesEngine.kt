package app.crypto

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128 in CBC mode with PKCS5 padding and the IV set by [setIv]; the key's bytes fill 128 bits
 * (cut, or padded with zeros), so that a token of any length keys it.
 */
open class AesEngine(type: Int = 18) {
    private var iv = ByteArray(16)

    fun setIv(iv: ByteArray) {
        this.iv = iv
    }

    private fun run(mode: Int, data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key.copyOf(16), "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }

    fun encrypt(text: String, key: ByteArray): ByteArray = run(Cipher.ENCRYPT_MODE, text.toByteArray(Charsets.UTF_8), key)

    fun decrypt(data: ByteArray, key: ByteArray): ByteArray = run(Cipher.DECRYPT_MODE, data, key)
}

typealias AESCrypt = AesEngine
