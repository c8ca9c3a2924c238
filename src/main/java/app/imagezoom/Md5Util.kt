/*
 * Produces the MD5 hash of a string as lowercase hexadecimal text.
 */
package app.imagezoom

import java.security.MessageDigest

object Md5Util {
    fun md5(data: String): String {
        val digest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray() defaults to UTF-8, so the same text always gives the same hash.
        digest.update(data.toByteArray())
        val messageDigest = digest.digest()
        val md5Str = StringBuffer("")
        var i = 0
        while (i < messageDigest.size) {
            var temp = 0
            // Digest bytes are signed; adding 256 maps -1 to 255, so the hex digits show the
            // unsigned value.
            if (messageDigest[i] < 0) {
                temp = 256 + messageDigest[i]
            } else {
                temp = messageDigest[i].toInt()
            }
            // Pads values below 16, so 10 becomes 0a and the 16 digest bytes always give 32
            // characters.
            if (temp < 16) {
                md5Str.append("0")
            }
            md5Str.append(Integer.toString(temp, 16))
            i++
        }
        return md5Str.toString()
    }
}
