/*
 * Clears any error shown on the fragment's category input whenever focus changes on the bound
 * view, whether the view gains or loses focus.
 */
package app.budget.section;

import android.view.View;

public final class FocusErrorClearListener implements View.OnFocusChangeListener {
    public final NewSectionFragment fragment;
    public FocusErrorClearListener(NewSectionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        fragment.categoryInput.setError(null);
    }
}
