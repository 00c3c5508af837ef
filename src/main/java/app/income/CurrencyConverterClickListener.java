/*
 * Each click opens the currency conversion dialog from the income form, telling it whether
 * AccessChecker grants access, and routes its result to a ProUpsellListener bound to the same
 * fragment.
 */
package app.income;

import android.os.Bundle;
import android.view.View;

import app.access.AccessChecker;
import app.ui.listeners.DigitsInputFragment;

/** The converter button opens the currency conversion dialog; its answer fills the amount. */
public final class CurrencyConverterClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public CurrencyConverterClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DigitsInputFragment dialog = new DigitsInputFragment(fragment.getContext(), AccessChecker.hasAccess());
        // An empty bundle is set, so the dialog always has arguments.
        dialog.setArguments(new Bundle());
        dialog.setListener(new ProUpsellListener(fragment));
        // Shown through the child fragment manager, so the dialog belongs to the income fragment.
        dialog.show(fragment.getChildFragmentManager(), "currencyConversion");
    }
}
