/*
 * Clears the error shown on a SubCategoryFragment's title input each time the view this listener
 * is attached to gains or loses focus.
 */
package app.budget.section;

import android.view.View;
import android.widget.TextView;

public final class ClearErrorOnFocusListener implements View.OnFocusChangeListener {

    public final SubCategoryFragment fragment;

    public ClearErrorOnFocusListener(SubCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        /*
         * Remove the previous error message whenever the focus changes.
         */
        TextView titleInput = fragment.titleInput;
        // A fragment without a title input is skipped, so the listener does nothing then.
        if (titleInput != null) {
            titleInput.setError(null);
        }
    }
}
