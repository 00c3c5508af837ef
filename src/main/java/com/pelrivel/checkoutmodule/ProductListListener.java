/*
 * Shows the selected plan's price on Offer3PaymentsActivity's upgrade button when the store's
 * products arrive, and keeps the whole list on the activity as plans.
 */
package com.pelrivel.checkoutmodule;

import com.welrotor.diamondcoming.isavemoney.R;

import core.common.checkout.billing.ProductLoadTask;
import core.common.checkout.billing.PurchaseItem;

import java.util.ArrayList;

/** The store's priced products: the three-payment offer's button shows the selected payment's price. */
public final class ProductListListener implements ProductLoadTask.Callback {
    public final Offer3PaymentsActivity activity;

    public ProductListListener(Offer3PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProducts(ArrayList<PurchaseItem> products) {
        activity.plans = products;
        for (PurchaseItem item : products) {
            // Only an item whose id equals selectedProductId sets the text; with no match the
            // button keeps its text, and with repeated ids the last one wins.
            if (item.productId.equals(activity.selectedProductId)) {
                activity.upgradeButton.setText("(" + item.price + ") " + activity.getString(R.string.buy_now));
            }
        }
    }
}
