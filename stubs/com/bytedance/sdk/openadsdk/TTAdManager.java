/*
 * Stand-in for the CSJ (Pangle) ad SDK with mediation, com.bytedance.sdk.openadsdk, which no
 * registry serves. Only the members GroMoreAdapter and its SplashActivity call. Every ad loads at
 * once, shows at once and closes at once; a rewarded video reports its reward.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
