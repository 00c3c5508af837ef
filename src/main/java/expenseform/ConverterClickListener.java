/*
 * Opens a digits-input dialog from the form's converter button and returns the entered amount to
 * this same form through an AmountInputCallback.
 */
package expenseform;

import android.os.Bundle;
import android.view.View;

import app.access.AccessChecker;
import app.ui.listeners.DigitsInputFragment;

/** The expense form's converter button: the currency converter, whose amount goes to the form. */
public final class ConverterClickListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public ConverterClickListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        // Access is checked at each click, so a change in access applies the next time the dialog
        // opens.
        DigitsInputFragment dialog = new DigitsInputFragment(form.requireContext(), AccessChecker.hasAccess());
        dialog.setArguments(new Bundle());
        // The callback keeps its own reference to the form.
        dialog.setListener(new AmountInputCallback(form));
        dialog.show(form.getChildFragmentManager(), "currencyConversion");
    }
}
