/*
 * Stand-in for the billing library (billing.BillingManager and com.selvinor.lib.billing), a store
 * billing service that is not rebuilt here. It answers unpaid: the store owns no purchase, so the
 * order query on onCreate reports none. Only a test may grant a purchase (grantPurchase).
 */
package billing;

import android.app.Activity;

import com.selvinor.lib.billing.base.info.BillingEasyResult;
import com.selvinor.lib.billing.base.info.ProductInfo;
import com.selvinor.lib.billing.base.info.PurchaseInfo;
import com.selvinor.lib.billing.base.listener.BillingEasyListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingManager {
    /** Product code to product type, as the app configured them. */
    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final List<BillingEasyListener> listeners = new CopyOnWriteArrayList<>();
    /** Codes the store says the user owns: none, unless a test grants one. */
    private static final List<String> owned = new ArrayList<>();
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void addProductConfig(String type, String code) {
        products.put(code, type);
    }

    public static void addListener(BillingEasyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Connects and queries the user's orders for the configured products. */
    public static void onCreate(Activity activity) {
        List<PurchaseInfo> purchases = new ArrayList<>();
        for (String code : owned) {
            String type = products.get(code);
            if (type != null) {
                purchases.add(new PurchaseInfo(new ProductInfo(code, type), true));
            }
        }
        BillingEasyResult result = new BillingEasyResult(true);
        activity.runOnUiThread(() -> {
            for (BillingEasyListener listener : listeners) {
                listener.onQueryOrder(result, new ArrayList<>(purchases));
            }
        });
    }

    /** Test only: the store now says the user owns this product. */
    public static void grantPurchase(String code) {
        if (!owned.contains(code)) {
            owned.add(code);
        }
    }
}
