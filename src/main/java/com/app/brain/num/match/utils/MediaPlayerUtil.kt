/*
 * Manages one shared MediaPlayer held by the companion's single instance, set up through config
 * and create. load releases the player when the resource id changes, builds a new one from the
 * stored or given id, and marks a restart so the next play starts it. pause stops playback at
 * once, while schedulePause posts a message to the main-looper handler that pauses after 1.5
 * seconds unless play removes it first.
 */
package com.app.brain.num.match.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

class MediaPlayerUtil {

    var player: MediaPlayer? = null
    var playing = false
    var restartPending = false

    // Pauses playback when the delayed pause message arrives
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == pauseWhat) {
            player?.pause()
            playing = false
        }
        true
    }

    fun play() {
        handler.removeMessages(pauseWhat)
        try {
            if (!playing || restartPending) {
                // Looping is turned on here at each start, whatever loop flag load was given.
                player?.isLooping = true
                player?.start()
                playing = true
                restartPending = false
            }
        } catch (e: IllegalStateException) {
            // ignore invalid player state
        }
    }

    fun pause() {
        if (playing) {
            player?.pause()
            playing = false
        }
    }

    fun schedulePause() {
        if (playing) {
            handler.sendEmptyMessageDelayed(pauseWhat, 1500)
        }
    }

    private fun load(context: Context, resourceId: Int, isLoopEnabled: Boolean): MediaPlayerUtil {
        if (resourceId != MediaPlayerUtil.resourceId) {
            MediaPlayerUtil.resourceId = resourceId
            release()
        }
        if (player == null && resourceId != -1) {
            // MediaPlayer.create returns null when it cannot prepare the resource; the safe calls
            // elsewhere then skip the player.
            player = MediaPlayer.create(context, resourceId)?.apply {
                setVolume(0.6f, 0.6f)
                isLooping = isLoopEnabled
            }
        }

        restartPending = true

        return this
    }

    fun release() {
        playing = false
        try {
            player?.stop()
            player?.release()
        } catch (_: Exception) {
        }
        // Clearing the reference lets the next load create a fresh player.
        player = null
    }

    companion object {

        private const val pauseWhat = 1200

        private var instance = MediaPlayerUtil()

        private var resourceId = -1

        private var loopEnabled = false

        fun config(resourceId: Int, isLoopEnable: Boolean) {
            if (resourceId != Companion.resourceId) instance.release()
            Companion.resourceId = resourceId
            loopEnabled = isLoopEnable
        }

        fun create(context: Context) = instance
            .load(context, resourceId, loopEnabled)

        fun create(context: Context, id: Int) = instance
            .load(context, id, loopEnabled)

        fun create(context: Context, resourceId: Int, loopEnable: Boolean) = instance
            .load(context, resourceId, loopEnable)

    }


}
