/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: the repository connects to no store, finds no products and no
 * purchases, so it always answers unpaid.
 */
package com.store.huawei.billing.repository;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class HuaweiBillingRepository {
    private final Activity activity;
    private BillingInitListener initListener;
    private PurchasesListener purchasesListener;
    private BillingErrorListener errorListener;

    public HuaweiBillingRepository(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setInitListener(BillingInitListener listener) {
        initListener = listener;
    }

    public void setSetPurchasesListener(PurchasesListener listener) {
        purchasesListener = listener;
    }

    public void setErrorListener(BillingErrorListener listener) {
        errorListener = listener;
    }

    /** No store to connect to: the init listener hears that the connection failed. */
    public void connect() {
        if (initListener != null) initListener.onInit(false);
    }

    /** No store, so no products: reported as an error. */
    public void queryProducts(List<String> productIds, int priceType, ProductsCallback callback) {
        reportError("Huawei store not available");
    }

    /** Nothing was ever bought. */
    public void queryPurchases(String continuationToken, int priceType) {
        if (purchasesListener != null) purchasesListener.onPurchases(new ArrayList<>());
    }

    /** No purchase screen was ever shown, so there is no result to read. */
    public void handleResult(int requestCode, Intent data) {
    }

    void reportError(String reason) {
        if (errorListener != null) errorListener.onError(reason);
    }
}
