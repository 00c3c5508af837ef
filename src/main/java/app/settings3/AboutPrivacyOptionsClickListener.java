package app.settings3;

import android.view.View;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The about screen's privacy options button (shown only where a consent form is needed).
 */
public final class AboutPrivacyOptionsClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutPrivacyOptionsClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isClickAllowed()) {
            PremiumHelper.getInstance().showPrivacyOptions(fragment.requireActivity());
        }
    }
}
