/*
 * Sends HTTP requests and returns the response body as a string, or null on any handled failure.
 * GET requests go through one shared OkHttp client with 30-second timeouts. POST requests use
 * `HttpURLConnection` with 8-second timeouts and a form-urlencoded content type. `postText`
 * encodes its text and delegates to `postBytes`. `postWithHeaders` sends caller headers with no
 * body.
 */
package app.market

import app.util.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

object HttpClient {
    /**
     * Shared by every `fetchUrl` call, so all GET requests use the same timeouts.
     */
    val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Returns null for a null or empty URL, a failed call or an unreadable body. The status code
     * is not checked, so an error response's body is still returned.
     */
    fun fetchUrl(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }

        val response: Response
        try {
            val request = Request.Builder().url(url = url.toString()).build()
            response = client.newCall(request = request).execute()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return try {
            // `use` closes the response after its body is read.
            response.use {
                it.body?.string()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun postText(
        urlStr: String,
        text: String,
    ): String? {
        // `toByteArray` encodes the text as UTF-8.
        return postBytes(url = urlStr, data = text.toByteArray())
    }


    /**
     * Each caller header is set after the default content type, so passing a "Content-Type" key
     * replaces the default value.
     */
    fun postWithHeaders(
        url: String?,
        headKey: Map<String, String>,
    ): String? {
        var urlConnection: HttpURLConnection? = null
        try {
            val url1 = URL(url)
            urlConnection = url1.openConnection() as HttpURLConnection
            urlConnection.readTimeout = 8000
            urlConnection.connectTimeout = 8000
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            for (s in headKey.keys) {
                urlConnection.setRequestProperty(s, headKey[s])
            }
            // Reading the input stream sends the request. An error status raises `IOException`,
            // which ends in a log entry and null.
            urlConnection.inputStream.use { inputStream ->
                return String(inputStream.readBytes(), charset = Charsets.UTF_8)
            }
        } catch (e: java.io.IOException) {
            Logger.logErrorWithThrowable("访问网络失败", e)
        } finally {
            // Runs on success and on failure, releasing the connection in both cases.
            urlConnection?.disconnect()
        }
        return null
    }

    fun postBytes(
        url: String?,
        data: ByteArray,
    ): String? {
        var urlConnection: HttpURLConnection? = null
        try {
            val url1 = URL(url)
            urlConnection = url1.openConnection() as HttpURLConnection
            urlConnection.readTimeout = 8000
            urlConnection.connectTimeout = 8000
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // The declared length is the byte count of `data`, not its character count.
            urlConnection.setRequestProperty("Content-Length", data.size.toString())
            val out = urlConnection.outputStream
            // The body must be written before the response stream is read.
            out.write(data)
            urlConnection.inputStream.use { inputStream ->
                return String(inputStream.readBytes(), charset = Charsets.UTF_8)
            }
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        } finally {
            urlConnection?.disconnect()
        }
        return null
    }
}
