/*
 * Clears the title field's error on every focus change, gained or lost, and hides the view with
 * that id only when focus is gained.
 */
package app.income;

import android.view.View;
import android.widget.TextView;

public final class ErrorClearFocusListener implements View.OnFocusChangeListener {
    public final NewIncomeFragment fragment;

    public ErrorClearFocusListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        NewIncomeFragment fragment = this.fragment;
        fragment.titleInput.setError(null);
        if (hasFocus) {
            ((TextView) fragment.rootView.findViewById(2131363665)).setVisibility(View.GONE);
        }
    }
}
