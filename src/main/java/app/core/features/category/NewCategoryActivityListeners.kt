package app.core.features.category

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.settings.AppPreferences
import com.pelrivel.sharedfeatures.askSpeech
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity
import com.pelrivel.sharedfeatures.clearZeroOnFocus
import com.pelrivel.sharedfeatures.openCalculator
import com.pelrivel.sharedfeatures.pickFromList
import com.pelrivel.sharedfeatures.showHelp
import com.welrotor.diamondcoming.isavemoney.R

// The listeners of the older category form (NewCategoryActivity), one class a job.

/** The clear button beside the category title empties it. */
class ClearInputClickListener(private val activity: NewCategoryActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.titleInput.setText("")
}

/** The clear button beside the title shows only while the title holds text. */
class TitleTextWatcher(private val activity: NewCategoryActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        activity.clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** Clears the title's error on any focus change. */
class TitleFocusChangeListener(private val activity: NewCategoryActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) = activity.validateField(activity.titleLayout)
}

/** A zero amount is cleared when the field takes focus. */
class AmountFocusChangeListener(private val activity: NewCategoryActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) = clearZeroOnFocus(activity.amountInput, hasFocus)
}

/** The microphone asks a speech recognizer for the title (request 22). */
class SpeechClickListener(private val activity: NewCategoryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        NewCategoryActivity.alphaAnimatorSet.setTarget(v)
        NewCategoryActivity.alphaAnimatorSet.start()
        askSpeech(activity::startActivityForResult)
    }
}

/** The suggestion button lists the sample category names (action 89); the one picked comes back to onNotice. */
class SuggestionClickListener(private val activity: NewCategoryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        NewCategoryActivity.alphaAnimatorSet.setTarget(v)
        NewCategoryActivity.alphaAnimatorSet.start()
        val args = Bundle()
        args.putParcelableArrayList("listItems", activity.searchItems)
        args.putInt("action", 89)
        args.putInt("cancelButton", R.string.cancel_text)
        pickFromList(activity.supportFragmentManager, args, "suggestions", activity::onNotice)
    }
}

/** The calculator opens on the typed amount; its result replaces the amount. */
class CalculatorClickListener(private val activity: NewCategoryActivity) : View.OnClickListener {
    override fun onClick(v: View) = openCalculator(activity, activity.supportFragmentManager, activity.amountInput, 64) {
        activity.amountInput.setText(it.getString("value"))
    }
}

/** The help panel's close button hides it for good (pref_help_category off). */
class DismissHelpClickListener(private val activity: NewCategoryActivity, private val preferences: AppPreferences) : View.OnClickListener {
    override fun onClick(v: View) = showHelp(preferences, "pref_help_category", false, activity.helpLayout, activity.needHelpText)
}

/** The need-help link brings the help panel back (pref_help_category on). */
class NeedHelpClickListener(private val activity: NewCategoryActivity, private val preferences: AppPreferences) : View.OnClickListener {
    override fun onClick(v: View) = showHelp(preferences, "pref_help_category", true, activity.helpLayout, activity.needHelpText)
}
