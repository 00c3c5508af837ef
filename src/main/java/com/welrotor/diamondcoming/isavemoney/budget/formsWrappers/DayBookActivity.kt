package com.welrotor.diamondcoming.isavemoney.budget.formsWrappers

import app.form.AccountFormFragment
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.welrotor.diamondcoming.isavemoney.R
import app.budget.picker.DayBookFragment
import app.dialogs.ContextFragment.NoticeListener
import expenseform.NewExpenseFragment
import app.income.NewIncomeFragment
import app.budget.section.NewSectionFragment
import java.util.Calendar
import app.navigation.PermissionActivity
import app.zalvivia.PayeeFragment
import app.payee.ui.PayeeFragment as PayerFormFragment
import picker.PickerFragmentFactory
import ui.ToolbarHelper

/**
 * Hosts the day-book picker and the forms it opens; dialog results go to whichever fragment is
 * current.
 */
class DayBookActivity : PermissionActivity(), NoticeListener {

    override fun getContainerId(): Int = R.id.daybook_fragment_container

    override fun onDialogAction(extras: Bundle?) {
        currentFragment.onSaveState(extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.expense_trends_activity)
        val toolbar = findViewById<Toolbar>(R.id.app_bar)
        setupToolbar(toolbar, "")

        // Starts empty so the fragment always gets a non-null arguments bundle, even without an
        // intent.
        var extras = Bundle()
        if (intent != null) {
            // A missing extra falls back to the current time, so a caller that passes neither date
            // gets a range of roughly one instant.
            val maxDate = intent.getLongExtra("maxDate", Calendar.getInstance().timeInMillis)
            val minDate = intent.getLongExtra("minDate", Calendar.getInstance().timeInMillis)
            extras = Bundle().apply {
                putLong("minDate", minDate)
                putLong("maxDate", maxDate)
            }
        }

        val fragment = DayBookFragment().apply { arguments = extras }
        replaceFragment(fragment, true)

        ToolbarHelper.setup(this, toolbar, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            handleBackPress()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFragmentResult(requestCode: Int, result: Bundle?) {
        when (requestCode) {
            // Request codes are matched by number; an unlisted code is ignored. The expense form
            // replaces without the flag the income form passes as true.
            3 -> replaceFragment(NewExpenseFragment.newInstance(result), false)
            4 -> replaceFragment(NewIncomeFragment.newInstance(result), true)
            // Payee, payer, account and picker forms are pushed on top rather than replacing
            // the current screen.
            24 -> pushFragment(PayeeFragment.newInstance(result))
            // The income form's new-payer button (25) opens the payer form, whose result (63), like the
            // account form's (61), goes back to the income form, which selects it.
            25 -> pushFragment(PayerFormFragment.newInstance(result))
            61, 62, 63 -> saveFragmentState(result)
            26 -> pushFragment(AccountFormFragment.newInstance(result))
            // The expense form's new-category button (5) opens the category form, which hands the
            // new category back to it.
            5 -> pushFragment(NewSectionFragment().apply { arguments = result })
            175 -> pushFragment(PickerFragmentFactory.newInstance(result))
        }
    }

    override fun onBackHandled() {
        handleBackPress()
    }
}
