/*
 * Checks that PublicSuffixBytesProperty reads the suffix bytes of a loaded database. The lookup
 * runs first so that the list is loaded before the bytes are read.
 */
package app.publicsuffix

import okhttp3.internal.publicsuffix.PublicSuffixDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PublicSuffixBytesPropertyTest {
    @Test
    fun readsTheLoadedSuffixList() {
        val database = PublicSuffixDatabase.get()
        assertEquals("example.co.uk", database.getEffectiveTldPlusOne("www.example.co.uk"))
        val bytes = PublicSuffixBytesProperty(database).get() as ByteArray
        assertTrue(String(bytes).contains("co.uk"))
    }
}
