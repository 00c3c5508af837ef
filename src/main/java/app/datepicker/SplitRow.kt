package app.datepicker

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.callbacks.DateButtonBinder
import app.dialogs.DatePickerFragment
import app.settings.AppPreferences
import com.welrotor.diamondcoming.isavemoney.R
import spinner.AccountItemAdapter
import java.util.Calendar

/** A split row asks its form to remove it, by its position. */
interface RemoveListener {
    fun onRemove(idx: Int)
}

/** A split row's amount changed: the form adds up the total again. */
interface SumListener {
    fun onSumChanged()
}

/**
 * One part of a split expense: its number, category, title, amount and date (picked within the
 * budget period, from startTime to endTime in milliseconds), and a button that removes it.
 */
class SplitRow(
    context: Context,
    inflater: LayoutInflater,
    container: ViewGroup,
    private val fragmentManager: FragmentManager,
    categoryAdapter: AccountItemAdapter,
    private val startTime: Long,
    private val endTime: Long
) {
    val rowView: View = inflater.inflate(R.layout.split_category_row, container, false)
    val labelNumber: TextView = rowView.findViewById(R.id.split_number)
    val spinnerCategory: Spinner = rowView.findViewById(R.id.split_category)
    val titleEdit: EditText = rowView.findViewById(R.id.split_title)
    val amountEdit: EditText = rowView.findViewById(R.id.split_amount)
    val dateButton: Button = rowView.findViewById(R.id.split_date)
    val calendar: Calendar = Calendar.getInstance()
    var position = 0
    var onRemove: RemoveListener? = null
    var onSumChange: SumListener? = null
    private val settings = AppPreferences(context)

    init {
        // A row starts today, moved into the budget period.
        calendar.timeInMillis = Math.min(Math.max(calendar.timeInMillis, startTime), endTime)
        spinnerCategory.adapter = categoryAdapter
        DateButtonBinder.bindDate(settings, calendar.timeInMillis, dateButton)
        rowView.findViewById<View>(R.id.split_remove).setOnClickListener { onRemove?.onRemove(position) }
        amountEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onSumChange?.onSumChanged()
            }
        })
        dateButton.setOnClickListener {
            val params = Bundle()
            params.putLong("current_date", calendar.timeInMillis)
            params.putLong("min_date", startTime)
            params.putLong("max_date", endTime)
            val picker = DatePickerFragment.newInstance(params)
            picker.listener = DatePickerFragment.DateSelectListener { picked ->
                calendar.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
                DateButtonBinder.bindDate(settings, calendar.timeInMillis, dateButton)
            }
            picker.show(fragmentManager, "split_date")
        }
    }
}
