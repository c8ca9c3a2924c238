/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry
 * serves here. Only the members QQHandler calls. Login asks for a name through
 * signin.SignInPrompt and answers with a token for it; the user info gives that name back.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object value);

    void onError(UiError error);

    void onCancel();
}
