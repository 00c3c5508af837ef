/*
 * Adds the support fragment to the tools host with commitNow, so its views exist at once. Each
 * button's effect is then checked through the host's recorded started activities, read one per
 * click.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.pelrivel.helpcenter.HelpCenterActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older support page in the tools host: unpaid it offers the upgrade; its buttons open the help center and share the app. */
@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

    @Test
    public void supportPageOffersTheUpgradeAndOpensHelpAndSharing() {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        SupportFragment page = new SupportFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // With no purchase recorded, the premium button stays hidden while the upgrade button
        // leads to checkout.
        assertEquals(View.GONE, page.premiumButton.getVisibility());
        page.upgradeButton.performClick();
        assertEquals(UnlockFeaturesActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        page.faqsButton.performClick();
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        page.facebookShareButton.performClick();
        // Sharing goes through a chooser, so the shared text sits under EXTRA_TEXT of the inner
        // intent in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals("https://share-link.example/app",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Only the resource text with its [version] placeholder removed is compared, so any
        // version number passes.
        assertTrue(page.versionText.getText().toString().startsWith(host.getString(R.string.about_isave_money_vesion).replace("[version]", "")));
    }
}
