/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: the end of a purchase, passed on to the repository's error
 * listener: with no store, every purchase fails and nothing is bought.
 */
package com.store.huawei.billing.repository;

public class PurchaseCallback {
    private final HuaweiBillingRepository repository;
    private final int priceType;

    public PurchaseCallback(HuaweiBillingRepository repository, int priceType) {
        this.repository = repository;
        this.priceType = priceType;
    }

    public void onFailure(String reason) {
        repository.reportError(reason);
    }
}
