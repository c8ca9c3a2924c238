/*
 * Stand-in for the older GroMore mediation SDK, com.bytedance.msdk.api.v2, which no registry
 * serves. NumberMatchActivity sets its theme; the stand-in only keeps the value.
 */
package com.bytedance.msdk.api.v2;

public class GMMediationAdSdk {
    private static int themeStatus;

    public static void setThemeStatus(int status) {
        themeStatus = status;
    }
}
