/*
 * Wraps a SoundPool with up to three streams that plays sound resources by resource id. loadSounds
 * must run first: it maps each resource id to a sample id, and onLoadComplete records each
 * sample's load status. playWithVolume plays only samples whose status is 0, so calls made before
 * loading finishes are dropped silently.
 */
package com.calrevex.pop

import android.content.Context
import android.media.SoundPool

class SoundPoolPlayer : SoundPool.OnLoadCompleteListener {
    private val context: Context
    private val soundPool: SoundPool
    /**
     * Resource id to SoundPool sample id, filled by loadSounds.
     */
    private val mSoundIds: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Sample id to load status reported by onLoadComplete; 0 means the sample loaded successfully.
     */
    private val mSoundsLoadStatus: MutableMap<Int, Int> = mutableMapOf()

    constructor(context: Context) {
        this.context = context
        val builder = SoundPool.Builder()
        builder.setMaxStreams(3)
        soundPool = builder.build()
        soundPool.setOnLoadCompleteListener(this)
    }


    fun play(resId: Int) {
        playWithVolume(resId, 1.0f)
    }

    fun playWithVolume(resId: Int, fVolume: Float) {
        if (mSoundIds.containsKey(resId)) {
            val soundId = mSoundIds[resId] ?: -1
            if (soundId >= 0) {
                val loadStatus = mSoundsLoadStatus[soundId] ?: -1
                if (loadStatus == 0) {
                    // Same volume on both channels, priority 1, no looping, normal playback rate.
                    soundPool.play(soundId, fVolume, fVolume, 1, 0, 1.0f)
                }
            }
        }
    }

    fun loadSounds(resIdArray: IntArray) {
        for (resId in resIdArray) {
            val soundId = soundPool.load(context, resId, 1)
            mSoundIds[resId] = soundId
        }
    }

    fun release() {
        try {
            soundPool.release()
        } catch (ignored: Exception) {
        }
        // The listener is cleared after the release attempt, even if release threw.
        soundPool.setOnLoadCompleteListener(null)
    }

    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        mSoundsLoadStatus[sampleId] = status
    }

    companion object {
        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }
}
