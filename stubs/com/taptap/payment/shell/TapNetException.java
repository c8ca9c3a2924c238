/*
 * Stand-in for the TapTap payment SDK that the payment shell loads as a plugin, which no registry
 * serves here. Only the members the shell calls: the loaded SDK starts the payment activity that
 * a deep link is forwarded to.
 */
package com.taptap.payment.shell;

public class TapNetException extends Exception {
    public final int code;

    public TapNetException(Throwable cause) {
        super(cause);
        this.code = -1;
    }

    public TapNetException(int code, String message) {
        super(message);
        this.code = code;
    }
}
