/*
 * Each tap starts the help center activity from the hosting fragment's activity.
 */
package app.budget.section;

import android.content.Intent;
import android.view.View;

import com.pelrivel.helpcenter.HelpCenterActivity;

/** The category form's help line opens the help center. */
public final class HelpClickListener implements View.OnClickListener {
    public final NewSectionFragment fragment;

    public HelpClickListener(NewSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment's activity is both the context for the explicit intent and the activity
        // that starts it.
        fragment.getActivity().startActivity(new Intent(fragment.getActivity(), HelpCenterActivity.class));
    }
}
