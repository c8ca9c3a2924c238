/*
 * Stand-in for the vivo union SDK, which no registry serves here. Only the members VivoHandler
 * calls. Login asks for a name through signin.SignInPrompt and answers the registered callback.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;

import signin.SignInPrompt;

public class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        SignInPrompt.ask(activity, "vivo", new SignInPrompt.Answer() {
            @Override
            public void onAccount(String name) {
                String openId = SignInPrompt.idOf("vivo", name);
                if (accountCallback != null) {
                    accountCallback.onVivoAccountLogin(name, openId, "t" + openId);
                }
            }

            @Override
            public void onCancel() {
                if (accountCallback != null) {
                    accountCallback.onVivoAccountLoginCancel();
                }
            }
        });
    }
}
