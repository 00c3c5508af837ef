/*
 * Shows a chart legend as a vertical list of rows, each with a coloured circle and a label. The
 * constructor inflates the container once, and setLegendList rebuilds the rows from a list of
 * legend entries on each call.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.components.LegendEntry
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.utilscommun.views.CircleColorView

class LegendDisplayWidget(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    lateinit var displayView: LinearLayout

    init {
        this.orientation = VERTICAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot set to true, inflate returns the root, so displayView is this widget
        // itself.
        displayView = inflater.inflate(R.layout.widget_chart_display_legend, this, true) as LinearLayout
    }

    fun setLegendList(entries: List<LegendEntry>) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Existing rows are removed first, so repeated calls replace the rows rather than append
        // to them.
        displayView.removeAllViews()
        for (entry in entries) {
            // Entries whose label is null, empty or whitespace-only get no row.
            if (entry.label != null && entry.label?.trim()?.isNotEmpty() == true) {
                val holder = inflater.inflate(
                    R.layout.layout_chart_display_legend,
                    null
                )
                holder.findViewById<TextView>(R.id.labelTextView).text = entry.label
                holder.findViewById<CircleColorView>(R.id.colorView).setColor(entry.formColor)
                displayView.addView(holder)
            }
        }
    }
}
