package com.pelrivel.checkoutmodule;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import core.common.checkout.billing.PurchaseListTask;

/**
 * The three-payment offer's purchase: an item already owned counts as bought, else the store's
 * purchase screen opens (its result comes back as request 777); with no store, "Could not process".
 */
public final class PurchaseListener implements PurchaseListTask.Callback {
    public final Offer3PaymentsActivity activity;

    public PurchaseListener(Offer3PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Bundle buyIntentBundle) {
        if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
            activity.purchaseManager.setLicenceType("premium");
            activity.purchaseManager.setPaymentPending(true);
            activity.finish();
            return;
        }
        PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        try {
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), 777, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | NullPointerException e) {
            Log.i(activity.logTag, "DoPurchase() - startIntentSenderForResult " + e);
        }
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(activity.getApplicationContext(), "Could not process", Toast.LENGTH_LONG).show();
    }
}
