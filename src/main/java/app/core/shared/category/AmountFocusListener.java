package app.core.shared.category;

import android.view.View;

import app.util.ValueUtils;
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/** A zero amount is cleared when the field takes focus, so the user types without deleting "0". */
public final class AmountFocusListener implements View.OnFocusChangeListener {
    public final NewCategoryFragment fragment;

    public AmountFocusListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && ValueUtils.toDoubleOrZero(fragment.amountInput.getText().toString().trim()) == 0) {
            fragment.amountInput.setText("");
        }
    }
}
