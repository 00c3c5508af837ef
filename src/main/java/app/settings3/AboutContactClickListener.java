/*
 * Opens the premium helper's support e-mail for the about screen's hosting activity, but only when
 * the fragment reports that a click is allowed; otherwise the click does nothing.
 */
package app.settings3;

import android.view.View;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The about screen's contact and restore-purchase buttons: an e-mail to support.
 */
public final class AboutContactClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutContactClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isClickAllowed()) {
            PremiumHelper.getInstance().sendSupportEmail(fragment.requireActivity());
        }
    }
}
