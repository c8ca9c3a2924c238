/*
 * Stand-in for Google sign-in (play-services-auth), which Maven Central does not serve. Only the
 * members GoogleHandler calls. The sign-in intent has no screen behind it here; an account comes
 * back from the result intent extras "id" and "displayName", and no result is a cancel.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.last = null;
        return new Task<>(null, null, false);
    }
}
