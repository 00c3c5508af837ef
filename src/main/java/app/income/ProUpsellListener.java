/*
 * Handles a digits input: an entered value is formatted with the currency's fraction digits and
 * written to the amount field, and a pro-only request launches the access check with the "goPro"
 * key.
 */
package app.income;

import app.ui.listeners.DigitsInputFragment;
import app.util.CurrencyUtils;

import app.access.AccessChecker;

public final class ProUpsellListener implements DigitsInputFragment.Listener {
    public final NewIncomeFragment fragment;

    public ProUpsellListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueEntered(String value) {
        NewIncomeFragment fragment = this.fragment;
        fragment.amountInput.setText(CurrencyUtils.formatNumber(CurrencyUtils.getFractionDigits(fragment.preferences.getCurrency()), value));
    }

    @Override
    public final void onProRequired() {
        AccessChecker.launch(this.fragment.getActivity(), "goPro");
    }
}
