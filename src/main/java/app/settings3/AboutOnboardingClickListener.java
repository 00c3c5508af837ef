/*
 * Restarts the onboarding screens from the about screen when the fragment allows the click. The
 * intent carries hasExit set to true, and the fragment itself, rather than its activity, starts
 * it; a blocked click does nothing.
 */
package app.settings3;

import android.content.Intent;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.onboarding.OnboardingActivity;

/**
 * The about text: the introduction again, with a way out ("hasExit").
 */
public final class AboutOnboardingClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutOnboardingClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isClickAllowed()) {
            Intent intent = new Intent(fragment.getActivity(), OnboardingActivity.class);
            intent.putExtra("hasExit", true);
            fragment.startActivity(intent);
        }
    }
}
