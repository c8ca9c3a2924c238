/*
 * Stand-in for the OPPO game center SDK, which no registry serves here. Only the members
 * OppoHandler calls. Login asks for a name through signin.SignInPrompt; token, ssoid and the user
 * info are built from that name.
 */
package com.nearme.game.sdk.common.model.biz;

public class ReqUserInfoParam {
    public final String token;
    public final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }
}
