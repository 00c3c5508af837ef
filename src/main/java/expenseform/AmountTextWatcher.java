/*
 * Switches between the attachments layout and the add-photo button as the amount text changes.
 */
package expenseform;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class AmountTextWatcher implements TextWatcher {
    public final NewExpenseFragment form;

    public AmountTextWatcher(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        // Non-empty text hides attachmentsLayout and shows addPhotoButton. Null or empty text does
        // the reverse, so exactly one of the two is visible after each edit. The other two
        // callbacks do nothing.
        if (text != null && text.toString().length() > 0) {
            form.attachmentsLayout.setVisibility(View.GONE);
            form.addPhotoButton.setVisibility(View.VISIBLE);
        } else {
            form.attachmentsLayout.setVisibility(View.VISIBLE);
            form.addPhotoButton.setVisibility(View.GONE);
        }
    }
}
