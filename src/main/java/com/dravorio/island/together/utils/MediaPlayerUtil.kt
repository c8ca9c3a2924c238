/*
 * Plays one background track through a single MediaPlayerUtil held in the companion, which also
 * keeps the current resource id and loop flag. config and load switch the resource and release the
 * old player when the id changes. load then creates the player lazily and marks it to be started.
 * play starts it, while schedulePause pauses it only after a delay that a later play cancels.
 */
package com.dravorio.island.together.utils

import android.content.Context
import android.media.MediaPlayer
import com.cyvanix.framework.utils.BaseHandler
import com.cyvanix.framework.utils.LogUtil

class MediaPlayerUtil {

    companion object {
        private const val MSG_PAUSE = 1200

        //配置
        private var currentResId = -1
        private var loop = false

        private var instance = MediaPlayerUtil()

        fun config(resId: Int, isLoop: Boolean) {
            // Switching tracks releases the old player, so the next load builds a new one.
            if (resId != currentResId) instance.stopAndRelease()
            currentResId = resId
            loop = isLoop
        }

        fun create(context: Context): MediaPlayerUtil {
            return instance.load(context, currentResId, loop)
        }

        fun create(context: Context, resource: Int): MediaPlayerUtil {
            return instance.load(context, resource, loop)
        }

        fun create(context: Context, resource: Int, isLoop: Boolean): MediaPlayerUtil {
            return instance.load(context, resource, isLoop)
        }
    }

    val handler = BaseHandler {
        when (it.what) {
            MSG_PAUSE -> {
                mediaPlayer?.pause()
                isPlaying = false
            }
        }
        true
    }

    private var mediaPlayer: MediaPlayer? = null

    private var isPlaying = false
    private var needsStart = false

    fun stopAndRelease() {
        isPlaying = false
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
        mediaPlayer = null

    }

    fun load(context: Context, resource: Int, isLoop: Boolean): MediaPlayerUtil {

        // currentResId lives in the companion, so this compares against whatever config or an
        // earlier load set.
        if (resource != currentResId) {
            currentResId = resource
            stopAndRelease()
        }
        // An existing player is reused rather than recreated, and -1 leaves the player null, so
        // play does nothing.
        if (mediaPlayer == null && resource != -1) {
            mediaPlayer = MediaPlayer.create(context, resource)
            mediaPlayer?.setVolume(1f, 1f)
            mediaPlayer?.isLooping = isLoop
        }
        needsStart = true
        return this
    }

    fun schedulePause() {
        if (isPlaying) {
            // The pause runs 1500 ms later. If play is called within that window, it removes the
            // message and the track keeps going without a restart.
            handler.sendEmptyMessageDelayed(MSG_PAUSE, 1500)
        }
    }

    fun play() {
        handler.removeMessages(MSG_PAUSE)
        try {
            // needsStart forces a start after load even when isPlaying is already true.
            if (!isPlaying || needsStart) {
                mediaPlayer?.isLooping = true
                mediaPlayer?.start()
                isPlaying = true
                needsStart = false
            }
        } catch (e: IllegalStateException) {
            LogUtil.exception(e)
        }
    }
}
