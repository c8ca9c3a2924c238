/*
 * Stand-in for the OPPO game center SDK, which no registry serves here. Only the members
 * OppoHandler calls. Login asks for a name through signin.SignInPrompt; token, ssoid and the user
 * info are built from that name.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String message, int code);
}
