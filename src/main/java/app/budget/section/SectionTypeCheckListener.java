package app.budget.section;

import android.widget.RadioGroup;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Keeps the amount label in step with the income or expense radio choice.
 */
public final class SectionTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final NewSectionFragment section;

    public SectionTypeCheckListener(NewSectionFragment section) {
        this.section = section;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        /*
         * Update the type label based on the selected radio button.
         * One entry represents income, the other expense.
         */
        if (checkedId == R.id.newCategoryFragExpense) {
            // The button with id newCategoryFragExpense gets the income label, and
            // newCategoryFragExpense1 gets the expenditure label. Do not reorder these by their
            // ids.
            section.typeLabel.setText(section.getString(R.string.budget_form_income));
        } else if (checkedId == R.id.newCategoryFragExpense1) {
            section.typeLabel.setText(section.getString(R.string.budget_form_expend));
        }
    }
}
