/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry
 * serves here. Only the members QQHandler calls. Login asks for a name through
 * signin.SignInPrompt and answers with a token for it; the user info gives that name back.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import signin.SignInPrompt;

/**
 * Login shows a name prompt and calls the listener itself, while the real SDK opens QQ and reports
 * back through onActivityResultData. So here that method always returns false and never calls its
 * listener.
 */
public class Tencent {
    /** Names by access token, as the QQ server would know them. */
    private static final Map<String, String> NAMES = new HashMap<>();
    private final String appId;
    private String accessToken;
    private long expiresAt;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static String nameOf(QQToken token) {
        return token == null ? null : NAMES.get(token.getAccessToken());
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        SignInPrompt.ask(activity, "QQ", new SignInPrompt.Answer() {
            @Override
            public void onAccount(String name) {
                String id = SignInPrompt.idOf("qq", name);
                NAMES.put("t" + id, name);
                try {
                    listener.onComplete(new JSONObject().put("access_token", "t" + id)
                            .put("expires_in", "7776000").put("openid", id));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresAt;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAppId() {
        return appId;
    }

    public QQToken getQQToken() {
        return new QQToken(accessToken, openId);
    }

    public boolean checkSessionValid(String appId) {
        return this.appId.equals(appId) && isSessionValid();
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
