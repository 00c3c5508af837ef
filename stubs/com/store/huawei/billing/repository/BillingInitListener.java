/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: the repository tells this that it did not connect.
 */
package com.store.huawei.billing.repository;

public interface BillingInitListener {
    void onInit(boolean success);
}
