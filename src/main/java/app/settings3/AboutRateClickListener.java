/*
 * Asks the premium helper to show its rate dialog, passing the hosting activity's support fragment
 * manager to host it; nothing happens unless the fragment's isClickAllowed returns true.
 */
package app.settings3;

import android.view.View;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The about screen's rate button: the premium helper's rate dialog.
 */
public final class AboutRateClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutRateClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isClickAllowed()) {
            PremiumHelper.getInstance().showRateDialog(fragment.requireActivity().getSupportFragmentManager());
        }
    }
}
