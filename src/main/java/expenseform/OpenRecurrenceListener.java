/*
 * Asks the form's back handler for request code 121 with no bundle whenever the view is clicked.
 */
package expenseform;

import android.view.View;

public final class OpenRecurrenceListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public OpenRecurrenceListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        // Opens the split form (121) with no arguments.
        form.backHandler.onFragmentResult(121, null);
    }
}
