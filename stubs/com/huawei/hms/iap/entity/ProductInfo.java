/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: a product of the store (the store lists none).
 */
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private String productId;
    private String productName;
    private String productDesc;
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPrice() {
        return price;
    }
}
