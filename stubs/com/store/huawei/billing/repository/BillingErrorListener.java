/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: what went wrong with a query or a purchase.
 */
package com.store.huawei.billing.repository;

public interface BillingErrorListener {
    void onError(String reason);

    void onCancel();
}
