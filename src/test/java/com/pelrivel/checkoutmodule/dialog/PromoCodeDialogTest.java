/*
 * Opens the promo code dialog from Fr_Purchase's btn_promocode and types two codes into it. A
 * known code shows the discount text and selects the limited offer product. An unknown code hides
 * the discount and falls back to the premium product. Saving closes the dialog, leaves the page's
 * discount price hidden and keeps premium locked.
 */
package com.pelrivel.checkoutmodule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.access.AccessChecker;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.pelrivel.checkoutmodule.fragments.Fr_Purchase;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The purchase page's promo code: a code that the dialog doesn't know gives no discount and selects the full price. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeDialogTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnknownCodeIsRefused() {
        UnlockFeaturesActivity activity = Robolectric.setupActivity(UnlockFeaturesActivity.class);
        idle();
        Fr_Purchase page = (Fr_Purchase) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        page.getView().findViewById(R.id.btn_promocode).performClick();
        idle();
        // The dialog is added to the page's child fragment manager, not the activity's, so it is
        // looked up there.
        PromoCodeDialog dialog = (PromoCodeDialog) page.getChildFragmentManager().findFragmentByTag("PromoCodeDialog");

        // The assertions follow setText with no looper drain, so the dialog must react to each
        // text change as it happens.
        dialog.promoCodeField.setText("loveit");
        assertEquals(View.VISIBLE, dialog.discountText.getVisibility());
        assertEquals("isave.money.limited.offer", dialog.getOfferCode());

        dialog.promoCodeField.setText("FREEPLEASE");
        assertEquals(View.GONE, dialog.discountText.getVisibility());
        assertEquals("isave.money.premium", dialog.getOfferCode());
        // Saving with the unknown code removes the dialog from the page's child fragment manager
        // once the looper drains.
        dialog.saveButton.performClick();
        idle();

        assertNull(page.getChildFragmentManager().findFragmentByTag("PromoCodeDialog"));
        assertEquals(View.GONE, page.discountPriceText.getVisibility());
        assertFalse(AccessChecker.isPremium());
    }
}
