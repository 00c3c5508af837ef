/*
 * Click listener whose onClick does nothing, so taps have no effect.
 */
package app.budget.preferences;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
