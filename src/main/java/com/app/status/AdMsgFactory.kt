/*
 * Listens on the sys.ad event namespace and forwards each ad event to analytics. onReceive copies
 * the ad fields out of the event into an AdEventInfo built with the event's name, then tracks its
 * bundle.
 */
package com.app.status

import app.report.AppEventTracker
import com.app.event.info.AdEventInfo
import event.Event
import event.EventKeys
import event.EventListener

class AdMsgFactory : EventListener() {

    override fun onGetNameSpace(): String {
        return "sys.ad"
    }

    override fun onReceive(message: Event) {
        val info = AdEventInfo.Builder(message.name)
            .setSceneId(message.getString(EventKeys.AdParams.SCENE_ID))
            .setAdId(message.getString(EventKeys.AdParams.AD_ID))
            .setAdProvider(message.getString(EventKeys.AdParams.AD_PROVIDER))
            .setAdType(message.getString(EventKeys.AdParams.AD_TYPE))
            .setHasAd(message.getBoolean(EventKeys.AdParams.HAS_AD))
            .setFlags(message.getString(EventKeys.AdParams.FLAGS))
            .setAdUnit(message.getString(EventKeys.AdParams.AD_UNIT))
            .build();
        // The incoming event name is reused as the tracked event name, paired with "appAnalysis".
        AppEventTracker.trackEventWithBundle("appAnalysis", message.name, info.toBundle())
    }
}
