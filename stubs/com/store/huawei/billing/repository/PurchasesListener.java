/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: the purchases found (always none), as JSON strings.
 */
package com.store.huawei.billing.repository;

import java.util.ArrayList;

public interface PurchasesListener {
    void onPurchases(ArrayList<String> purchases);
}
