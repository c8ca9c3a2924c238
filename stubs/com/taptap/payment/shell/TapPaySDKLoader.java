/*
 * Stand-in for the TapTap payment SDK that the payment shell loads as a plugin, which no registry
 * serves here. Only the members the shell calls: the loaded SDK starts the payment activity that
 * a deep link is forwarded to.
 */
package com.taptap.payment.shell;

public class TapPaySDKLoader {
    private static final TapPaymentDynamicImpl SDK = new TapPaymentDynamicImpl();

    public static Object getSDK() {
        return SDK;
    }
}
