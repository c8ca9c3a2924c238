/*
 * Stand-in for the billing library (billing.BillingManager and com.selvinor.lib.billing), a store
 * billing service that is not rebuilt here. It answers unpaid: the store owns no purchase, so the
 * order query on onCreate reports none. Only a test may grant a purchase (grantPurchase).
 */
package com.selvinor.lib.billing.base.info;

public class BillingEasyResult {
    private final boolean success;

    public BillingEasyResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
