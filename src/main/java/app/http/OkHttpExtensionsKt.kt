/*
 * Exposes OkHttp's internal members as public top-level functions: lenient header adding, applying
 * a connection spec to a socket, cache lookup, and cookie formatting and parsing. The file-level
 * suppression allows these calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.http

import java.io.IOException
import javax.net.ssl.SSLSocket

import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.Cookie
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

public fun addLine(builder: Headers.Builder, line: String) = builder.addLenient(line)

public fun addHeader(builder: Headers.Builder, name: String, value: String) = builder.addLenient(name, value)

public fun applyTo(connectionSpec: ConnectionSpec, sslSocket: SSLSocket, isFallback: Boolean) = connectionSpec.apply(sslSocket, isFallback)

public fun getCachedResponse(cache: Cache, request: Request): Response? = cache.get(request)

public fun cookieToString(cookie: Cookie, forObsoleteRfc2965: Boolean) = cookie.toString(forObsoleteRfc2965)

/**
 * Parses one Set-Cookie value against the given url and time, and returns null when the value is
 * not a valid cookie.
 */
@Throws(IOException::class)
public fun parseCookie(currentTimeMillis: Long, url: HttpUrl, setCookie: String): Cookie? =
    Cookie.parse(currentTimeMillis, url, setCookie)
