package core.common.checkout.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Asks the billing service for the purchase screen of a product (the buy intent bundle: its
 * RESPONSE_CODE, 7 when already owned, and its BUY_INTENT); the callback hears the bundle, or the
 * error when the store can't be reached.
 */
public class PurchaseListTask extends AsyncTask<String, Void, Object> {
    public interface Callback {
        void onResult(Bundle buyIntentBundle);

        void onError(Exception e);
    }

    public final Context context;
    public final String packageName;
    public final IInAppBillingService billingService;
    public final Callback callback;

    public PurchaseListTask(Context context, String packageName, IInAppBillingService billingService, Callback callback) {
        this.context = context;
        this.packageName = packageName;
        this.billingService = billingService;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... skus) {
        try {
            return billingService.getBuyIntent(3, packageName, skus[0], "inapp", "");
        } catch (RemoteException | NullPointerException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Bundle) {
            callback.onResult((Bundle) result);
        } else {
            callback.onError((Exception) result);
        }
    }
}
