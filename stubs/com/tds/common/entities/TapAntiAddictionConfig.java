/*
 * Stand-in for TapSDK (TapTap login, bootstrap and anti-addiction), which no registry serves here.
 * Only the members the project calls. Login asks for a name through signin.SignInPrompt and
 * answers with an account built from it, or a cancel.
 */
package com.tds.common.entities;

public class TapAntiAddictionConfig {
    public final boolean showSwitchAccount;

    public TapAntiAddictionConfig(boolean showSwitchAccount) {
        this.showSwitchAccount = showSwitchAccount;
    }
}
