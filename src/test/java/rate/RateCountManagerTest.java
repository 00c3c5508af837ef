/*
 * Robolectric tests that RateCountManager allows the rate prompt while its stored count is below 3
 * and raises that count on each showing. They also check that it seeds the count from a stored
 * session number but keeps a count already stored. Both values are written and read through
 * prefs.a under the keys rate_ui_count and rate_session_number.
 */
package rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zipoapps.premiumhelper.c_2;

import config.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rate prompt's count: shown at most the configured number of times (3). */
@RunWith(RobolectricTestRunner.class)
public class RateCountManagerTest {
    private c_2 prefs;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        prefs = new c_2(context);
    }

    @Test
    public void promptShowsUntilItHasBeenShownTheMaximumNumberOfTimes() {
        RateCountManager manager = new RateCountManager(new AdInfo(), prefs);
        for (int shown = 0; shown < 3; shown++) {
            assertTrue(manager.canShowRateDialog());
            manager.onRateUiShown();
        }
        assertFalse(manager.canShowRateDialog());
        assertEquals(3, prefs.a.getInt("rate_ui_count", 0));
    }

    @Test
    public void countStartsFromOneForEveryThreeSessionsBefore() {
        // Seven earlier sessions give a starting count of 2, one for each full three, so a single
        // showing reaches the limit of 3.
        prefs.a.edit().putInt("rate_session_number", 7).commit();
        RateCountManager manager = new RateCountManager(new AdInfo(), prefs);
        assertEquals(2, prefs.a.getInt("rate_ui_count", 0));
        assertTrue(manager.canShowRateDialog());
        manager.onRateUiShown();
        assertFalse(manager.canShowRateDialog());
    }

    @Test
    public void anExistingCountIsKept() {
        // Session number 0 would seed no count, so the blocked prompt can only come from the
        // stored 3.
        prefs.a.edit().putInt("rate_ui_count", 3).putInt("rate_session_number", 0).commit();
        assertFalse(new RateCountManager(new AdInfo(), prefs).canShowRateDialog());
    }
}
