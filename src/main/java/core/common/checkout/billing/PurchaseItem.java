package core.common.checkout.billing;

import app.common.checkout.billing.BillingManager;

import java.util.ArrayList;

/**
 * A one-time product of the store (its id, its price as the store writes it), or a purchase of one
 * (its time), as the older checkout screens list them.
 */
public class PurchaseItem {
    public String productId;
    public String price;
    public long time;

    public PurchaseItem(String productId) {
        this.productId = productId;
    }

    /** The store's one-time products that the checkout offers; their prices come with the store's answer. */
    public static ArrayList<PurchaseItem> defaultList() {
        ArrayList<PurchaseItem> items = new ArrayList<>();
        for (String sku : BillingManager.Companion.getINAPP_SKUS()) {
            items.add(new PurchaseItem(sku));
        }
        return items;
    }
}
