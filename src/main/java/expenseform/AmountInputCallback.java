/*
 * Handles the digits-input dialog for the amount: it writes the entered value into the form's
 * amount field or sends the user to the upgrade screen.
 */
package expenseform;

import app.access.AccessChecker;

import app.ui.listeners.DigitsInputFragment;

import app.util.CurrencyUtils;

public final class AmountInputCallback implements DigitsInputFragment.Listener {
    public final NewExpenseFragment form;

    public AmountInputCallback(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onValueEntered(String text) {
        // The decimal places come from the currency set in app settings, so the same input text
        // can be shown with a different number of decimals per currency.
        form.amountField.setText(CurrencyUtils.formatNumber(
                CurrencyUtils.getFractionDigits(form.appSettings.getCurrency()),
                text));
    }

    @Override
    public void onProRequired() {
        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity.
        AccessChecker.open(form.requireActivity(), "goPro");
    }
}
