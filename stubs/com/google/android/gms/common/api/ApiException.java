/*
 * Stand-in for Google sign-in (play-services-auth), which Maven Central does not serve. Only the
 * members GoogleHandler calls. The sign-in intent has no screen behind it here; an account comes
 * back from the result intent extras "id" and "displayName", and no result is a cancel.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super("status " + statusCode);
    }
}
