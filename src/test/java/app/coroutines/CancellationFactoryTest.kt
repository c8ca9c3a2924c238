/*
 * Checks that createCancellationException keeps the cause, uses the cause's toString as the
 * message when none is given, and otherwise keeps the explicit message.
 */
package app.coroutines

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CancellationFactoryTest {
    @Test
    fun attachesTheCause() {
        val cause = IllegalStateException("gone")
        val e = createCancellationException(cause)
        assertSame(cause, e.cause)
        assertEquals(cause.toString(), e.message)
        assertEquals("stop", createCancellationException("stop", cause).message)
    }
}
