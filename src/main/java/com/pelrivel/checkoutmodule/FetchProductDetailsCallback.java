/*
 * Fills OneTimeOfferActivity's price texts once the store's product list arrives. onProducts keeps
 * the list on the activity, then matches each item by id: the limited offer's price goes on
 * upgradeButton, the premium price on discountText, struck through. Items with other ids change
 * nothing.
 */
package com.pelrivel.checkoutmodule;

import android.graphics.Paint;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

import core.common.checkout.billing.ProductLoadTask;
import core.common.checkout.billing.PurchaseItem;

import java.util.ArrayList;

/**
 * The store's priced products: the one-time offer's button shows the limited offer's price, and
 * the full price stands struck through beside it.
 */
public final class FetchProductDetailsCallback implements ProductLoadTask.Callback {
    public final OneTimeOfferActivity activity;

    public FetchProductDetailsCallback(OneTimeOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProducts(ArrayList<PurchaseItem> products) {
        // Stored before the loop, so the activity holds the list even when no id matches.
        activity.products = products;
        for (PurchaseItem item : products) {
            if (item.productId.equals("isave.money.limited.offer")) {
                activity.upgradeButton.setText("(" + item.price + ") " + activity.getString(R.string.buy_now));
            } else if (item.productId.equals("isave.money.premium")) {
                activity.discountText.setVisibility(View.VISIBLE);
                activity.discountText.setText(activity.getString(R.string.original_price) + item.price);
                // OR-ing adds strike-through while keeping the text's other paint flags.
                activity.discountText.setPaintFlags(activity.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
