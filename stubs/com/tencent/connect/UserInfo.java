/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry
 * serves here. Only the members QQHandler calls. Login asks for a name through
 * signin.SignInPrompt and answers with a token for it; the user info gives that name back.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(com.tencent.tauth.IUiListener listener) {
        String name = Tencent.nameOf(token);
        try {
            if (name == null) {
                listener.onComplete(new JSONObject().put("ret", -1).put("msg", "token invalid"));
            } else {
                listener.onComplete(new JSONObject().put("ret", 0).put("nickname", name).put("figureurl_qq_2", ""));
            }
        } catch (JSONException e) {
            listener.onError(new com.tencent.tauth.UiError(-1, e.getMessage()));
        }
    }
}
