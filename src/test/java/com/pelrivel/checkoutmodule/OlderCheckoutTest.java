/*
 * Drives the older checkout screens with no billing store available. Each test checks that a
 * screen shows its text and that its buttons open the expected dialog or activity. Every purchase
 * path must leave the licence type "free" and AccessChecker.isPremium false. Dialogs are looked up
 * by fragment tag only after the main looper is drained, because fragment transactions are posted
 * rather than run at once. The licence is read back from the "iSaveMoney" preferences.
 */
package com.pelrivel.checkoutmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import app.access.AccessChecker;

import com.pelrivel.checkoutmodule.dialog.AskUpgradeDialog;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older checkout screens: each shows its offer, and with no store every purchase ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OlderCheckoutTest {

    /**
     * Runs every task already queued on the paused main looper, such as posted fragment commits,
     * so the next lookup or assertion sees their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the looper first because DialogFragment.show commits asynchronously. Without it
     * findFragmentByTag returns null and the getDialog call fails with a NullPointerException.
     */
    private static Dialog shown(FragmentActivity activity, String tag) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Reads a string from the "iSaveMoney" preferences in private mode (0). It returns null when
     * the key was never written, so an assertion of "free" proves the screen wrote it.
     */
    private static String prefs(Activity activity, String key) {
        return activity.getSharedPreferences("iSaveMoney", 0).getString(key, null);
    }

    @Test
    public void purchasePageFindsNoStoreNoOrderAndOffersTheOneTimeOffer() {
        // setupActivity runs create, start and resume, so the views and click listeners exist
        // before the clicks below.
        PurchaseActivity activity = Robolectric.setupActivity(PurchaseActivity.class);
        activity.findViewById(R.id.checkout_first_button).performClick();
        // With no billing service in the test environment, the first button only shows this toast.
        assertEquals(activity.getString(R.string.upgrade_button_consume_none_service), ShadowToast.getTextOfLatestToast());

        // restoring finds no purchase: the order box asks for a valid order number
        activity.findViewById(R.id.checkout_restore_button).performClick();
        Dialog orderBox = shown(activity, "OrderNotFoundDialog");
        orderBox.findViewById(R.id.enter_number).performClick();
        // Tapping enter_number reveals the lookup_order section that holds the number field and
        // its lookup button.
        assertEquals(View.VISIBLE, orderBox.findViewById(R.id.lookup_order).getVisibility());
        EditText orderNumber = orderBox.findViewById(R.id.order_number);
        // This number fails the lookup button's check, so the field itself carries the
        // invalid_order_number error.
        orderNumber.setText("1234.5678-90");
        orderBox.findViewById(R.id.order_number_loop).performClick();
        assertEquals(activity.getString(R.string.invalid_order_number), orderNumber.getError().toString());

        // leaving shows the options; "too expensive" opens the one-time offer
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shown(activity, "RedeemOptionsDialog").findViewById(R.id.btn_expensive).performClick();
        // The shadow records the intent started by btn_expensive instead of launching it, and
        // getNextStartedActivity returns it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneTimeOfferActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AccessChecker.isPremium());
    }

    @Test
    public void theOrderBoxClosesWhenThePageIsRecreated() {
        // Keeping the controller lets the same page be recreated later, as on a configuration
        // change.
        ActivityController<PurchaseActivity> page = Robolectric.buildActivity(PurchaseActivity.class).setup();
        page.get().findViewById(R.id.checkout_restore_button).performClick();
        shown(page.get(), "OrderNotFoundDialog");
        // Recreate rebuilds the fragment manager from saved state; the order box must not be
        // restored with it.
        page.recreate();
        idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("OrderNotFoundDialog"));
    }

    @Test
    public void offersShowTheirFeaturesAndACancelledPurchaseStaysFree() {
        OneTimeOfferActivity oneTime = Robolectric.setupActivity(OneTimeOfferActivity.class);
        // The offer's timer is cancelled before idling so nothing it scheduled runs while the
        // looper drains.
        oneTime.timer.cancel();
        idle();
        assertEquals(oneTime.getString(R.string.checkout_feature_1),
                ((TextView) oneTime.findViewById(R.id.text_feature_1)).getText().toString());
        // A cancelled result with no data is delivered straight to the activity, which must still
        // record the free licence.
        oneTime.onActivityResult(777, Activity.RESULT_CANCELED, null);
        assertEquals("free", prefs(oneTime, "pref_licence_type"));

        // nextProduct 2 selects the second three-payment product, as the assertion on
        // selectedProductId shows.
        Intent second = new Intent(ApplicationProvider.getApplicationContext(), Offer3PaymentsActivity.class)
                .putExtra("nextProduct", 2);
        Offer3PaymentsActivity threePayments = Robolectric.buildActivity(Offer3PaymentsActivity.class, second).setup().get();
        threePayments.slideTimer.cancel();
        assertEquals("isave.money.3payment.second", threePayments.selectedProductId);
        threePayments.onActivityResult(777, Activity.RESULT_CANCELED, null);
        assertEquals("free", prefs(threePayments, "pref_licence_type"));
        assertFalse(AccessChecker.isPremium());
    }

    @Test
    public void thanksConsumeAndUpgradeBox() {
        ThanksActivity thanks = Robolectric.setupActivity(ThanksActivity.class);
        assertEquals(thanks.getString(R.string.order_thanks_confirm), thanks.getSupportActionBar().getTitle().toString());

        ConsumePurchaseActivity consume = Robolectric.setupActivity(ConsumePurchaseActivity.class);
        // Continuing leaves the licence free and opens an alert dialog; its positive button
        // finishes the activity once the looper drains.
        consume.findViewById(R.id.continue_button).performClick();
        assertEquals("free", prefs(consume, "pref_licence_type"));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(consume.isFinishing());

        // the upgrade box names the feature asked for; "upgrade" opens the checkout
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The dialog takes its host in the constructor and reads the feature number from its
        // arguments; feature 5 must show the unlock_bluetooth_sync text.
        AskUpgradeDialog box = new AskUpgradeDialog(host);
        Bundle args = new Bundle();
        args.putInt("feature", 5);
        box.setArguments(args);
        box.show(host.getSupportFragmentManager(), "askUpgradeDialog");
        Dialog dialog = shown(host, "askUpgradeDialog");
        assertEquals(host.getString(R.string.unlock_bluetooth_sync),
                ((TextView) dialog.findViewById(R.id.upgrade_message)).getText().toString());
        // upgrade_now starts UnlockFeaturesActivity from the host, and the host's shadow records
        // that start.
        dialog.findViewById(R.id.upgrade_now).performClick();
        assertEquals(UnlockFeaturesActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
