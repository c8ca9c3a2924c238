/*
 * Runs HTTP calls against one fixed base address and turns the JSON replies into BaseResponse
 * subclasses. Each apiGet or apiPost hands its work to SdkThreadDispatcher. That work calls one of
 * the blocking http helpers, parses the text with the cached Gson into the caller's type, and
 * calls the callback only when the parsed response reports success. Empty replies, unsuccessful
 * responses and parse errors are only logged, so the callback is never told of a failure. Every
 * helper sends the app token as a "token" header and returns null on IOException.
 */
package com.app.common.api

import com.app.common.api.response.BaseResponse
import com.app.core.tools.GsonCache
import com.google.gson.reflect.TypeToken
import app.core.CoreSdk
import app.util.Logger
import app.util.SdkThreadDispatcher
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

open class AppService {

    fun interface ResponseCallback<T: BaseResponse<*>> {
        fun onSuccess(response: T)
    }

    /**
     * Inline and reified so that the TypeToken<T> below keeps the concrete response type of each
     * call site instead of losing T to erasure.
     */
    inline fun <reified T: BaseResponse<*>> apiGet(url: String, params: MutableMap<String, String>, callback: ResponseCallback<T>) {
        SdkThreadDispatcher.dispatch(Runnable {
            val result = httpGet(url, params)
            // A null from httpGet (IOException) and an empty body are treated alike, so no parse
            // is attempted.
            if (result == null || result.isEmpty()) {
                Logger.logInfo("【AppService】url:$url\nresult=null")
                return@Runnable
            }
            try {
                val gson = GsonCache.getGson()
                val reference = object : TypeToken<T>() {}
                val response: T? = gson.fromJson(result, reference.type)
                // The decision rests on isSuccess; a null from Gson, as for blank JSON, falls
                // through to the log branch.
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(response)
                } else {
                    Logger.logInfo("【AppService】url:$url\nresult=$result")
                }
            } catch (e: Exception) {
                // This also catches any exception thrown by the callback itself, because the call
                // sits inside the try.
                Logger.logErrorWithThrowable("【AppService】url:$url", e)
            }
        })
    }

    /**
     * Sends the string unchanged as the body, encoded as UTF-8 bytes. The caller must have built
     * the body already.
     */
    inline fun <reified T: BaseResponse<*>> apiPost(url: String, data: String, callback: ResponseCallback<T>) {
        SdkThreadDispatcher.dispatch(Runnable {
            val bytes = data.toByteArray(StandardCharsets.UTF_8)
            val result = httpPostBytes(url, bytes)
            if (result == null || result.isEmpty()) {
                Logger.logInfo("【AppService】url:$url\nresult=null")
                return@Runnable
            }
            try {
                val gson = GsonCache.getGson()
                val reference = object : TypeToken<T>() {}
                val response: T? = gson.fromJson(result, reference.type)
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(response)
                } else {
                    Logger.logInfo("【AppService】url:$url\nresult=$result")
                }
            } catch (e: Exception) {
                Logger.logErrorWithThrowable("【AppService】url:$url", e)
            }
        })
    }

    /**
     * Unlike the String overload, httpPostForm URL-encodes each value here, so callers pass raw
     * values.
     */
    inline fun <reified T: BaseResponse<*>> apiPost(url: String, params: MutableMap<String, String>, callback: ResponseCallback<T>) {
        SdkThreadDispatcher.dispatch(Runnable {
            val result = httpPostForm(url, params)
            if (result == null || result.isEmpty()) {
                Logger.logInfo("【AppService】url:$url\nresult=null")
                return@Runnable
            }
            try {
                val gson = GsonCache.getGson()
                val reference = object : TypeToken<T>() {}
                val response: T? = gson.fromJson(result, reference.type)
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(response)
                } else {
                    Logger.logInfo("【AppService】url:$url\nresult=$result")
                }
            } catch (e: Exception) {
                Logger.logErrorWithThrowable("【AppService】url:$url", e)
            }
        })
    }

    /**
     * Appends each pair as key=encodedValue&, so {verCode: 12} gives url?verCode=12. Only values
     * are encoded, not keys. An empty map leaves the URL untouched.
     */
    fun httpGet(url: String, map: MutableMap<String, String>): String? {
        var connection: HttpURLConnection? = null
        try {
            val sb = StringBuilder(url)
            if (!map.isEmpty()) {
                sb.append("?")
                for (key: String in map.keys) {
                    sb.append(key + "=" + URLEncoder.encode(map[key].toString(), "UTF-8") + "&")
                }
                // drop the trailing '&'
                sb.setLength(sb.length - 1)
            }
            connection = URL(sb.toString()).openConnection() as HttpURLConnection
            // Both timeouts are 3 seconds, shorter than the 8 seconds used by the POST helpers.
            connection.readTimeout = 3000
            connection.connectTimeout = 3000
            connection.setRequestProperty("accept", "*/*")
            connection.setRequestProperty("connection", "Keep-Alive")
            connection.setRequestProperty("token", CoreSdk.getAppToken())

            // For HTTP error statuses this getter throws an IOException, so those replies also end
            // in null.
            val inputStream = connection.inputStream
            val bytes: ByteArray = inputStream.use { it.readBytes() }
            inputStream.close()
            return String(bytes, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Disconnects on both success and failure. Only IOException is caught: any other
            // exception leaves this method and escapes the dispatched Runnable, because the call
            // there sits outside its try.
            connection?.disconnect()
        }
        return null
    }

    fun httpPostForm(url: String, map: MutableMap<String, String>): String? {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.readTimeout = 8000
            connection.connectTimeout = 8000
            connection.doInput = true
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.setRequestProperty("token", CoreSdk.getAppToken())

            val sb = StringBuilder()
            // Map iteration follows insertion order for mutableMapOf. For example, {a: "1", b: "x
            // y"} becomes a=1&b=x+y once the trailing & is trimmed.
            for (key: String in map.keys) {
                sb.append(key + "=" + URLEncoder.encode(map[key].toString(), "UTF-8") + "&")
            }
            // drop the trailing '&'
            if (sb.isNotEmpty()) {
                sb.setLength(sb.length - 1)
            }
            val content = sb.toString()
            Logger.logInfo("url:$content")

            // Closing the writer flushes the body and closes the connection's output stream before
            // the reply is read.
            val out = BufferedWriter(OutputStreamWriter(connection.outputStream))
            out.write(content)
            out.flush()
            out.close()

            val inputStream = connection.inputStream
            val bytes: ByteArray = inputStream.use { it.readBytes() }
            inputStream.close()
            return String(bytes, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        return null
    }

    fun httpPostBytes(url: String, data: ByteArray): String? {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.readTimeout = 8000
            connection.connectTimeout = 8000
            connection.doInput = true
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // The length comes from the already-encoded UTF-8 bytes, so multi-byte characters are
            // counted correctly.
            connection.setRequestProperty("Content-Length", data.size.toString())
            connection.setRequestProperty("token", CoreSdk.getAppToken())

            connection.outputStream.write(data)

            val inputStream = connection.inputStream
            val bytes: ByteArray = inputStream.use { it.readBytes() }
            inputStream.close()
            return String(bytes, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        return null
    }

    companion object {
        private const val API_SERVICE_HOME: String = "http://app.service.example:8010/AppService/api/"

        /**
         * Plain concatenation with no separator handling, so api must not start with "/". For
         * example, "update/check" is appended directly after the trailing slash of the base.
         */
        fun getUrl(api: String): String {
            return API_SERVICE_HOME + api
        }
    }
}
