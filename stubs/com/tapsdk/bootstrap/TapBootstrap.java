/*
 * Stand-in for TapSDK (TapTap login, bootstrap and anti-addiction), which no registry serves here.
 * Only the members the project calls. Login asks for a name through signin.SignInPrompt and
 * answers with an account built from it, or a cancel.
 */
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    private static TapConfig config;

    public static void init(Activity activity, TapConfig tapConfig) {
        config = tapConfig;
    }

    public static TapConfig getConfig() {
        return config;
    }
}
