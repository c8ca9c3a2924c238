/*
 * Wraps one shared MediaPlayer held by the companion's single instance. config and create choose
 * the raw resource and loop flag, and a change of resource releases the old player. prepare builds
 * the player lazily and marks it as needing a start. play starts it and cancels any pending pause.
 * scheduleAutoPause posts a pause 1500 ms later, which a play within that window cancels.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler

import com.cyvanix.framework.utils.BaseHandler
import com.cyvanix.framework.utils.LogUtil

/**
 * 媒体播放工具类
 */
class MediaPlayerUtil {
    private var player: MediaPlayer? = null
    private var isPlaying: Boolean = false
    private var pendingStart: Boolean = false
    companion object {
        private const val MSG_PAUSE: Int = 1200
        private var defaultResource: Int = -1
        private var defaultLoop: Boolean = false
        private var instance: MediaPlayerUtil = MediaPlayerUtil()
        fun config(resource: Int, loop: Boolean) {
            // Switching resources frees the current player so the next prepare builds one for the
            // new resource.
            if (resource != defaultResource) instance.release()
            defaultResource = resource
            defaultLoop = loop
        }
        fun create(context: Context): MediaPlayerUtil {
            return instance.prepare(context, defaultResource, defaultLoop)
        }
        fun create(context: Context, resource: Int): MediaPlayerUtil {
            return instance.prepare(context, resource, defaultLoop)
        }
        fun create(context: Context, resource: Int, isLoop: Boolean): MediaPlayerUtil {
            return instance.prepare(context, resource, isLoop)
        }
    }

    private val handler=BaseHandler(Handler.Callback {
        if (it.what == MSG_PAUSE) {
            player?.pause()
            isPlaying = false
        }
        return@Callback true
    })
    fun release() {
        isPlaying = false
        // Errors from stop or release are only logged, and player is nulled either way so prepare
        // can rebuild it.
        try {
            player?.stop()
            player?.release()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
        player = null
    }
    fun prepare(context: Context, resources: Int, isLoop: Boolean): MediaPlayerUtil {
        // Comparing with the shared default keeps create(context) from releasing its own player,
        // since it passes defaultResource.
        if (resources != defaultResource) {
            defaultResource = resources
            release()
        }
        // -1 means no resource has been configured, so no player is created and later calls act on
        // null.
        if (player == null && resources != -1) {
            player = MediaPlayer.create(context, resources)
            player?.setVolume(1f, 1f)
            player?.isLooping = isLoop
        }
        // Forces the next play to call start even if isPlaying is still true.
        pendingStart = true
        return this
    }

    fun scheduleAutoPause() {
        if (isPlaying) {
            // Only a playing player gets a pause scheduled; a later play removes the message
            // before it fires.
            handler.sendEmptyMessageDelayed(MSG_PAUSE, 1500)
        }
    }

    fun play() {
        handler.removeMessages(MSG_PAUSE)
        try {
            if (!isPlaying || pendingStart) {
                // Looping is set to true here whatever isLoop was given to prepare.
                player?.isLooping = true
                player?.start()
                isPlaying = true
                pendingStart = false
            }
        } catch (e: IllegalStateException) {
            LogUtil.exception(e)
        }
    }

}
