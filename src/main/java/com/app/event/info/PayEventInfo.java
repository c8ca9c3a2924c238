/*
 * Holds the payment analytics fields for one named event and converts them to an Android Bundle.
 * The nested Builder writes into a single instance created with the event name, and build hands
 * that instance back. toBundle then copies only the fields that carry a value.
 */
package com.app.event.info;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PayEventInfo {
    /**
     * toBundle never writes this into the bundle.
     */
    @NonNull
    public final String eventName;

    public PayEventInfo(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * order_id	        订单号
     * currency	        货币类型
     * price	        订单金额，大于0时才写入
     * item_id	        商品id
     * item_type	    商品类型
     */

    @Nullable
    String orderId;
    @Nullable
    String currency;
    /**
     * Primitive, so it defaults to 0, and an unset price is never written.
     */
    float price;
    @Nullable
    String itemId;
    @Nullable
    String itemType;

    public static class Builder{
        private final PayEventInfo payEventInfo;
        public Builder(@NonNull String eventName) {
             payEventInfo = new PayEventInfo(eventName);
        }

        /**
         * Returns the same instance the setters modify, so later setter calls still change it.
         */
        public PayEventInfo build() {
            return payEventInfo;
        }

        public Builder setCurrency(String currency) {
            payEventInfo.currency = currency;
            return this;
        }

        public Builder setItemId(String itemId) {
            payEventInfo.itemId = itemId;
            return this;
        }

        public Builder setItemType(String itemType) {
            payEventInfo.itemType = itemType;
            return this;
        }

        public Builder setOrderId(String orderId) {
            payEventInfo.orderId = orderId;
            return this;
        }

        public Builder setPrice(float price) {
            payEventInfo.price = price;
            return this;
        }
    }

    /**
     * String fields are put only when non-null and non-empty.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("order_id", orderId);
        }
        if (currency != null && !currency.isEmpty()) {
            bundle.putString("currency", currency);
        }
        // Zero, negative and NaN prices all fail this comparison and are left out; 9.99f is stored
        // as a float under price.
        if (price > 0f) {
            bundle.putFloat("price", price);
        }
        if (itemId != null && !itemId.isEmpty()) {
            bundle.putString("item_id", itemId);
        }
        if (itemType != null && !itemType.isEmpty()) {
            bundle.putString("item_type", itemType);
        }
        return bundle;
    }
}
