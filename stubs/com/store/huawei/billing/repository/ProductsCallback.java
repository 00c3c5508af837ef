/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: the products that a query finds (it finds none: the query
 * reports an error instead).
 */
package com.store.huawei.billing.repository;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.List;

public interface ProductsCallback {
    void onProducts(List<ProductInfo> products);
}
