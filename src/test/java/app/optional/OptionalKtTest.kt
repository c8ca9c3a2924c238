/*
 * Checks the Optional conversions: a present value becomes a one-item list or is appended to a
 * given collection, and an empty one gives an empty set, the fallback or null.
 */
package app.optional

import java.util.Optional
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalStdlibApi::class)
class OptionalKtTest {
    @Test
    fun convertsPresentAndEmpty() {
        assertEquals(listOf(3), Optional.of(3).toList())
        assertEquals(emptySet<Int>(), Optional.empty<Int>().toSet())
        assertEquals(5, Optional.empty<Int>().getOrElse { 5 })
        assertEquals(null, Optional.empty<Int>().orNull())
        assertEquals(mutableListOf(1, 4), Optional.of(4).toCollection(mutableListOf(1)))
    }
}
