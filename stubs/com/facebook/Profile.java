/*
 * Stand-in for the Facebook login SDK, which no registry serves here. Only the members
 * FacebookHandler calls. logInWithReadPermissions asks for a name through signin.SignInPrompt,
 * sets the current token and profile built from it and answers the registered callback.
 */
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.invalid/" + id + "/picture?width=" + width + "&height=" + height);
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return name;
    }

    public String getLastName() {
        return "";
    }

    public String getMiddleName() {
        return "";
    }

    public Uri getLinkUri() {
        return Uri.parse("https://facebook.invalid/" + id);
    }
}
