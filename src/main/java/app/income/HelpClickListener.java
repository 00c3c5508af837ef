/*
 * Each click starts the help center activity from the income form.
 */
package app.income;

import android.content.Intent;
import android.view.View;

import com.pelrivel.helpcenter.HelpCenterActivity;

/** The hint under the income form opens the help center. */
public final class HelpClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public HelpClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment's host activity supplies the intent's context.
        fragment.startActivity(new Intent(fragment.getActivity(), HelpCenterActivity.class));
    }
}
