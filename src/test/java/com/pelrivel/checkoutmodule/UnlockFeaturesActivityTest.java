/*
 * Exercises UnlockFeaturesActivity and BillingManager where no Play Store is reachable. The
 * activity hosts Fr_Purchase in frame_container. The tests read the page's view model and view to
 * check the empty purchase list and the feature rows, then press Buy and hand a product straight
 * to BillingManager. They also recreate the activity with the offers box open. In each case the
 * purchase page stays in place or the box is gone, and AccessChecker.isPremium stays false.
 */
package com.pelrivel.checkoutmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.access.AccessChecker;
import app.common.checkout.billing.BillingListener;
import app.common.checkout.billing.BillingManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pelrivel.checkoutmodule.fragments.Fr_Purchase;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The checkout reaches the store; with no Play Store here nothing is bought and premium stays locked. */
@RunWith(RobolectricTestRunner.class)
public class UnlockFeaturesActivityTest {

    @Test
    public void purchaseFlowEndsWithNothingBought() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UnlockFeaturesActivity.class);
        UnlockFeaturesActivity activity =
                Robolectric.buildActivity(UnlockFeaturesActivity.class, intent).setup().get();
        // The fragment is attached through a posted transaction, so the looper is drained before
        // looking it up.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(page instanceof Fr_Purchase);
        Fr_Purchase purchasePage = (Fr_Purchase) page;
        // The purchases LiveData must hold an empty list once setup ends; a null value would fail
        // here with a NullPointerException.
        assertEquals(0, purchasePage.getViewModel().getPurchasesLiveData().getValue().size());
        // the page lists what premium offers
        String[] features = activity.getResources().getStringArray(R.array.others_premium_features);
        ViewGroup listed = purchasePage.getView().findViewById(R.id.other_features);
        // There is one row per string in others_premium_features, and the first row's feature_name
        // must match the first string.
        assertEquals(features.length, listed.getChildCount());
        assertEquals(features[0], ((TextView) listed.getChildAt(0).findViewById(R.id.feature_name)).getText().toString());

        // Buying with no store must neither replace the page nor unlock premium.
        purchasePage.getView().findViewById(R.id.btn_Buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Fr_Purchase);
        assertFalse(AccessChecker.isPremium());
    }

    @Test
    public void purchaseWithoutStoreConnectionFails() throws Exception {
        Activity activity = Robolectric.setupActivity(UnlockFeaturesActivity.class);
        BillingManager billing = new BillingManager(activity.getApplication(), activity);
        List<String> failures = new ArrayList<>();
        // The listener turns any purchase update into a failure and records each failure message.
        billing.setPurchaseListener(new BillingListener() {
            @Override
            public void onPurchasesUpdated(List<? extends Purchase> purchases) {
                throw new AssertionError("nothing can be bought");
            }

            @Override
            public void onFailure(String errorMessage) {
                failures.add(errorMessage);
            }
        });

        billing.launchPurchase(activity, new SkuDetails(
                "{\"productId\":\"isave.money.premium\",\"type\":\"inapp\",\"price\":\"$9.99\"}"));

        // Exactly one failure is expected, checked with no looper drain, so launchPurchase must
        // report it before returning.
        assertEquals(1, failures.size());
        assertFalse(AccessChecker.isPremium());
    }

    @Test
    public void theOfferBoxClosesWhenThePageIsRecreated() {
        ActivityController<UnlockFeaturesActivity> page = Robolectric.buildActivity(UnlockFeaturesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((Fr_Purchase) page.get().getSupportFragmentManager().findFragmentById(R.id.frame_container)).showOffersBox("$9.99", "$4.99");
        shadowOf(Looper.getMainLooper()).idle();
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment again = page.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The new page's child fragment manager must not hold the offers box under the
        // RedeemOptionsDialog tag, so recreate does not restore it.
        assertNull(again.getChildFragmentManager().findFragmentByTag("RedeemOptionsDialog"));
    }
}
