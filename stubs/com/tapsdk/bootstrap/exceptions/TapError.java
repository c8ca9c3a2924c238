/*
 * Stand-in for TapSDK (TapTap login, bootstrap and anti-addiction), which no registry serves here.
 * Only the members the project calls. Login asks for a name through signin.SignInPrompt and
 * answers with an account built from it, or a cancel.
 */
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {
    public static final int LOGIN_CANCEL = 80001;
    public final int code;

    public TapError(int code, String message) {
        super(message);
        this.code = code;
    }
}
