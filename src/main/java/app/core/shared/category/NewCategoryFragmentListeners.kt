package app.core.shared.category

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import com.pelrivel.helpcenter.HelpCenterActivity
import com.pelrivel.sharedfeatures.askSpeech
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment
import com.pelrivel.sharedfeatures.clearZeroOnFocus
import com.pelrivel.sharedfeatures.openCalculator
import com.pelrivel.sharedfeatures.pickFromList
import com.welrotor.diamondcoming.isavemoney.R

// The listeners of the older category form fragment (NewCategoryFragment), one class a job.

/** The clear button beside the category title empties it. */
class ClearInputClickListener(private val fragment: NewCategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.titleInput.setText("")
}

/** The clear button beside the title shows only while the title holds text. */
class TitleTextWatcher(private val fragment: NewCategoryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        fragment.clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** Clears the title's error on any focus change. */
class TitleFocusListener(private val fragment: NewCategoryFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        fragment.titleInput.error = null
    }
}

/** A zero amount is cleared when the field takes focus. */
class AmountFocusListener(private val fragment: NewCategoryFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) = clearZeroOnFocus(fragment.amountInput, hasFocus)
}

/** The microphone asks a speech recognizer for the title (request 22). */
class SpeechClickListener(private val fragment: NewCategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        NewCategoryFragment.animator.setTarget(v)
        NewCategoryFragment.animator.start()
        askSpeech(fragment::startActivityForResult)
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

/** The calculator opens on the typed amount; its result replaces the amount. */
class CalculatorClickListener(private val fragment: NewCategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) = openCalculator(fragment.context, fragment.childFragmentManager, fragment.amountInput, 64) {
        fragment.amountInput.setText(it.getString("value"))
    }
}

/** The category form's need-help link opens the help center. */
class NeedHelpClickListener(private val fragment: NewCategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.startActivity(Intent(fragment.activity, HelpCenterActivity::class.java))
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
