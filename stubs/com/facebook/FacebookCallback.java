/*
 * Stand-in for the Facebook login SDK, which no registry serves here. Only the members
 * FacebookHandler calls. logInWithReadPermissions asks for a name through signin.SignInPrompt,
 * sets the current token and profile built from it and answers the registered callback.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
