/*
 * Toggles the extra options section, with the button state and the moreFormOptions preference set
 * to match the new visibility.
 */
package app.income;

import android.view.View;

public final class ToggleVisibilityListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public ToggleVisibilityListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NewIncomeFragment fragment = this.fragment;
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so a tap opens the
        // section.
        if (fragment.moreOptionsLayout.getVisibility() == View.VISIBLE) {
            fragment.moreOptionsLayout.setVisibility(View.GONE);
            fragment.updateMoreOptionsButton(false);
            fragment.preferences.setMoreFormOptions(false);
            return;
        }
        fragment.moreOptionsLayout.setVisibility(View.VISIBLE);
        fragment.updateMoreOptionsButton(true);
        fragment.preferences.setMoreFormOptions(true);
    }
}
