/*
 * Collects custom analytics events in memory, mirrors them into a preferences store, and posts
 * them in batches to a stats server once a start request has been accepted. init restores the
 * stored queue and, after server time sync, sends the start request; trackEvent and flushEvents
 * both go through persistEvents and then uploadEvents. uploadEvents returns early until
 * sendStartRequest sees result 1, and that success then uploads whatever queued up meanwhile.
 * Network calls run through SdkThreadDispatcher, and the shared queue is locked while it is copied
 * or cleared.
 */
package com.app.analysis

import android.content.Context
import app.core.CoreSdk
import app.net.HttpClient
import app.net.ServerTimeSync
import app.util.Logger
import app.util.PrefsStore
import app.util.SdkThreadDispatcher
import com.app.analysis.request.EventCustomRequest
import com.app.analysis.request.EventCustomRequest.Event
import com.app.analysis.request.EventStartRequest
import com.app.analysis.response.BaseResponse
import com.app.core.tools.GsonCache
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object AppAnalysis {

    /**
     * 上次提交的时间，最小提交事件间隔不低于1分钟，例外条件为：
     * 1.当次触发事件数量达到[EVENT_BATCH_SIZE]
     * 2.用户主动调用[flushEvents]提交
     */
    var lastRequestTime: Long = 0

    lateinit var sharedPrefs: PrefsStore

    /**
     * Time of the last write by persistEvents; zero forces the next call to save.
     */
    var lastLoadTime: Long = 0
    /**
     * Events not yet sent, shared between caller threads and dispatcher tasks.
     */
    val eventQueue = CopyOnWriteArrayList<Event>()

    private val baseUrl = "http://stats.example:8010/AppAnalysis/api/sdk"

    // 启动事件
    private val eventStartUrl = "${baseUrl}/event/start"

    // 自定义事件
    private val eventTrackUrl = "${baseUrl}/event/track"

    private const val SAVE_INTERVAL_MS = 5000
    private const val EVENT_BATCH_SIZE = 10
    private const val MIN_SEND_INTERVAL_MS = 60000

    private val timeUrl = "${baseUrl}/time"

    fun getTimeUrl(): String = timeUrl

    /**
     * 应用唯一ID，需要初始化时候进行设置
     */
    private lateinit var appKey: String

    // 标记流程启动是否成功（仅当result == 1）
    private val startSucceeded = AtomicBoolean(false)

    // 标记是否正在执行流程启动请求
    private val startInProgress = AtomicBoolean(false)

    /**
     * 初始化方法，会在回调中调用一次[sendStartEvent]
     */
    @JvmStatic
    fun init(context: Context, key: String) {
        // Runs first because later calls read CoreSdk.getAppInfo().
        CoreSdk.init(context)
        // With an empty key appKey stays uninitialized, so trackEvent and flushEvents return at
        // once and no start request is sent.
        if (key.isNotEmpty()) {
            appKey = key
        }
        Logger.logLibInfo("AppAnalysis", "init success")
        sharedPrefs = PrefsStore.getAppShared(context, "app_analysis")
        try {
            // Events saved by an earlier run are appended to whatever is already in memory.
            val eventList = sharedPrefs.getString("event_list_v2", null)
            if (!eventList.isNullOrEmpty()) {
                val list: MutableList<Event>? = GsonCache.gson.fromJson(
                    eventList, object : TypeToken<MutableList<Event>>() {}.type
                )
                list?.let {
                    eventQueue.addAll(it)
                }
            }
        } catch (e: Exception) {
            // Corrupt stored JSON is cleared so the next init does not fail on it again.
            sharedPrefs.putString("event_list_v2", null)
            Logger.logLibErrorWithThrowable("AppAnalysis", "解析eventList失败", e)
        }

        // The start request waits for the server time callback.
        ServerTimeSync.requestServerTime {
            if (::appKey.isInitialized) {
                sendStartEvent()
            }
        }
    }

    /**
     * 刷新用户数据，仅暂存在内存中，在用户关闭应用时会自动进行保存
     * @param eventName 事件名称
     * @param data 事件属性
     */
    @JvmStatic
    fun trackEvent(eventName: String, data: Map<String, Any?>) {
        if (!::appKey.isInitialized) {
            return
        }
        // Each tracked event retries the start request until one succeeds; the flags skip it while
        // a request is running or after success.
        sendStartEvent()
        val event = Event().apply {
            this.name = eventName
            // Null values become empty strings, e.g. mapOf("a" to 1, "b" to null) gives
            // {"a":"1","b":""}.
            this.data = data.mapValues { it.value?.toString() ?: "" }
            this.channel = CoreSdk.getAppInfo().nowChannel
            this.version = CoreSdk.getAppInfo().nowVerName
        }
        eventQueue.add(event)
        persistEvents()
        uploadEvents()
    }

    /**
     * 提交刷新缓冲区的用户操作统计
     */
    @JvmStatic
    fun flushEvents() {
        if (!::appKey.isInitialized) {
            return
        }
        // Both steps are forced past their intervals, but the upload still needs a successful
        // start request.
        persistEvents(true)
        uploadEvents(true)
    }

    /**
     * 发送流程启动事件，需要在所有事件操作前调用，如果请求失败则后续会重复请求直到成功；请求成功后[startSucceeded]会被标记
     */
    private fun sendStartEvent() {
        if (startSucceeded.get() || startInProgress.get()) {
            return
        }
        startInProgress.set(true)

        // The request is built on the caller thread and sent on the dispatcher.
        val param = EventStartRequest().apply {
            this.appKey = AppAnalysis.appKey
            this.uuid = CoreSdk.getAppInfo().uuid
            this.channel = CoreSdk.getAppInfo().nowChannel
            this.version = CoreSdk.getAppInfo().nowVerName
        }
        SdkThreadDispatcher.dispatchSafely {
            try {
                sendStartRequest(param)
            } finally {
                startInProgress.set(false)
            }
        }
    }

    /**
     * 保存用户数据到本地，如果[all]为false则为按照频率间隔保存
     */
    private fun persistEvents(all: Boolean = false) {
        //间隔不足[SAVE_INTERVAL_MS]则不保存
        if (all || lastLoadTime == 0L || System.currentTimeMillis() - lastLoadTime > SAVE_INTERVAL_MS) {
            // Example: last save at 10000 and a call at 14000 gives 4000, not over 5000, so
            // nothing is written; a call at 15001 saves.
            lastLoadTime = System.currentTimeMillis()
            // Holding the lock keeps this copy consistent with the copy and clear in uploadEvents.
            synchronized(eventQueue) {
                val serArray = ArrayList<Event>()
                serArray.addAll(eventQueue)
                sharedPrefs.putString("event_list_v2", GsonCache.gson.toJson(serArray))
            }
        }
    }

    /**
     * 提交用户操作到接口，流程未启动前不会触发上传动作
     */
    private fun uploadEvents(force: Boolean = false) {
        // Until then events stay in the queue and in the store.
        if (!startSucceeded.get()) {
            return
        }
        if (eventQueue.isNotEmpty()) {
            synchronized(eventQueue) {
                val eventEnough = eventQueue.size >= EVENT_BATCH_SIZE
                // Example: last request at 100000, now 130000, 3 events: outOfTime is true and the
                // batch is too small, so the events are held unless forced.
                val outOfTime =
                    lastRequestTime != 0L && System.currentTimeMillis() - lastRequestTime < MIN_SEND_INTERVAL_MS
                if (eventEnough || !outOfTime || force) {
                    val serArray = ArrayList<Event>()
                    serArray.addAll(eventQueue)
                    // The copy and clear share one lock; the batch is then posted off the caller
                    // thread.
                    eventQueue.clear()
                    SdkThreadDispatcher.dispatchSafely {
                        sendCustomEvents(serArray)
                    }
                }
            }
        }
    }

    private fun sendCustomEvents(tempList: ArrayList<Event>) {
        val param = EventCustomRequest().apply {
            this.appKey = AppAnalysis.appKey
            this.uuid = CoreSdk.getAppInfo().uuid
            this.eventList.addAll(tempList)
        }
        val requestData = GsonCache.gson.toJson(param)
        // A blocking post, run on a dispatcher thread.
        val response = HttpClient.postText(eventTrackUrl, requestData)
        if (CoreSdk.isDebug()) {
            Logger.logLibInfo("AppAnalysis", "发送自定义事件:$requestData\n$response")
        }
        if (!response.isNullOrEmpty()) {
            //尝试解析响应内容
            lastRequestTime = System.currentTimeMillis()
            val baseResponse = try {
                GsonCache.gson.fromJson(response, BaseResponse::class.java)
            } catch (e: Exception) {
                null
            }
            // On success the current queue, which no longer holds the sent batch, is saved,
            // subject to the 5 second throttle.
            if (baseResponse?.result == 1) {
                //提交成功的情况下暂时先永久化
                persistEvents()
                return
            }
        }

        // 提交失败时放回队列，超过上限则丢弃
        if (eventQueue.size < 100 && tempList.size < 100) {
            eventQueue.addAll(tempList)
        }
    }

    private fun sendStartRequest(data: EventStartRequest) {
        val requestData = GsonCache.gson.toJson(data)
        val response = HttpClient.postText(eventStartUrl, requestData)
        if (CoreSdk.isDebug()) {
            Logger.logLibInfo("AppAnalysis", "$eventStartUrl\n发送启动事件:$requestData\n$response")
        }
        if (!response.isNullOrEmpty()) {
            //尝试解析响应内容
            val baseResponse = try {
                GsonCache.gson.fromJson(response, BaseResponse::class.java)
            } catch (e: Exception) {
                null
            }
            if (baseResponse?.result == 1) {
                // Marking success here lets the upload on the next line, and every later one, go
                // through.
                startSucceeded.set(true)
                uploadEvents()
            }
        }
        startInProgress.set(false)
    }


}
