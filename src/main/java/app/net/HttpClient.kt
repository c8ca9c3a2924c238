/*
 * Blocking HTTP helpers that return the response body decoded as UTF-8, or null on any
 * IOException. fetchText sends a request with the default method. postText encodes its string as
 * UTF-8 and hands it to postBytes, which sends it as a JSON POST. Each call opens its own
 * connection and disconnects it in finally. On Android, these calls must run off the main thread.
 */
package app.net

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

object HttpClient {

    fun fetchText(url: String?): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                // Read and connect timeouts of 3000 ms each, so an unresponsive server fails with
                // an IOException instead of blocking indefinitely.
                readTimeout = 3000
                connectTimeout = 3000
                setRequestProperty("accept", "*/*")
                setRequestProperty("connection", "Keep-Alive")
            }
            // use closes the stream even if reading fails. An error status makes getInputStream
            // throw IOException, which ends in null.
            val bytes = connection.inputStream.use { it.readBytes() }
            bytes.toString(StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            connection?.disconnect()
        }
    }

    fun postText(urlStr: String, text: String): String? {
      return  postBytes(urlStr, text.toByteArray(Charsets.UTF_8))
    }

    fun postBytes(url: String?, data: ByteArray): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                readTimeout = 3000
                connectTimeout = 3000
                doInput = true
                doOutput = true
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                // Content-Length is the byte array's size, so multi-byte UTF-8 characters are
                // counted correctly.
                setRequestProperty("Content-Length", data.size.toString())
            }

            connection.outputStream.write(data)
            val bytes = connection.inputStream.use { it.readBytes() }
            bytes.toString(StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            connection?.disconnect()
        }
    }
}
