/*
 * Robolectric test that choosing the estimator from the main screen's drawer starts the checkout
 * activity while the app is unpaid, and starts the estimator itself once Purchases reports a
 * purchase.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.EstimatorActivity;
import com.zipoapps.premiumhelper.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A premium feature asked for from the main screen: while unpaid it offers the upgrade (the checkout) and stays locked. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorTest {

    @After
    public void unpaid() {
        // The purchase state is set through a static call that outlives the test's activity, so it
        // is reset here even when an assertion fails, which keeps other tests unpaid.
        Purchases.setPurchased(false);
    }

    @Test
    public void lockedFeatureOffersTheUpgrade() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs the work posted to the main looper during startup before any item is chosen.
        shadowOf(Looper.getMainLooper()).idle();

        main.onItemSelected(173, null); // the drawer's estimator (premium)
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // activity started after paying.
        assertEquals(UnlockFeaturesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Purchases.setPurchased(true);
        main.onItemSelected(173, null);
        assertEquals(EstimatorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
