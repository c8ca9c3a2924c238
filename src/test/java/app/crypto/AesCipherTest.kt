/*
 * Round-trips a string through AesCipher's Base64 encryption with a 16-character key and checks
 * that the sealed form differs from the plain text.
 */
package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class AesCipherTest {
    @Test
    fun decryptsWhatItEncrypted() {
        val key = "0123456789abcdef"
        val sealed = AesCipher.encryptToBase64("level 42, 3 stars", key)!!
        assertNotEquals("level 42, 3 stars", sealed)
        assertEquals("level 42, 3 stars", AesCipher.decryptFromBase64(sealed, key))
    }
}
