/*
 * Plays short sound effects through a SoundPool limited to three simultaneous streams. loadSounds
 * maps each resource id to its sample id. onLoadComplete records each sample's load status as it
 * arrives, and playWithVolume plays a resource only when sound is on and its sample loaded with
 * status 0.
 */
package com.dravorio.island.together.utils

import android.content.Context
import android.media.SoundPool
import app.gesture.LandSettings

class SoundPoolPlayer(private val context: Context) : SoundPool.OnLoadCompleteListener {

    private val soundIds = LinkedHashMap<Int, Int>()
    private val loadStatus = LinkedHashMap<Int, Int>()
    private val soundPool: SoundPool

    init {
        val builder = SoundPool.Builder()
        builder.setMaxStreams(3)
        soundPool = builder.build()
        soundPool.setOnLoadCompleteListener(this)
    }

    fun play(resId: Int) {
        if (LandSettings.isSoundOn) {
            playWithVolume(resId, 1f)
        }
    }

    fun playWithVolume(resId: Int, volume: Float) {
        if (!LandSettings.isSoundOn) return
        if (!soundIds.containsKey(resId)) return
        val soundId: Int = soundIds.get(resId) ?: -1
        if (soundId < 0) return

        // Only play samples that finished loading successfully
        if ((loadStatus.get(soundId) ?: -1) != 0) return

        // Uses equal left and right volume, priority 1, no repeats (loop 0) and normal rate 1f.
        soundPool.play(soundId, volume, volume, 1, 0, 1f)
    }

    fun loadSounds(resIds: IntArray) {
        for (resId in resIds) {
            // Loading is asynchronous, so a resource played right after this call is skipped until
            // onLoadComplete records its status.
            val soundId = soundPool.load(context, resId, 1)
            soundIds[resId] = soundId
        }
    }

    fun release() {
        try {
            soundPool.release()
        } catch (e: Exception) {
        }
        soundPool.setOnLoadCompleteListener(null)
    }

    override fun onLoadComplete(pool: SoundPool?, sampleId: Int, status: Int) {
        loadStatus[sampleId] = status
    }

    companion object {
        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }
}
