package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.access.AccessChecker;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A premium feature asked for while unpaid stays locked and offers the upgrade (the checkout). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorTest {

    @Test
    public void lockedFeatureOffersTheUpgrade() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        if (!AccessChecker.isPremium()) {
            BackgroundExecutor.promptUpgrade(activity);
        }

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnlockFeaturesActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(AccessChecker.hasAccess());
    }
}
