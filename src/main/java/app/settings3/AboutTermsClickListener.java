/*
 * Shows the premium helper's terms and conditions in the hosting activity; clicks are ignored
 * unless the fragment's isClickAllowed returns true.
 */
package app.settings3;

import android.view.View;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The about screen's terms and conditions button.
 */
public final class AboutTermsClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutTermsClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isClickAllowed()) {
            PremiumHelper.getInstance().showTermsAndConditions(fragment.requireActivity());
        }
    }
}
