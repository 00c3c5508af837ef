package app.core.shared.category

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment
import com.pelrivel.sharedfeatures.pickFromList
import com.welrotor.diamondcoming.isavemoney.R

// The listeners of the older category form fragment (NewCategoryFragment), one class a job; those it
// shares with the older expense form stand in NewExpenseActivityListeners and NewExpenseFragmentListeners.

/** Clears the title's error on any focus change. */
class TitleFocusListener(private val fragment: NewCategoryFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        fragment.titleInput.error = null
    }
}

/** The suggestion button lists the sample category names (action 89); the one picked ("key", its position) becomes the title. */
class SuggestionClickListener(private val fragment: NewCategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        NewCategoryFragment.animator.setTarget(v)
        NewCategoryFragment.animator.start()
        val args = Bundle()
        args.putParcelableArrayList("listItems", fragment.categoryItems)
        args.putInt("action", 89)
        args.putInt("cancelButton", R.string.cancel_text)
        pickFromList(fragment.childFragmentManager, args, "suggestions") {
            fragment.titleInput.setText(fragment.categoryItems[it.getLong("key").toInt()].name)
            fragment.titleInput.error = null
        }
    }
}

/** The amount's label follows the type: a budgeted amount for an expense, an expected one for an income. */
class CategoryTypeListener(private val fragment: NewCategoryFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.typeExpense) {
            fragment.amountLabel.text = fragment.getString(R.string.budget_form_expend)
        } else if (checkedId == R.id.typeIncome) {
            fragment.amountLabel.text = fragment.getString(R.string.budget_form_income)
        }
    }
}
