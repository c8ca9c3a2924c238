/*
 * Keeps a static registry of ad containers by string key, each holding an optional scene, a
 * listener and a host view. create always stores a new instance under the exact key given,
 * replacing any previous entry without clearing it. destroy removes the entry and clears its view
 * and listener. get turns "banner" into "banner_" plus the current activity's key when an activity
 * is current, so banner containers must be created under that suffixed key for get to find them.
 */
package com.app.ad.manager

import android.view.ViewGroup
import app.manager.ActivityManager
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import listener.AdEventListener

/**
 * 按key管理的广告容器，banner按当前Activity区分多个容器
 */
class TempLifeContainer private constructor(
    val mSceneInfo: SceneInfo?,
    var mListener: AdEventListener<AdInfo>?
) {
    /**
     * 容器view
     */
    var containerView: ViewGroup? = null

    companion object {
        // key为固定字符串（例如banner），或带类型前缀的key（例如banner_加Activity标识）
        private val containers = mutableMapOf<String, TempLifeContainer>()

        @JvmStatic
        fun create(
            key: String,
            mSceneInfo: SceneInfo,
            mListener: AdEventListener<AdInfo>? = null
        ): TempLifeContainer {
            val container = TempLifeContainer(mSceneInfo, mListener)
            // An existing container under the same key is overwritten here and is not cleared.
            containers[key] = container
            return container
        }

        @JvmStatic
        fun create(
            key: String,
            mListener: AdEventListener<AdInfo>? = null
        ): TempLifeContainer {
            val container = TempLifeContainer(null, mListener)
            containers[key] = container
            return container
        }

        @JvmStatic
        fun destroy(key: String) {
            val container = containers[key]
            // For an unknown key, nothing is removed and clear is not called.
            containers.remove(key)
            container?.clear()
        }

        fun get(key: String): TempLifeContainer? {
            // banner按当前Activity区分容器
            return if (key == "banner") {
                // With no current activity, name is null and lookup falls back to the plain
                // "banner" key.
                val name = ActivityManager.nowActivity?.let {
                    ActivityManager.run { it.activityKey() }
                }
                if (name != null) {
                    containers[key + "_" + name]
                } else {
                    containers[key]
                }
            } else {
                containers[key]
            }
        }
    }

    /**
     * Detaches all child views and drops the view and listener references; the scene info is kept.
     */
    public fun clear() {
        containerView?.apply {
            removeAllViews()
        }
        containerView = null
        mListener = null
    }
}
