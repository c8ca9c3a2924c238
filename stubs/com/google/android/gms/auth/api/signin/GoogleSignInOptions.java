/*
 * Stand-in for Google sign-in (play-services-auth), which Maven Central does not serve. Only the
 * members GoogleHandler calls. The sign-in intent has no screen behind it here; an account comes
 * back from the result intent extras "id" and "displayName", and no result is a cancel.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public String idTokenClientId;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public Builder requestIdToken(String clientId) {
            options.idTokenClientId = clientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
