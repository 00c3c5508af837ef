package app.core.shared.category;

import android.widget.RadioGroup;

import com.welrotor.diamondcoming.isavemoney.R;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/** The amount's label follows the type: a budgeted amount for an expense, an expected one for an income. */
public final class CategoryTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final NewCategoryFragment fragment;

    public CategoryTypeListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.typeExpense) {
            fragment.amountLabel.setText(fragment.getString(R.string.budget_form_expend));
        } else if (checkedId == R.id.typeIncome) {
            fragment.amountLabel.setText(fragment.getString(R.string.budget_form_income));
        }
    }
}
