/*
 * Stand-in for the Facebook login SDK, which no registry serves here. Only the members
 * FacebookHandler calls. logInWithReadPermissions asks for a name through signin.SignInPrompt,
 * sets the current token and profile built from it and answers the registered callback.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

import signin.SignInPrompt;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> loginCallback) {
        callback = loginCallback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SignInPrompt.ask(activity, "Facebook", new SignInPrompt.Answer() {
            @Override
            public void onAccount(String name) {
                String id = SignInPrompt.idOf("fb", name);
                AccessToken token = new AccessToken("t" + id, id, System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(id, name));
                if (callback != null) callback.onSuccess(new LoginResult(token));
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
