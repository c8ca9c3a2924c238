/*
 * Keeps an estimate of the offset between a server clock and the local clock, and reports server
 * time as local time plus that offset. At most one fetch runs at a time on SdkThreadDispatcher,
 * and a result younger than 60 s is reused. Callers who arrive during a fetch get the offset 300
 * ms later on the main thread. The offset stays 0 until a fetch succeeds, so reported times equal
 * local time until then.
 */
package app.net

import android.os.Handler
import android.os.Looper

import app.util.Logger
import app.util.SdkThreadDispatcher

import com.app.analysis.AppAnalysis

object ServerTimeSync {
    /**
     * Cache window in ms: a sync made 60000 ms ago or more recently is reused.
     */
    private const val CACHE_DURATION_MS = 60_000
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Server time minus local time: server 1000500 and local 1000000 give 500.
     */
    private var offsetMillis: Long = 0
    private var lastSyncTime: Long = 0
    private var syncing = false

    fun getServerTime(): Long {
        // Triggers a background refresh only when the cache is stale. The value returned uses
        // whatever offset is known at this moment.
        dispatchWhenReady()
        return System.currentTimeMillis() + offsetMillis
    }

    fun requestServerTime(callback: (Long) -> Unit) {
        dispatchWhenReady(OffsetCallback(callback))
    }

    private fun dispatchWhenReady(callback: (Long) -> Unit = NoopCallback) {
        // lastSyncTime of 0 means no sync has finished yet, so the first call always starts a
        // fetch.
        val shouldUseCache = lastSyncTime != 0L && System.currentTimeMillis() - lastSyncTime <= CACHE_DURATION_MS
        if (shouldUseCache) {
            callback(offsetMillis)
        } else if (!syncing) {
            syncing = true
            SdkThreadDispatcher.dispatch {
                fetchOffset(callback)
            }
        } else {
            // A sync has already been started; report the current offset shortly
            handler.postDelayed({ reportCachedOffset(callback) }, 300L)
        }
    }

    private fun reportCachedOffset(callback: (Long) -> Unit) {
        callback(offsetMillis)
    }

    private fun fetchOffset(callback: (Long) -> Unit) {
        try {
            val timeUrl = AppAnalysis.getTimeUrl()
            val raw = HttpClient.fetchText(timeUrl)
            Logger.logLibInfo("AppAnalysis", "${timeUrl}\n获取时间:${raw}")
            // A null or empty body, or any exception such as a non-numeric body, keeps the old
            // offset and still reports it. A server time of zero or less reports nothing.
            if (raw != null && raw.isNotEmpty()) {
                val serverTime = raw.toLong()
                if (serverTime > 0) {
                    val localTime = System.currentTimeMillis()
                    offsetMillis = serverTime - localTime
                    callback(offsetMillis)
                }
            } else {
                callback(offsetMillis)
            }
        } catch (e: Exception) {
            callback(offsetMillis)
        }
        // Set after failed fetches too, so a failure also suppresses new fetches for 60 s.
        lastSyncTime = System.currentTimeMillis()
        syncing = false
    }

    // Ignores the offset it is given and reports the current server time instead
    private class OffsetCallback(private val callback: (Long) -> Unit) : (Long) -> Unit {
        override fun invoke(offset: Long) {
            val localTime = System.currentTimeMillis()
            // Local time 1000000 with offset 500 gives 1000500.
            callback(localTime + offsetMillis)
        }
    }

    /**
     * Default callback for getServerTime, which only needs the refresh side effect.
     */
    private object NoopCallback : (Long) -> Unit {
        override fun invoke(now: Long) {}
    }
}
