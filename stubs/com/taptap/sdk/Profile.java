/*
 * Stand-in for TapSDK (TapTap login, bootstrap and anti-addiction), which no registry serves here.
 * Only the members the project calls. Login asks for a name through signin.SignInPrompt and
 * answers with an account built from it, or a cancel.
 */
package com.taptap.sdk;

public class Profile {
    private final String name;
    private final String openid;
    private final String unionid;

    public Profile(String name, String openid, String unionid) {
        this.name = name;
        this.openid = openid;
        this.unionid = unionid;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
