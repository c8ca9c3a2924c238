package com.app.ad.info

/**
 * Where an ad is asked for: the scene id keys the controller's per-scene config ("" for the
 * default scene), the ad id names the slot, and mustBe skips the controller.
 */
class SceneInfo {
    var sceneId: String = ""
    var adId: String? = null

    @get:JvmName("isMustBe")
    var mustBe: Boolean = false

    class Builder {
        private val info = SceneInfo()

        fun setSceneId(sceneId: String) = apply { info.sceneId = sceneId }

        fun setAdId(adId: String?) = apply { info.adId = adId }

        fun setMustBe(mustBe: Boolean) = apply { info.mustBe = mustBe }

        fun build(): SceneInfo = info
    }
}
