/*
 * Checks that the selector answers any URI with the no-proxy entry alone and rejects null with
 * IllegalArgumentException.
 */
package app.proxy

import java.net.Proxy
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Test

class DirectProxySelectorTest {
    @Test
    fun alwaysConnectsDirectly() {
        assertEquals(listOf(Proxy.NO_PROXY), DirectProxySelector.select(URI("http://example.com")))
        assertEquals(IllegalArgumentException::class.java, runCatching { DirectProxySelector.select(null) }.exceptionOrNull()?.javaClass)
    }
}
