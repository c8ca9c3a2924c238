/*
 * Stand-in for TapSDK (TapTap login, bootstrap and anti-addiction), which no registry serves here.
 * Only the members the project calls. Login asks for a name through signin.SignInPrompt and
 * answers with an account built from it, or a cancel.
 */
package com.tapsdk.bootstrap;

import com.tapsdk.bootstrap.exceptions.TapError;

public abstract class Callback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFail(TapError error);
}
