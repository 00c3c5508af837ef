package com.pelrivel.checkoutmodule;

import android.os.Bundle;

import core.common.checkout.billing.ProductLoadTask;
import core.common.checkout.billing.PurchaseItem;

import java.util.ArrayList;

/** The store's priced products fill the purchase page, which shows the selected one's price. */
public final class ProductLoadCallback implements ProductLoadTask.Callback {
    public final PurchaseActivity activity;

    public ProductLoadCallback(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProducts(ArrayList<PurchaseItem> products) {
        activity.purchaseList = products;
        activity.applySelectedProduct(new Bundle());
    }
}
