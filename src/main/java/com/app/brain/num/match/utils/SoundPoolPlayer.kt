/*
 * Plays short sound effects from a SoundPool limited to three simultaneous streams, and only while
 * GameSettings.isSoundOn() is true. loadSounds must be called first to store each resource's
 * sample id. onLoadComplete later records that sample's load status. playWithVolume plays a sample
 * only after its status is 0, so calls made before loading finishes are silently dropped.
 */
package com.app.brain.num.match.utils

import android.content.Context
import android.media.SoundPool
import app.imagezoom.GameSettings

/**
 * 支持播放音效的类
 */
class SoundPoolPlayer(private val context: Context) :
    SoundPool.OnLoadCompleteListener {
    // 代表放音池(相当于容器,可以在里面放很多音频)
    private val soundPool: SoundPool

    // soundPool已加载的音频
    private val loadedIds = mutableMapOf<Int, Int>()

    /**
     * Keyed by sample id rather than resource id; it is filled asynchronously by onLoadComplete.
     */
    private val loadStatus = mutableMapOf<Int, Int>()

    init {
        soundPool =
            SoundPool.Builder().setMaxStreams(3).build()
        soundPool.setOnLoadCompleteListener(this)
    }

    /**
     * 音效播放
     *
     * @param resId 资源id
     */
    fun playSound(resId: Int) {
        // 设置标志,音效 播放 关闭
        if (GameSettings.isSoundOn()){
            playWithVolume(resId, 1.0f)
        }
    }

    /**
     * 音效播放加音量
     *
     * @param resId  资源id
     * @param volume 音量
     */
    fun playWithVolume(resId: Int, volume: Float) {
        if (GameSettings.isSoundOn()){
            if (loadedIds.containsKey(resId)) {
                val id = loadedIds[resId] ?: -1
                if (id >= 0) {
                    // A missing entry means the load callback has not arrived yet; the default of
                    // -1 keeps the sound from playing.
                    val loadStatus = loadStatus[id] ?: -1//等待音效加载完成
                    if (loadStatus == 0) {
                        soundPool.play(id, volume, volume, 1, 0, 1f)
                    }
                }
            }
        }
    }

    /**
     * 加载音效资源
     *
     * @param resIdArray 资源
     */
    fun loadSounds(resIdArray: IntArray) {
        for (resId in resIdArray) {
            // Loading the same resource again overwrites its stored sample id.
            loadedIds[resId] = soundPool.load(context, resId, 1)
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        try {
            soundPool.release()
        } catch (ignore: Exception) {

        }
        // The listener is cleared even when release throws, because that exception is swallowed.
        soundPool.setOnLoadCompleteListener(null)
    }

    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        loadStatus[sampleId] = status
    }

    companion object {

        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }
}
