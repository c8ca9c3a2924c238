/*
 * Plays short sounds from raw resources through one SoundPool that mixes at most three streams at
 * a time. loadSounds must run first: it queues each resource and maps its resource id to the
 * sample id that SoundPool returns. Loading finishes asynchronously, and onLoadComplete records
 * each sample's status. playSoundWithVolume plays a sound only when the sound switch is on, the
 * resource was loaded and its status is 0 (success); any other request is dropped silently. After
 * release the pool is unusable.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import android.media.SoundPool
import app.game.PrefKey
import com.cyvanix.framework.utils.LogUtil

/**
 * 基于[SoundPool.setOnLoadCompleteListener]实现,
 *  处理加载完成时播放的逻辑
 */
class SoundPoolPlayer(
    private val context: Context
) : SoundPool.OnLoadCompleteListener {

    // 缓存资源id Int value 音频id
    private val loadedSoundIds = mutableMapOf<Int, Int>()

    // 音频加载状态 Int loadedSoundId value status
    private val loadStatus = mutableMapOf<Int, Int>()

    // 创建 SoundPool 对象
    private val soundPool: SoundPool = SoundPool.Builder().apply {
        // 最多可容纳的音频流
        setMaxStreams(3)
    }.build()

    /**
     * The listener is registered at construction so that it is already in place before any
     * loadSounds call and no completion status is missed.
     */
    init {
        soundPool.setOnLoadCompleteListener(this)
    }

    /**
     * 播放音频
     * [rawId] 资源id
     */
    fun playSound(rawId: Int) {
        // The switch is checked here and again in playSoundWithVolume, so callers of either method
        // get the same gating.
        val isOpenSound = PrefKey.SETTING_SOUND_SWITCH.value<Boolean>()
        if (isOpenSound) {
            playSoundWithVolume(rawId, 1f)
        }
    }

    /**
     * [rawId] 资源id
     * [volume] 音量大小 0 - 1f
     */
    fun playSoundWithVolume(rawId: Int, volume: Float) {
        val isOpenSound = PrefKey.SETTING_SOUND_SWITCH.value<Boolean>()
        if (isOpenSound && loadedSoundIds.containsKey(rawId)) {
            // A missing entry becomes -1 and is rejected by the >= 0 check below.
            val soundId = loadedSoundIds[rawId] ?: -1
            if (soundId >= 0) {
                // A sample whose load has not completed yet has no entry, so it gets -1 and is
                // skipped rather than played.
                val status = loadStatus[soundId] ?: -1
                if (status == 0) {
                    //加载成功才播放
                    soundPool.play(soundId, volume, volume, 1, 0, 1f)
                }
            }
        }
    }

    /**
     * 加载音频
     * [resIdArray] 资源id
     */
    fun loadSounds(resIdArray: IntArray) {
        for (resId in resIdArray) {
            // load returns the sample id at once while decoding continues in the background;
            // loading the same resource again maps it to the newer sample id.
            val soundId = soundPool.load(context, resId, 1)
            loadedSoundIds[resId] = soundId
        }
    }

    fun release() {
        try {
            soundPool.release()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
        // Clears the listener after the pool is released, whether or not release threw.
        soundPool.setOnLoadCompleteListener(null)
    }

    // SoundPool.OnLoadCompleteListener
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // sampleId matches the value returned by load, which is the key playSoundWithVolume looks
        // up.
        loadStatus[sampleId] = status
    }

    companion object {
        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }

}
