@file:JvmName("ArrayUtils")
@file:JvmMultifileClass

package app.serialization

import android.content.res.Resources
import app.backup2.StringListHolder
import com.welrotor.diamondcoming.isavemoney.R

/** The titles that the income form's extras button offers to pick from (incomes_suggestions). */
fun loadCurrencies(resources: Resources): java.util.ArrayList<StringListHolder> {
    val list = java.util.ArrayList<StringListHolder>()
    for (title in resources.getStringArray(R.array.incomes_suggestions)) {
        val holder = StringListHolder()
        holder.label = title
        list.add(holder)
    }
    return list
}
