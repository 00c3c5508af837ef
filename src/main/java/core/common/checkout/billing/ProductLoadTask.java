/*
 * Asks the store for price details of every product id in PurchaseItem.defaultList on a background
 * thread. It builds one PurchaseItem with id and price for each returned entry and passes the list
 * to the callback on the main thread. A null result stands for failure, and onPostExecute then
 * calls nothing, so the caller hears either a complete list or nothing at all.
 */
package core.common.checkout.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the billing service for the checkout's products and their prices; the callback hears the
 * products that the store priced, and nothing when the store can't be reached.
 */
public class ProductLoadTask extends AsyncTask<Void, Void, ArrayList<PurchaseItem>> {
    public interface Callback {
        void onProducts(ArrayList<PurchaseItem> products);
    }

    public final Context context;
    public final String packageName;
    public final IInAppBillingService billingService;
    public final Callback callback;

    public ProductLoadTask(Context context, String packageName, IInAppBillingService billingService, Callback callback) {
        this.context = context;
        this.packageName = packageName;
        this.billingService = billingService;
        this.callback = callback;
    }

    @Override
    protected ArrayList<PurchaseItem> doInBackground(Void... params) {
        ArrayList<String> skuList = new ArrayList<>();
        for (PurchaseItem item : PurchaseItem.defaultList()) {
            skuList.add(item.productId);
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = billingService.getSkuDetails(3, packageName, "inapp", querySkus);
            // A non-zero response code drops the whole answer. An empty DETAILS_LIST is different:
            // it still reaches the callback as an empty list.
            if (skuDetails.getInt("RESPONSE_CODE") != 0) {
                return null;
            }
            ArrayList<PurchaseItem> products = new ArrayList<>();
            // Products follow the store's order in DETAILS_LIST, and ids the store leaves out are
            // missing from the list rather than present without a price.
            for (String details : skuDetails.getStringArrayList("DETAILS_LIST")) {
                JSONObject jo = new JSONObject(details);
                PurchaseItem item = new PurchaseItem(jo.getString("productId"));
                item.price = jo.getString("price");
                products.add(item);
            }
            return products;
        } catch (RemoteException | NullPointerException | JSONException e) {
            Log.d("ProductDetails-error", String.valueOf(e.getMessage()));
            // One unreadable entry discards every product parsed before it, since the partial list
            // is never returned.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<PurchaseItem> products) {
        if (products != null) {
            callback.onProducts(products);
        }
    }
}
