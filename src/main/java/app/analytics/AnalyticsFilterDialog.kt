/*
 * Shows a bottom sheet where the user picks the analytics date range, whether to compare it, which
 * comparison period to use, and monthly or weekly grouping. onViewCreated fills the date, compare,
 * preceding-type and grouping controls from the activity-scoped ReportViewModel. The two date
 * pickers then edit startCalendar and endCalendar in place, and each calls refreshDateLabels to
 * redraw the buttons and both comparison ranges. Saving writes the choices as JSON to the
 * preferences under "pref_analytics", asks the view model to reload and closes the sheet.
 * Cancelling closes it without writing anything.
 */
package app.analytics

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.callbacks.DateButtonBinder
import app.cashflow.ReportViewModel
import com.welrotor.diamondcoming.isavemoney.R
import app.dialogs.DatePickerFragment
import app.settings.AppPreferences
import app.format.DateFormatter
import app.json.JsonMap
import app.util.ValueUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar
import java.util.concurrent.TimeUnit

class AnalyticsFilterDialog : BottomSheetDialogFragment() {

    lateinit var viewModel: ReportViewModel
    lateinit var settingsStore: AppPreferences

    lateinit var startDateButton: Button
    lateinit var endDateButton: Button

    lateinit var compareSwitch: Switch
    lateinit var compareOptionsGroup: RadioGroup

    lateinit var precedingTypeOneRadio: RadioButton
    lateinit var precedingTypeTwoRadio: RadioButton

    /**
     * Mirrors which preceding-type radio is checked, as 1 or 2. The two radio listeners set it and
     * the save handler writes it out; onViewCreated seeds it from the view model, so the 0 default
     * only lasts until then.
     */
    var precedingType: Int = 0

    lateinit var monthlyRadio: RadioButton
    lateinit var weeklyRadio: RadioButton

    lateinit var precedingPeriodText: TextView
    lateinit var previousYearPeriodText: TextView

    lateinit var saveButton: Button
    lateinit var cancelButton: Button

    /**
     * Working copies of the selected range. The pickers change them only in memory; nothing is
     * stored until save runs.
     */
    lateinit var startCalendar: Calendar
    lateinit var endCalendar: Calendar

    override fun getTheme(): Int {
        return R.style.ReminderSheetStyle
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.analytics_filter_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before refreshDateLabels is called below, because it supplies the date
        // format for every label.
        settingsStore = AppPreferences(context)

        startDateButton = view.findViewById(R.id.start_date_button)
        endDateButton = view.findViewById(R.id.end_date_button)

        compareSwitch = view.findViewById(R.id.value)
        compareOptionsGroup = view.findViewById(R.id.compare_options_group)

        precedingTypeOneRadio = view.findViewById(R.id.preceding_type_1)
        precedingTypeTwoRadio = view.findViewById(R.id.preceding_type_2)

        precedingPeriodText = view.findViewById(R.id.preceding_period_text)
        previousYearPeriodText = view.findViewById(R.id.previous_year_period_text)

        monthlyRadio = view.findViewById(R.id.filter_monthly)
        weeklyRadio = view.findViewById(R.id.filter_weekly)

        saveButton = view.findViewById(R.id.save_button)
        cancelButton = view.findViewById(R.id.cancel_button)

        // Registered before the seeding below calls setChecked. setChecked fires this listener
        // only when the state changes, so the explicit visibility calls in the seeding branch
        // cover the case where it does not.
        compareSwitch.setOnCheckedChangeListener(
                object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            compareOptionsGroup.setVisibility(View.VISIBLE)
                        } else {
                            compareOptionsGroup.setVisibility(View.GONE)
                        }
                    }
                }
        )

        // Scoped to the activity, so this sheet reads and reloads the same view model instance as
        // the screen that opened it.
        viewModel = ViewModelProvider(requireActivity()).get(ReportViewModel::class.java)

        startCalendar = Calendar.getInstance()
        // value!! throws if the view model has no current period yet, so the sheet must only be
        // opened after one is set.
        startCalendar.setTimeInMillis(
                java.lang.Long.valueOf(viewModel.currentPeriod.value!!.start)
        )
        endCalendar = Calendar.getInstance()
        endCalendar.setTimeInMillis(
                java.lang.Long.valueOf(viewModel.currentPeriod.value!!.end)
        )

        if (viewModel.compareEnabled.value!!) {
            compareSwitch.setChecked(true)
            compareOptionsGroup.setVisibility(View.VISIBLE)
        } else {
            compareSwitch.setChecked(false)
            compareOptionsGroup.setVisibility(View.GONE)
        }

        // Runs only after both calendars and settingsStore exist, since it reads all three.
        refreshDateLabels()

        precedingType = viewModel.precedingPeriodType.value!!

        // Any stored value other than 1, including 0, checks the second radio. precedingType keeps
        // that raw value until the user taps a radio.
        if (precedingType == 1) {
            precedingTypeOneRadio.setChecked(true)
            precedingTypeTwoRadio.setChecked(false)
        } else {
            precedingTypeOneRadio.setChecked(false)
            precedingTypeTwoRadio.setChecked(true)
        }

        // Attached after seeding, so the initial setChecked calls do not go through these
        // listeners. Each listener clears the other radio and records its own number; being
        // unchecked does nothing.
        precedingTypeOneRadio.setOnCheckedChangeListener(
                object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            precedingTypeTwoRadio.setChecked(false)
                            precedingType = 1
                        }
                    }
                }
        )

        precedingTypeTwoRadio.setOnCheckedChangeListener(
                object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            precedingTypeOneRadio.setChecked(false)
                            precedingType = 2
                        }
                    }
                }
        )

        // Granularity 0 means monthly and anything else weekly, as ReportViewModel splits the
        // period ("monthly_or_weekly").
        if (viewModel.granularity.value!! == 0) {
            monthlyRadio.setChecked(true)
        } else {
            weeklyRadio.setChecked(true)
        }

        startDateButton.setOnClickListener(StartDateClickListener())
        endDateButton.setOnClickListener(EndDateClickListener())

        saveButton.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Both values are epoch milliseconds. They keep the start-of-day and
                        // end-of-day snapping applied by the pickers.
                        val startTime = startCalendar.time.time
                        val endTime = endCalendar.time.time
                        val checked = compareSwitch.isChecked()
                        val type = precedingType
                        // Saved as 1 for weekly and 0 otherwise.
                        val granularity = if (weeklyRadio.isChecked()) 1 else 0
                        // Store the filter settings as JSON in the preferences
                        val map = JsonMap()
                        try {
                            map.put("date_start", startTime)
                            map.put("date_end", endTime)
                            map.put("compare", checked)
                            map.put("preceding_period_type", type)
                            map.put("monthly_or_weekly", granularity)
                            // Writes through the view model's AppPreferences, not this dialog's
                            // settingsStore.
                            val preferences = viewModel.settingsStore
                            val json = JsonMap.toJsonString(map)
                            val editor: SharedPreferences.Editor = preferences.editor
                            editor.putString("pref_analytics", json)
                            // commit is synchronous, so the JSON is stored before loadPeriodData
                            // runs below. dataChanged then tells the Android backup service that
                            // the preferences have new content.
                            editor.commit()
                            preferences.backupManager.dataChanged()
                        } catch (e: Exception) {
                            Log.v("JsonError", e.message)
                        }
                        viewModel.loadPeriodData()
                        dialog!!.cancel()
                    }
                }
        )

        cancelButton.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog!!.cancel()
                    }
                }
        )
    }

    /**
     * Redraws both date buttons and the two comparison ranges from the current calendars. The
     * start button is labelled through DateButtonBinder; the end button is formatted directly.
     */
    fun refreshDateLabels() {
        val startTime = startCalendar.time.time
        val endTime = endCalendar.time.time

        DateButtonBinder.bindDate(settingsStore, startCalendar.time.time, startDateButton)
        endDateButton.setText(DateFormatter.format(endCalendar.time.time, settingsStore.getDateFormat()))

        // DAYS.convert truncates. For example, a start of 10 Jan 00:00 and an end of 16 Jan
        // 23:59:59.999 differ by just under 7 days, which gives 6.
        val days = TimeUnit.DAYS.convert(endTime - startTime, TimeUnit.MILLISECONDS)

        val startPreceding = Calendar.getInstance()
        val endPreceding = Calendar.getInstance()

        // The preceding period ends the day before the start and spans the same number of days
        endPreceding.setTimeInMillis(startTime)
        // Continuing the example, the preceding period ends on 9 Jan. Its start moves back another
        // 6 days to 3 Jan, so 3–9 Jan covers the same 7 calendar days as 10–16 Jan.
        endPreceding.add(Calendar.DAY_OF_MONTH, -1)
        startPreceding.setTimeInMillis(endPreceding.time.time)
        startPreceding.add(Calendar.DAY_OF_MONTH, days.toInt() * -1)

        precedingPeriodText.setText(
                DateFormatter.format(startPreceding.time.time, settingsStore.getDateFormat()) +
                        " - " +
                        DateFormatter.format(endPreceding.time.time, settingsStore.getDateFormat())
        )

        val startPrev = Calendar.getInstance()
        val endPrev = Calendar.getInstance()

        // The previous-year range copies the exact start and end instants, times of day included,
        // before shifting them.
        startPrev.setTimeInMillis(startTime)
        endPrev.setTimeInMillis(endTime)
        // Both ends shift back one year, so 29 February falls back to 28 February.
        startPrev.add(Calendar.YEAR, -1)
        endPrev.add(Calendar.YEAR, -1)

        previousYearPeriodText.setText(
                DateFormatter.format(startPrev.time.time, settingsStore.getDateFormat()) +
                        " - " +
                        DateFormatter.format(endPrev.time.time, settingsStore.getDateFormat())
        )
    }

    /**
     * Opens a date picker in the child fragment manager, seeded with the current end date. The
     * chosen date replaces endCalendar and the labels are redrawn.
     */
    inner class EndDateClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            val args = DateButtonBinder.createBundle(89, "action")
            args.putLong("current_date", endCalendar.time.time)
            args.putLong("max_date", 0L)
            args.putLong("min_date", 0L)

            val picker = DatePickerFragment.newInstance(args)
            picker.listener =
                    object : DatePickerFragment.DateSelectListener {
                        override fun onDateSelected(calendar: Calendar) {
                            endCalendar.setTimeInMillis(calendar.time.time)
                            // The end is snapped to the end of the chosen day. If it now falls
                            // before the start, the start moves to 00:00 of that same day. For
                            // example, with a start of 10 Mar, picking an end of 5 Mar gives a
                            // range of 5 Mar 00:00 to the end of 5 Mar.
                            endCalendar.setTimeInMillis(ValueUtils.endOfDay(endCalendar.timeInMillis))
                            if (endCalendar.timeInMillis < startCalendar.timeInMillis) {
                                startCalendar.setTimeInMillis(endCalendar.timeInMillis)
                                startCalendar.setTimeInMillis(ValueUtils.startOfDay(startCalendar.timeInMillis))
                            }
                            refreshDateLabels()
                        }
                    }
            picker.show(getChildFragmentManager(), "end_date")
        }
    }

    /**
     * Works like the end-date listener, but for the start date, and orders the range from the
     * other side.
     */
    inner class StartDateClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            val args = DateButtonBinder.createBundle(88, "action")
            args.putLong("current_date", startCalendar.time.time)
            args.putLong("max_date", 0L)
            args.putLong("min_date", 0L)

            val picker = DatePickerFragment.newInstance(args)
            picker.listener =
                    object : DatePickerFragment.DateSelectListener {
                        override fun onDateSelected(calendar: Calendar) {
                            startCalendar.setTimeInMillis(calendar.time.time)
                            startCalendar.setTimeInMillis(ValueUtils.startOfDay(startCalendar.timeInMillis))
                            // If the new start is after the end, the end moves to the end of the
                            // start's day. For example, with an end of 5 Mar, picking a start of
                            // 10 Mar gives a range of 10 Mar 00:00 to the end of 10 Mar.
                            if (startCalendar.timeInMillis > endCalendar.timeInMillis) {
                                endCalendar.setTimeInMillis(startCalendar.timeInMillis)
                                endCalendar.setTimeInMillis(ValueUtils.endOfDay(endCalendar.timeInMillis))
                            }
                            refreshDateLabels()
                        }
                    }
            picker.show(getChildFragmentManager(), "start_date")
        }
    }
}
