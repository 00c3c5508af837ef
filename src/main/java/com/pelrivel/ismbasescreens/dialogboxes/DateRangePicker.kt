/*
 * Shows a dialog for picking a start and an end date, seeded from the "startDate" and "endDate"
 * millisecond values in the arguments bundle and displayed in the date format read from
 * AppPreferences. Tapping either date button opens a DatePickerDialog whose callback writes the
 * chosen day into a calendar owned by that button's listener, updates the button text, replaces
 * startDate or endDate on the fragment and reveals the save-preference switch. Okay and Cancel
 * share one listener class: Okay reports the range plus the switch state, Cancel only the switch
 * state, and both then dismiss. The listener is not saved, so a re-created dialog closes itself in
 * onCreate.
 */
package com.pelrivel.ismbasescreens.dialogboxes

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.Switch
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import app.format.FormatUtils
import app.settings.AppPreferences
import java.util.Calendar

/**
 * The context is kept from the constructor and is used to read date-format preferences. The
 * system re-creates it with the default; that copy has no listener and closes at once.
 */
class DateRangePicker(val mContext: Context? = null) : DialogFragment() {

    /**
     * Every use goes through a safe call, so with no listener set the buttons only close the
     * dialog.
     */
    var listener: DateRangeListener? = null

    //internal data
    lateinit var startDate: Calendar
    /**
     * Both are first set in onViewCreated from the arguments; the date listeners later point them
     * at their own Calendar objects, so reading them before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var endDate: Calendar

    //UI
    private lateinit var textStartDate: Button
    private lateinit var textEndDate: Button
    private var tvCancel: Button? = null
    private var tvOkay: Button? = null
    /**
     * Made visible once either date is picked; its checked state goes out with both the confirm
     * and cancel callbacks.
     */
    private lateinit var canSavePref: Switch

    //local preferences
    lateinit var myPreferences: AppPreferences


    companion object {
        // Action ids handled by DialogClickListener
        private const val ID_CANCEL = 0
        /**
         * DialogClickListener compares against these two ids; any other id would just dismiss
         * without calling the listener.
         */
        private const val ID_OK = 1

        @JvmStatic
        fun newInstance(bundle: Bundle?, context: Context) = DateRangePicker(context).apply {
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created instance has lost its listener, so it is closed at once rather than shown
        // with buttons that report to nobody.
        if (savedInstanceState != null && listener == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dg_date_range_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        startDate = Calendar.getInstance()
        // A null arguments bundle throws here; a missing key reads as 0, which shows the epoch
        // start.
        startDate.timeInMillis = arguments!!.getLong("startDate")
        endDate = Calendar.getInstance()
        endDate.timeInMillis = arguments!!.getLong("endDate")

        textStartDate = view.findViewById<Button>(R.id.startDate)
        textEndDate = view.findViewById<Button>(R.id.endDate)
        tvCancel = view.findViewById<Button>(R.id.tvCancel)
        tvOkay = view.findViewById<Button>(R.id.tvOkay)

        // Built from the constructor context, not the attached one; the button texts here and in
        // both picker callbacks all read the date format from this object.
        myPreferences = AppPreferences(mContext)

        textStartDate.text = FormatUtils.formatDate(
            startDate.timeInMillis,
            myPreferences.getDateFormat()
        )
        textEndDate.text =
            FormatUtils.formatDate(endDate.timeInMillis, myPreferences.getDateFormat())

        canSavePref = view.findViewById<Switch>(R.id.can_save_pref)



        textStartDate.setOnClickListener(StartDateClickListener(this))
        textEndDate.setOnClickListener(EndDateClickListener(this))

        tvCancel!!.setOnClickListener(
            DialogClickListener(
                ID_CANCEL,
                this
            )
        )
        tvOkay!!.setOnClickListener(
            DialogClickListener(
                ID_OK,
                this
            )
        )

    }


    private class StartDateClickListener(val parent: DateRangePicker) : View.OnClickListener {

        /**
         * Created with the current time, not startDate, so the picker first opens on today; it
         * lives as long as this listener and keeps the last pick.
         */
        val calendar = Calendar.getInstance()


        override fun onClick(v: View) {

            // Get Current Date
            val dpd = parent.context?.let {
                DatePickerDialog(
                    it,
                    DateSetListener(calendar, parent),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            }
            // With the fragment detached, context is null and no picker is shown.
            dpd?.show()

        }

        private class DateSetListener(
            val calendar: Calendar,
            val parent: DateRangePicker
        ) :
            DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker,
                year: Int,
                month: Int,
                day: Int
            ) {

                // Only the date fields change; the time of day stays what it was when this
                // listener was created.
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = day

                parent.textStartDate.text = FormatUtils.formatDate(
                    calendar.timeInMillis,
                    parent.myPreferences.getDateFormat()
                )

                // startDate now refers to the listener's own calendar, so any later pick keeps
                // mutating this same object.
                parent.startDate = calendar
                parent.canSavePref.visibility = View.VISIBLE

            }
        }
    }

    private class EndDateClickListener(val parent: DateRangePicker) : View.OnClickListener {

        /**
         * Same as the start listener: opens on today and keeps the last chosen date between
         * clicks.
         */
        val calendar = Calendar.getInstance()

        override fun onClick(v: View) {

            // Get Current Date
            val dpd = parent.context?.let {
                DatePickerDialog(
                    it,
                    DateSetListener(calendar, parent),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            }
            dpd?.show()

        }

        private class DateSetListener(val calendar: Calendar, val parent: DateRangePicker) :
            DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker,
                year: Int,
                month: Int,
                day: Int
            ) {

                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = day

                parent.textEndDate.text = FormatUtils.formatDate(
                    calendar.timeInMillis,
                    parent.myPreferences.getDateFormat()
                )

                // endDate now shares this listener's calendar, so later picks change it in place.
                parent.endDate = calendar
                parent.canSavePref.visibility = View.VISIBLE

            }
        }
    }

    private class DialogClickListener(ID: Int, val parent: DateRangePicker) :
        View.OnClickListener {

        val actionId = ID

        override fun onClick(v: View) {

            when (actionId) {
                ID_OK -> {
                    parent.listener?.onRangeConfirmed(
                        parent.startDate,
                        parent.endDate,
                        parent.canSavePref.isChecked
                    )
                }

                // Cancel does not pass the dates, only whether the switch is on.
                ID_CANCEL -> parent.listener?.onSaveChoice(parent.canSavePref.isChecked)
            }

            //close dialog
            parent.dismiss()

        }
    }


    /**
     * Callbacks fired from the Okay and Cancel buttons just before the dialog dismisses itself.
     */
    interface DateRangeListener {
        fun onRangeConfirmed(
            startDate: Calendar,
            endDate: Calendar,
            save_choice: Boolean
        )

        fun onSaveChoice(choice: Boolean)
    }



}
