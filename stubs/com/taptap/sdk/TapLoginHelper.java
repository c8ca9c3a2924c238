/*
 * Stand-in for TapSDK (TapTap login, bootstrap and anti-addiction), which no registry serves here.
 * Only the members the project calls. Login asks for a name through signin.SignInPrompt and
 * answers with an account built from it, or a cancel.
 */
package com.taptap.sdk;

public class TapLoginHelper {
    private static Profile profile;

    public static Profile getCurrentProfile() {
        return profile;
    }

    public static void setCurrentProfile(Profile current) {
        profile = current;
    }
}
