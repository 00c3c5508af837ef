/*
 * Shows the collection section of the payee form while its checkbox is checked, and hides it
 * otherwise.
 */
package app.payee.ui;

import android.view.View;
import android.widget.CompoundButton;

public final class CollectionVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public final PayeeFragment fragment;

    public CollectionVisibilityListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            fragment.collectionLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden section takes no space in the form.
            fragment.collectionLayout.setVisibility(View.GONE);
        }
    }
}
