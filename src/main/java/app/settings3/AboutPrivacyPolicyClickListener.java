/*
 * Shows the premium helper's privacy policy in the about screen's hosting activity, but only when
 * the fragment's isClickAllowed check passes; a blocked click is silently ignored.
 */
package app.settings3;

import android.view.View;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The about screen's privacy policy button.
 */
public final class AboutPrivacyPolicyClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutPrivacyPolicyClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isClickAllowed()) {
            PremiumHelper.getInstance().showPrivacyPolicy(fragment.requireActivity());
        }
    }
}
