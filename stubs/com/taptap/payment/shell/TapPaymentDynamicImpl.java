/*
 * Stand-in for the TapTap payment SDK that the payment shell loads as a plugin, which no registry
 * serves here. Only the members the shell calls: the loaded SDK starts the payment activity that
 * a deep link is forwarded to.
 */
package com.taptap.payment.shell;

import android.app.Activity;
import android.content.Intent;

public class TapPaymentDynamicImpl {
    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
