/*
 * Starts the help center activity from the about screen, building the intent from the fragment's
 * context and launching it through the hosting activity, but only while the fragment's
 * isClickAllowed check passes.
 */
package app.settings3;

import android.content.Intent;
import android.view.View;

import com.pelrivel.helpcenter.HelpCenterActivity;

/**
 * The about screen's help button: the help center.
 */
public final class AboutHelpClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutHelpClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isClickAllowed()) {
            fragment.requireActivity().startActivity(new Intent(fragment.getContext(), HelpCenterActivity.class));
        }
    }
}
