package app.market

import kotlin.random.Random

object RandomKeyUtils {
    private const val CHARS = "0123456789abcdefghijklmnopqrstuvwxyz"

    /**
     * A random key of the given length from digits and lower-case letters.
     */
    fun randomKey(length: Int): String {
        return (1..length).map { CHARS[Random.nextInt(CHARS.length)] }.joinToString("")
    }
}
