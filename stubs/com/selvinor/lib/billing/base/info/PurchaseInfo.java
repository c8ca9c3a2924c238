/*
 * Stand-in for the billing library (billing.BillingManager and com.selvinor.lib.billing), a store
 * billing service that is not rebuilt here. It answers unpaid: the store owns no purchase, so the
 * order query on onCreate reports none. Only a test may grant a purchase (grantPurchase).
 */
package com.selvinor.lib.billing.base.info;

import java.util.ArrayList;
import java.util.List;

public class PurchaseInfo {
    private final List<ProductInfo> productList = new ArrayList<>();
    private final boolean valid;

    public PurchaseInfo(ProductInfo product, boolean valid) {
        productList.add(product);
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }
}
