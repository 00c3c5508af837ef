package com.pelrivel.checkoutmodule;

import core.common.checkout.billing.LicenceCheckTask;
import core.common.checkout.billing.PurchaseItem;

import java.util.ArrayList;

/** The purchases that the store reports are verified by the purchase page. */
public final class LicenceCheckCallback implements LicenceCheckTask.Callback {
    public final PurchaseActivity activity;

    public LicenceCheckCallback(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchases(ArrayList<PurchaseItem> purchases) {
        activity.verifyPurchases(purchases);
    }
}
