/*
 * Shows or hides the extra-options section and stores the new state both on the form and in app
 * settings.
 */
package expenseform;

import android.view.View;

public final class ExpandToggleListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public ExpandToggleListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        // Any state other than VISIBLE, including INVISIBLE, takes the expand branch. Each branch
        // updates the layout, the form flag and the saved setting together so they stay in step.
        if (form.moreOptionsLayout.getVisibility() == View.VISIBLE) {
            form.moreOptionsLayout.setVisibility(View.GONE);
            form.setMoreOptionsVisible(false);
            form.appSettings.setMoreOptionsExpanded(false);
        } else {
            form.moreOptionsLayout.setVisibility(View.VISIBLE);
            form.setMoreOptionsVisible(true);
            form.appSettings.setMoreOptionsExpanded(true);
        }
    }
}
