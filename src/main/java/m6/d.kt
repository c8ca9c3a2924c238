package m6

import java.nio.charset.Charset

/**
 * The charsets the cipher helpers name: b is UTF-8, g is ISO-8859-1 (as their com.weltalia.aes128
 * twins use them).
 */
object d {
    @JvmField
    val b: Charset = Charsets.UTF_8

    @JvmField
    val g: Charset = Charsets.ISO_8859_1
}
