/*
 * Stand-in for the billing library (billing.BillingManager and com.selvinor.lib.billing), a store
 * billing service that is not rebuilt here. It answers unpaid: the store owns no purchase, so the
 * order query on onCreate reports none. Only a test may grant a purchase (grantPurchase).
 */
package com.selvinor.lib.billing.base.info;

public class ProductInfo {
    private final String code;
    private final String type;

    public ProductInfo(String code, String type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
