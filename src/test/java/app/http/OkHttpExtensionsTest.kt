/*
 * Tests cookie parsing and formatting, and lenient header adding.
 */
package app.http

import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OkHttpExtensionsTest {
    @Test
    fun parsesCookiesAndAddsHeadersLeniently() {
        val url = "https://example.com/a".toHttpUrl()
        val cookie = parseCookie(1_000L, url, "sid=42; Max-Age=60; Path=/")!!
        assertEquals("sid", cookie.name)
        // A Max-Age of 60 s added to the parse time of 1000 ms gives 61000 ms, which is written as
        // 00:01:01 GMT on the epoch day.
        assertEquals(61_000L, cookie.expiresAt)
        assertEquals("sid=42; expires=Thu, 01 Jan 1970 00:01:01 GMT; path=/", cookieToString(cookie, true))
        // A cookie line without an equals sign yields null.
        assertNull(parseCookie(1_000L, url, "no equals sign"))

        val builder = Headers.Builder()
        addLine(builder, "X-One: 1")
        // A non-ASCII value is accepted and kept as given.
        addHeader(builder, "X-Two", "zwei\u00e9")
        val headers = builder.build()
        assertEquals("1", headers["X-One"])
        assertEquals("zwei\u00e9", headers["X-Two"])
    }
}
