package t8;

import android.app.Activity;
import android.view.View;

/**
 * Cancel button of the PIN screen: leaves without storing a PIN.
 */
public final class DefaultClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        ((Activity) view.getContext()).finish();
    }
}
