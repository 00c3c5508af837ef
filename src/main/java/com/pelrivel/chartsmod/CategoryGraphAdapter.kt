/*
 * Binds each category to a chart row: its name, its formatted spending with its rounded share of
 * total, and a bar sized by its spending against maxValue. CategoryChartItemComparator orders
 * categories with the largest spending first.
 */
package com.pelrivel.chartsmod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backup2.Category
import app.format.FormatUtils
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.welrotor.diamondcoming.isavemoney.R

/** Largest spending first. */
class CategoryChartItemComparator : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int = compareValues(b.spent, a.spent)
}

/**
 * CategoryGraphFragment's rows: a category's name, its spending (spent) and its share of the total,
 * over a bar whose length is its spending against the largest one, in a chart chartWidth wide.
 */
class CategoryGraphAdapter(
    val items: ArrayList<Category>,
    val context: Context,
    val maxValue: Double?,
    val total: Double?,
    val chartWidth: Int
) : RecyclerView.Adapter<CategoryGraphAdapter.Holder>() {
    private val locale = CurrencyUtils.toLocale(AppPreferences(context).currency)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.category_graph_name)
        val value: TextView = view.findViewById(R.id.category_graph_value)
        val bar: View = view.findViewById(R.id.category_graph_bar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.category_graph_row, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A null or zero total gives 0% instead of dividing by zero. For example, spent 25 of a
        // total of 200 is 12.5, which Math.round shows as 13%.
        val share = if (total == null || total == 0.0) 0.0 else item.spent / total * 100.0
        holder.name.text = item.name
        holder.value.text = FormatUtils.formatAmount(item.spent, locale) + " (" + Math.round(share) + "%)"
        val max = maxValue ?: 0.0
        // The width is spent divided by max, times chartWidth, then truncated: 50 of a max of 200
        // in 400 px gives 100 px. A null or non-positive max gives an empty bar.
        holder.bar.layoutParams.width = if (max <= 0.0) 0 else (item.spent / max * chartWidth).toInt()
        // Changing the layoutParams width alone does not lay the bar out again, so a layout pass
        // is requested.
        holder.bar.requestLayout()
    }
}
