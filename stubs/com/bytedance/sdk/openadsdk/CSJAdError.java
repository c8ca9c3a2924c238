/*
 * Stand-in for the CSJ (Pangle) ad SDK with mediation, com.bytedance.sdk.openadsdk, which no
 * registry serves. Only the members GroMoreAdapter and its SplashActivity call. Every ad loads at
 * once, shows at once and closes at once; a rewarded video reports its reward.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
