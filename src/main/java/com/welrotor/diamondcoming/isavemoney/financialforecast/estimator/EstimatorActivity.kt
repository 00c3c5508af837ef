/*
 * Hosts the financial forecast screens in one fragment container, which the bottom bar switches
 * between the forecast's days, its chart and its settings. Fragments report back through
 * onFragmentResult: code 1 opens the add-transaction form, and code 2 rebuilds the forecast days
 * in the view model from the saved start date and two include flags. The options menu and the
 * bottom bar's visibility both follow currentFragment's titleText. themeSettings is assigned in
 * onCreate, and the back press and result paths dereference it with !!, so they rely on onCreate
 * having run first.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import com.welrotor.diamondcoming.isavemoney.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.dialogs.ContextFragment.NoticeListener
import app.forecast.AddTransactionFragment
import app.forecast.EstimatorChartFragment
import app.forecast.EstimatorSettingsFragment
import app.forecast.EstimatorTransactionsFragment
import app.forecast.ForecastViewModel
import app.navigation.BaseFragment
import app.navigation.PermissionActivity
import app.settings.AppPreferences
import ui.ToolbarHelper
import app.util.CurrencyUtils

class EstimatorActivity : PermissionActivity(), NoticeListener {

    override fun getContainerId(): Int = R.id.fragment_container

    /**
     * Created lazily and scoped to this activity. The back press from the add-transaction form and
     * request code 2 both rebuild its forecast days.
     */
    val viewModel: ForecastViewModel by viewModels()

    /**
     * Assigned in onCreate. onCreateOptionsMenu and onFragmentResult use it, so they must not run
     * before onCreate.
     */
    lateinit var bottomNavigation: BottomNavigationView
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Replaces whatever fills the container, tagging the new fragment with its titleText and
     * pushing a back stack entry. Any exception, such as the IllegalStateException that commit
     * throws after state is saved, is logged and the screen stays as it was.
     */
    fun showFragment(fragment: BaseFragment, addAnimation: Boolean) {
        try {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (addAnimation)
                // The pop animations are 0, so popping back to the previous fragment is not
                // animated.
                transaction.setCustomAnimations(
                    R.anim.form_enter,
                    R.anim.form_exit,
                    0,
                    0
                )
            transaction.replace(
                R.id.fragment_container,
                fragment,
                fragment.titleText
            )
            // Every call adds an entry, so repeated bottom-bar taps stack up entries.
            transaction.addToBackStack(null)
            transaction.commit()
        } catch (e: Exception) {
            Log.e("EstimatorActivity", "Could not show fragment " + fragment.titleText, e)
        }
    }

    override fun setCurrentFragment(fragment: BaseFragment?) {
        currentFragment = fragment
    }

    override fun onDialogAction(extras: Bundle?) {
        currentFragment.handleDialogAction(extras)
    }

    override fun handleBackPress() {
        val currentFragment = currentFragment
        // Matched by the title string: leaving the add-transaction form rebuilds the forecast so
        // that added rows show, then hands the pop to the base class.
        if (currentFragment != null && currentFragment.titleText == "addTransactionEstimator") {
            viewModel.buildForecastDays(
                applicationContext, themeSettings!!.fcstStartDate,
                themeSettings!!.preferences.getBoolean("pref_PREF_fcst_include_current_tnx", false),
                themeSettings!!.preferences.getBoolean("pref_PREF_fcst_include_recurring_tnx", false),
            )
            super.handleBackPress()
            return
        }
        // From the days, chart or settings screen, back closes the activity rather than popping
        // earlier tabs.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.estimator_activity)
        val toolbar = findViewById<Toolbar>(R.id.app_bar)
        setupToolbar(toolbar, getString(R.string.financial_forecast))


        bottomNavigation = findViewById(R.id.bottom_navigation)

        // Must come before any !! use of themeSettings, including the currency call on the next
        // line.
        themeSettings = AppPreferences(this)
        CurrencyUtils.toLocale(themeSettings!!.currency)

        ToolbarHelper.setup(this, toolbar, bottomNavigation)

        showFragment(EstimatorTransactionsFragment(), false)
        bottomNavigation.setOnItemSelectedListener { item ->
            onEstimatorNavItemSelected(
                item
            )
        }
    }

    /** The bottom bar: the forecast's days, its chart or its settings. */
    fun onEstimatorNavItemSelected(item: MenuItem): Boolean {
        // An unknown id shows nothing, but the method still returns true, so the item is marked
        // selected.
        when (item.itemId) {
            R.id.estimator_days -> showFragment(EstimatorTransactionsFragment(), true)
            R.id.estimator_chart -> showFragment(EstimatorChartFragment(), true)
            R.id.estimator_settings -> showFragment(EstimatorSettingsFragment(), true)
            else -> {}
        }
        // Reruns onCreateOptionsMenu so that the menu and the bottom bar's visibility match the
        // new screen.
        invalidateOptionsMenu()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
         // Settings and the add-transaction form get the dialog menu. Every other screen gets the
         // global estimator menu.
         if (currentFragment != null && (currentFragment?.titleText == "EstimatorSettings" || currentFragment?.titleText == "addTransactionEstimator")) {
             menuInflater.inflate(R.menu.dialog, menu)
         } else {
             menuInflater.inflate(R.menu.estimator_global, menu)
         }

        val fragment = currentFragment
        if (fragment != null && fragment.titleText == "addTransactionEstimator") {
            bottomNavigation.visibility = View.GONE
        } else {
            bottomNavigation.visibility = View.VISIBLE
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            handleBackPress()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onFragmentResult(requestCode: Int, bundle: Bundle) {
        if (requestCode == 1) {
            val fragment = AddTransactionFragment()
            fragment.arguments = bundle
            showFragment(fragment, true)
        } else if (requestCode == 2) {
            viewModel.buildForecastDays(
                applicationContext, themeSettings!!.fcstStartDate,
                themeSettings!!.preferences.getBoolean("pref_PREF_fcst_include_current_tnx", false),
                themeSettings!!.preferences.getBoolean("pref_PREF_fcst_include_recurring_tnx", false),
            )
            // If the bar has this item, the selection listener runs, matches none of the three
            // screens and only refreshes the options menu.
            bottomNavigation.setSelectedItemId(R.id.blanc)
        }
    }
}
