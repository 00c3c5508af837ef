/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: a purchase starts no store screen and ends unpaid at once.
 */
package com.store.huawei.billing;

import android.app.Activity;

import com.store.huawei.billing.repository.PurchaseCallback;

public final class HuaweiPurchases {
    public static void launchPurchase(Activity activity, String productId, int priceType, PurchaseCallback callback) {
        callback.onFailure("Huawei store not available");
    }
}
