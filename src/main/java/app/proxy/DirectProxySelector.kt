/*
 * Answers every URI with a direct connection and ignores connection failures.
 */
package app.proxy

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * 始终直连（不使用代理）的ProxySelector
 */
object DirectProxySelector : ProxySelector() {
    override fun select(uri: URI?): List<Proxy> {
        // A null uri throws IllegalArgumentException, which the ProxySelector contract expects.
        requireNotNull(uri) { "uri must not be null" }
        // No proxy.
        return listOf(Proxy.NO_PROXY)
    }

    override fun connectFailed(uri: URI?, address: SocketAddress?, exception: IOException?) {

    }
}
