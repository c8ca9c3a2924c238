/*
 * Stand-in for TapSDK (TapTap login, bootstrap and anti-addiction), which no registry serves here.
 * Only the members the project calls. Login asks for a name through signin.SignInPrompt and
 * answers with an account built from it, or a cancel.
 */
package com.tapsdk.bootstrap.account;

import android.app.Activity;

import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.util.HashMap;
import java.util.Map;

import signin.SignInPrompt;

public class TDSUser {
    private static TDSUser current;
    private final String objectId;
    private final Map<String, String> values = new HashMap<>();

    private TDSUser(String objectId) {
        this.objectId = objectId;
    }

    public static TDSUser currentUser() {
        return current;
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
        SignInPrompt.ask(activity, "TapTap", new SignInPrompt.Answer() {
            @Override
            public void onAccount(String name) {
                String openid = SignInPrompt.idOf("tap", name);
                TDSUser user = new TDSUser(SignInPrompt.idOf("tds", name));
                user.values.put("nickname", name);
                user.values.put("avatar", "");
                current = user;
                TapLoginHelper.setCurrentProfile(new Profile(name, openid, "u" + openid));
                callback.onSuccess(user);
            }

            @Override
            public void onCancel() {
                callback.onFail(new TapError(TapError.LOGIN_CANCEL, "login canceled"));
            }
        });
    }

    public static void logOut() {
        current = null;
        TapLoginHelper.setCurrentProfile(null);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getString(String key) {
        return values.get(key);
    }
}
