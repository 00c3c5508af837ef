/*
 * Reads the user's owned in-app purchases on a background thread and hands them to the callback on
 * the main thread through AsyncTask. doInBackground turns each purchase JSON string into a
 * PurchaseItem with its product id and purchase time. onPostExecute passes the list on whatever it
 * holds, because doInBackground always returns a list.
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
 * Asks the billing service for the user's purchases (each product and when it was bought); the
 * callback hears them, none when the store can't be reached.
 */
public class LicenceCheckTask extends AsyncTask<Void, Void, ArrayList<PurchaseItem>> {
    /**
     * Hears the list on the main thread; it is never null, but it may be empty.
     */
    public interface Callback {
        void onPurchases(ArrayList<PurchaseItem> purchases);
    }

    public final Context context;
    public final String packageName;
    public final IInAppBillingService billingService;
    public final Callback callback;

    public LicenceCheckTask(Context context, String packageName, IInAppBillingService billingService, Callback callback) {
        this.context = context;
        this.packageName = packageName;
        this.billingService = billingService;
        this.callback = callback;
    }

    @Override
    protected ArrayList<PurchaseItem> doInBackground(Void... params) {
        ArrayList<PurchaseItem> purchases = new ArrayList<>();
        try {
            // Any response code other than 0 leaves the list empty, and the callback still hears
            // that empty list.
            Bundle owned = billingService.getPurchases(3, packageName, "inapp", null);
            if (owned.getInt("RESPONSE_CODE") == 0) {
                for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    JSONObject jo = new JSONObject(data);
                    PurchaseItem item = new PurchaseItem(jo.getString("productId"));
                    item.time = jo.getLong("purchaseTime");
                    purchases.add(item);
                }
            }
        } catch (RemoteException | NullPointerException | JSONException e) {
            // A failure partway through the loop keeps the purchases parsed before it. With three
            // entries and an unreadable second one, the callback hears only the first.
            Log.v("CheckLicence", String.valueOf(e.getMessage()));
        }
        return purchases;
    }

    @Override
    protected void onPostExecute(ArrayList<PurchaseItem> purchases) {
        callback.onPurchases(purchases);
    }
}
