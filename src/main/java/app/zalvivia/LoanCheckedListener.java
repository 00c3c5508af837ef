/*
 * Shows the loan section while the loan checkbox is ticked and hides it otherwise.
 */
package app.zalvivia;

import android.view.View;
import android.widget.CompoundButton;

public final class LoanCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PayeeFragment fragment;

    public LoanCheckedListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            fragment.loanLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden section takes up no layout space.
            fragment.loanLayout.setVisibility(View.GONE);
        }
    }
}
