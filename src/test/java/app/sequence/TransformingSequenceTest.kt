/*
 * Checks that the transform gets each item together with its zero-based index, in order.
 */
package app.sequence

import org.junit.Assert.assertEquals
import org.junit.Test

class TransformingSequenceTest {
    @Test
    fun passesTheIndexWithEachItem() {
        val seq = TransformingSequence(sequenceOf("a", "b", "c")) { i, s -> "$i$s" }
        assertEquals(listOf("0a", "1b", "2c"), seq.toList())
    }
}
