/*
 * Stand-in for the Facebook login SDK, which no registry serves here. Only the members
 * FacebookHandler calls. logInWithReadPermissions asks for a name through signin.SignInPrompt,
 * sets the current token and profile built from it and answers the registered callback.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
