/*
 * Stand-in for the vivo union SDK, which no registry serves here. Only the members VivoHandler
 * calls. Login asks for a name through signin.SignInPrompt and answers the registered callback.
 */
package com.vivo.unionsdk.open;

public abstract class VivoAccountCallback {
    public abstract void onVivoAccountLogin(String userName, String openId, String authToken);

    public abstract void onVivoAccountLoginCancel();

    public abstract void onVivoAccountLogout(int code);
}
