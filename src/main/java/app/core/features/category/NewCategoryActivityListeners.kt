package app.core.features.category

import android.os.Bundle
import android.view.View
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity
import com.pelrivel.sharedfeatures.pickFromList
import com.welrotor.diamondcoming.isavemoney.R

// The listeners of the older category form (NewCategoryActivity), one class a job; those it shares
// with the older expense form stand in NewExpenseActivityListeners and NewExpenseFragmentListeners.

/** Clears the title's error on any focus change. */
class TitleFocusChangeListener(private val activity: NewCategoryActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) = activity.validateField(activity.titleLayout)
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
