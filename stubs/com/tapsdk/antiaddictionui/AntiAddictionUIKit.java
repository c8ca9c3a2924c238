/*
 * Stand-in for TapSDK's anti-addiction UI kit, which no registry serves here. Only the members the
 * project calls. startupWithTapTap reports code 500 (the user may play) to the registered
 * callback; enterGame and leaveGame only mark the play time span.
 */
package com.tapsdk.antiaddictionui;

import android.app.Activity;

public class AntiAddictionUIKit {
    public static final int CODE_LOGIN_SUCCESS = 500;

    public interface AntiAddictionUICallback {
        void onCallback(int code, String msg);
    }

    private static AntiAddictionUICallback callback;
    private static boolean inGame;

    public static void setTestEnvironment(Activity activity, boolean test) {
    }

    public static void setAntiAddictionCallback(AntiAddictionUICallback uiCallback) {
        callback = uiCallback;
    }

    public static void startupWithTapTap(Activity activity, String userId) {
        if (callback != null) {
            activity.runOnUiThread(() -> callback.onCallback(CODE_LOGIN_SUCCESS, "login success"));
        }
    }

    public static void enterGame() {
        inGame = true;
    }

    public static void leaveGame() {
        inGame = false;
    }
}
