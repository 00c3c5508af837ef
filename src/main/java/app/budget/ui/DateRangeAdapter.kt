/*
 * Feeds a RecyclerView a single header row: start and end date buttons, a mode button, an optional
 * save button and a divider. Callers change state through setDateRange and setModeEnabled, each of
 * which rebinds the row. Setting showDivider directly only takes effect at the next bind. Click
 * lambdas are handed from the constructor into the holder when it is created, and the buttons
 * invoke the holder's copies.
 */
package app.budget.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.welrotor.diamondcoming.isavemoney.R

/**
 * showModeButton is fixed for the adapter's lifetime and copied into every holder. modeEnabled can
 * change later through setModeEnabled.
 */
class DateRangeAdapter(
    val context: Context,
    val onStartDateClick: Function0<Unit>,
    val onEndDateClick: Function0<Unit>,
    val onModeClick: Function0<Unit>,
    val onSaveDateClick: Function0<Unit>,
    val showModeButton: kotlin.Boolean,
    @JvmField var modeEnabled: kotlin.Boolean
) : RecyclerView.Adapter<DateRangeAdapter.DateRangeViewHolder>() {
    var startDate = ""
    var endDate = ""
    var showDivider: kotlin.Boolean = false
    /**
     * Both dates are replaced together, then notifyDataSetChanged redraws the single row with the
     * new labels.
     */
    fun setDateRange(start: String, end: String) {
        startDate = start
        endDate = end
        notifyDataSetChanged()
    }

    /**
     * Besides storing the flag, this shows a long toast whose message differs for on and off. It
     * then rebinds, so the save button's icon follows the new state.
     */
    fun setModeEnabled(enabled: kotlin.Boolean) {
        modeEnabled = enabled
        val msgId = if (enabled) 2132018689 else 2132018690
        android.widget.Toast.makeText(context, context.getString(msgId), android.widget.Toast.LENGTH_LONG)
            .show()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // There is always exactly one row, so onBindViewHolder ignores position.
        return 1
    }

    override fun onBindViewHolder(holder: DateRangeViewHolder, position: Int) {
        val singleDateText = startDate
        val secondaryDateText = endDate
        val showDivider = showDivider
        val modeEnabled = modeEnabled

        // Date labels
        holder.startDateButton.text = singleDateText
        holder.endDateButton.text = secondaryDateText

        // Click listeners
        holder.startDateButton.setOnClickListener { holder.onStartDateClick.invoke() }
        holder.endDateButton.setOnClickListener { holder.onEndDateClick.invoke() }

        val modeBtn = holder.modeButton
        // The mode button is wired on every bind, whatever showModeButton says.
        modeBtn.setOnClickListener { holder.onModeClick.invoke() }

        // Save button
        val saveBtn = holder.saveButton
        // The save button's visibility depends on showModeButton, while its icon depends on
        // modeEnabled, with one drawable per state. When showModeButton is false, the button is
        // removed from layout and no listener is set.
        if (holder.showModeButton) {
            saveBtn.visibility = View.VISIBLE
            if (modeEnabled) {
                saveBtn.setImageResource(2131231276)
            } else {
                saveBtn.setImageResource(2131231275)
            }
            saveBtn.setOnClickListener { holder.onSaveDateClick.invoke() }
        } else {
            saveBtn.visibility = View.GONE
        }

        // Divider visibility
        val divider = holder.dividerLayout
        // Reads the local copy taken at the top of the bind, so the divider matches the field's
        // value at that moment.
        if (showDivider) {
            divider.visibility = View.VISIBLE
        } else {
            divider.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateRangeViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View = layoutInflater.inflate(2131558525, parent, false)
        return DateRangeViewHolder(
            view,
            onStartDateClick,
            onEndDateClick,
            onModeClick,
            onSaveDateClick,
            showModeButton
        )
    }

    /**
     * The view item holder class.
     */
    class DateRangeViewHolder(
        view: View, val onStartDateClick: Function0<Unit>,
        val onEndDateClick: Function0<Unit>,
        val onModeClick: Function0<Unit>,
        val onSaveDateClick: Function0<Unit>,
        val showModeButton: Boolean
    ) : RecyclerView.ViewHolder(view) {
        /**
         * The views are looked up once per holder. A layout lacking these ids, or holding other
         * view types under them, fails here with a cast exception.
         */
        val startDateButton = itemView.findViewById<View>(R.id.txt_date) as Button
        val endDateButton = itemView.findViewById<View>(R.id.btn_calendarEnd) as Button
        val modeButton = itemView.findViewById<View>(R.id.btn_mode) as ImageButton
        val saveButton = itemView.findViewById<View>(R.id.btn_save) as ImageButton
        val dividerLayout = view.findViewById<View>(R.id.rl_divider) as RelativeLayout
    }
}
