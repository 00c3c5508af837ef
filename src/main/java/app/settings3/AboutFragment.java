/*
 * Shows the About screen: onCreateView inflates the layout, and onViewCreated finds the buttons
 * and gives each one a click listener that receives this fragment. onResume then swaps the upgrade
 * and restore buttons according to the access check. lastClickTime is shared state behind
 * isClickAllowed, a public 500 ms gate reachable through the fragment.
 */
package app.settings3;

import app.access.AccessChecker;
import app.navigation.BaseFragment;

import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.PremiumHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AboutFragment extends BaseFragment {
    public Button upgradeButton;
    public Button restoreButton;
    /**
     * Starts at 0, so the first isClickAllowed call passes, because the current epoch time is far
     * more than 500 ms past zero.
     */
    public long lastClickTime = 0;

    // Lets a click through only if more than 500 ms passed since the last accepted one.
    public final boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: after a click accepted at 1000, a click at 1400 gives 400, which is not over
        // 500, so it is refused and the stamp stays 1000. A click at 1501 gives 501 and passes,
        // because refused clicks never move the stamp.
        if (currentTimeMillis - this.lastClickTime <= 500) {
            return false;
        }
        this.lastClickTime = currentTimeMillis;
        return true;
    }

    @Override // app.navigation.BaseFragment
    public final String getTitleText() {
        return "AboutFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. With access the upgrade button shows
        // and restore hides; without access it is the reverse. On each resume without access, the
        // restore listener is set again, replacing the earlier one.
        if (AccessChecker.hasAccess()) {
            this.upgradeButton.setVisibility(0);
            this.restoreButton.setVisibility(8);
            return;
        }
        this.upgradeButton.setVisibility(8);
        this.restoreButton.setVisibility(0);
        this.restoreButton.setOnClickListener(new AboutContactClickListener(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Button rateButton = view.findViewById(R.id.button_restore);
        Button privacyOptionsButton = view.findViewById(R.id.button_open_action_transfer);
        Button shareButton = view.findViewById(R.id.button_share);
        Button contactButton = view.findViewById(R.id.button_main);
        TextView aboutText = view.findViewById(R.id.about_txt);
        // Unlike the other buttons, these two are kept in fields because onResume uses them again
        // on each resume. Android runs onViewCreated before onResume, so they are set by then.
        this.upgradeButton = (Button) view.findViewById(R.id.button_upgrade);
        this.restoreButton = (Button) view.findViewById(R.id.button_restore_purchase);
        Button helpButton = view.findViewById(R.id.button_settings_action_budget);
        Button privacyPolicyButton = view.findViewById(R.id.button_add_row);
        Button termsButton = view.findViewById(R.id.button_keypad);
        setHasOptionsMenu(true);
        backHandler.onPermissionsResult(new int[0]);
        backHandler.setActionBarTitle(getString(R.string.title_about), false);
        rateButton.setOnClickListener(new AboutRateClickListener(this));
        shareButton.setOnClickListener(new AboutShareClickListener(this));
        contactButton.setOnClickListener(new AboutContactClickListener(this));
        aboutText.setOnClickListener(new AboutOnboardingClickListener(this));
        helpButton.setOnClickListener(new AboutHelpClickListener(this));
        // The privacy options button is shown and wired only when this check passes. Otherwise it is
        // hidden with no listener.
        if (PremiumHelper.getInstance().isPrivacyOptionsRequired()) {
            privacyOptionsButton.setVisibility(0);
            privacyOptionsButton.setOnClickListener(new AboutPrivacyOptionsClickListener(this));
        } else {
            privacyOptionsButton.setVisibility(8);
        }
        privacyPolicyButton.setOnClickListener(new AboutPrivacyPolicyClickListener(this));
        termsButton.setOnClickListener(new AboutTermsClickListener(this));
    }
}
