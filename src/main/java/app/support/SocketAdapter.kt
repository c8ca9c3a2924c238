/*
 * Declares a pluggable TLS socket handler. An implementation reports whether it is supported and
 * which sockets or factories it matches. It then sets the hostname and the protocols to negotiate,
 * and reads the selected protocol back.
 */
package app.support

import kotlin.jvm.Throws
import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

internal interface SocketAdapter {
  fun matchesSocket(sslSocket: SSLSocket): Boolean

  /** Configure the [SSLSocket] to connect to [hostname] and negotiate [protocols]. */
  fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)

  fun getSelectedProtocol(sslSocket: SSLSocket): String?

  fun isSupported(): Boolean

  /**
   * Defaults to false, so an adapter claims a factory only if it overrides this.
   */
  fun matchesSocketFactory(sslSocketFactory: SSLSocketFactory): Boolean = false

  @Throws(IllegalAccessException::class)
  fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager?
}
