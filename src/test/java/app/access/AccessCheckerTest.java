/*
 * Checks that AccessChecker's two answers follow the Purchases purchased flag and are opposite to
 * each other, both while unpaid and once paid.
 */
package app.access;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zipoapps.premiumhelper.Purchases;

import org.junit.After;
import org.junit.Test;

/** The premium gate: locked while nothing is bought, open once premium is. */
public class AccessCheckerTest {

    /**
     * The purchased flag is static, so it is reset after every test to leave later tests unpaid.
     */
    @After
    public void unpaid() {
        Purchases.setPurchased(false);
    }

    @Test
    public void premiumFeaturesStayLockedWhileUnpaid() {
        assertFalse(AccessChecker.hasAccess());
        assertTrue(AccessChecker.isRestricted());
    }

    @Test
    public void premiumFeaturesOpenOncePaid() {
        Purchases.setPurchased(true);
        assertTrue(AccessChecker.hasAccess());
        assertFalse(AccessChecker.isRestricted());
    }
}
