/*
 * Swaps two views by whether a watched field is empty: null or empty text shows budgetLayout and
 * hides helpIcon, and any text does the opposite.
 */
package app.income;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class TextEmptyWatcher implements TextWatcher {
    public final NewIncomeFragment fragment;

    public TextEmptyWatcher(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        NewIncomeFragment fragment = this.fragment;
        // Length is checked without trimming, so a field holding only spaces counts as non-empty
        // and hides budgetLayout.
        if (editable == null || editable.toString().length() <= 0) {
            fragment.budgetLayout.setVisibility(View.VISIBLE);
            fragment.helpIcon.setVisibility(View.GONE);
            return;
        }
        fragment.budgetLayout.setVisibility(View.GONE);
        fragment.helpIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
