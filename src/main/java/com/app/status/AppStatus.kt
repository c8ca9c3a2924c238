package com.app.status

import reflect.ClassUtils
import event.EventBus

object AppStatus {

    /**
     * Registers the message factories; the ad factory only when the ad module is present.
     */
    @JvmStatic
    fun init() {
        // The check is by class name, so the ad factory registers only when that class is on the
        // classpath.
        if (ClassUtils.isClassExists("com.app.ad.AppAd"))
            EventBus.register(AdMsgFactory())
        // Registered whether or not ads are present.
        EventBus.register(SdkMsgFactory())
    }
}
