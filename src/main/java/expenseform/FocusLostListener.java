/*
 * Calls form.onFocusLost when a watched view loses focus. Gaining focus is ignored.
 */
package expenseform;

import android.view.View;

public final class FocusLostListener implements View.OnFocusChangeListener {
    public final NewExpenseFragment form;

    public FocusLostListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            form.onFocusLost();
        }
    }
}
