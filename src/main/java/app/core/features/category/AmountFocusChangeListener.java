package app.core.features.category;

import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;

import app.util.ValueUtils;

/** A zero amount is cleared when the field takes focus, so the user types without deleting "0". */
public final class AmountFocusChangeListener implements View.OnFocusChangeListener {
    public final NewCategoryActivity activity;

    public AmountFocusChangeListener(NewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && ValueUtils.toDoubleOrZero(activity.amountInput.getText().toString().trim()) == 0) {
            activity.amountInput.setText("");
        }
    }
}
