/*
 * Stand-in for the billing library (billing.BillingManager and com.selvinor.lib.billing), a store
 * billing service that is not rebuilt here. It answers unpaid: the store owns no purchase, so the
 * order query on onCreate reports none. Only a test may grant a purchase (grantPurchase).
 */
package com.selvinor.lib.billing.base.listener;

import com.selvinor.lib.billing.base.info.BillingEasyResult;
import com.selvinor.lib.billing.base.info.PurchaseInfo;

import java.util.List;

public interface BillingEasyListener {
    void onQueryOrder(BillingEasyResult result, List<PurchaseInfo> purchaseList);

    void onPurchases(BillingEasyResult result, List<PurchaseInfo> purchaseList);
}
