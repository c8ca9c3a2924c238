// Stand-in for Umeng's MobclickAgent (the Umeng SDK is not served here): events go to the Umeng
// stand-in's recorder.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

import app.sdk.UmengSdk;

public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        UmengSdk.recorder.event(eventId, params);
    }
}
