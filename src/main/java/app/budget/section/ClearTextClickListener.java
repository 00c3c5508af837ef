/*
 * Empties the category text field of its fragment on each click.
 */
package app.budget.section;

import android.view.View;

public final class ClearTextClickListener implements View.OnClickListener {
    public final NewSectionFragment fragment;
    public ClearTextClickListener(NewSectionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        fragment.categoryInput.setText("");
    }
}
