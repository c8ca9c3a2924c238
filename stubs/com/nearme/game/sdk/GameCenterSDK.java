/*
 * Stand-in for the OPPO game center SDK, which no registry serves here. Only the members
 * OppoHandler calls. Login asks for a name through signin.SignInPrompt; token, ssoid and the user
 * info are built from that name.
 */
package com.nearme.game.sdk;

import android.app.Activity;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SignInPrompt;

/**
 * The one shared instance keeps the name from the last accepted prompt. doGetUserInfo never reads
 * param.token, so only the ssoid must match that name, whereas the real SDK sends both to OPPO's
 * service.
 */
public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private String userName;

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        SignInPrompt.ask(activity, "OPPO", new SignInPrompt.Answer() {
            @Override
            public void onAccount(String name) {
                userName = name;
                callback.onSuccess("login success");
            }

            @Override
            public void onCancel() {
                callback.onFailure("login canceled", 1004);
            }
        });
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (userName == null) {
            callback.onFailure("not logged in", 1001);
            return;
        }
        try {
            String ssoid = SignInPrompt.idOf("oppo", userName);
            callback.onSuccess(new JSONObject().put("token", "t" + ssoid).put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1002);
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (userName == null || !SignInPrompt.idOf("oppo", userName).equals(param.ssoid)) {
            callback.onFailure("bad token", 1003);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("userName", userName).put("ssoid", param.ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1002);
        }
    }
}
