/*
 * Stand-in for Google sign-in (play-services-auth), which Maven Central does not serve. Only the
 * members GoogleHandler calls. The sign-in intent has no screen behind it here; an account comes
 * back from the result intent extras "id" and "displayName", and no result is a cancel.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static GoogleSignInAccount last;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return last;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, null, true);
        }
        String id = data.getStringExtra("id");
        if (id == null) {
            return new Task<>(null, new ApiException(12500), false);
        }
        last = new GoogleSignInAccount(id, data.getStringExtra("displayName"), "t" + id);
        return new Task<>(last, null, false);
    }
}
