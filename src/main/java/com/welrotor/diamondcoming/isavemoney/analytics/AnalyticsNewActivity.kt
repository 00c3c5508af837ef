/*
 * Hosts the analytics screens: a bottom navigation bar switches between a cash-flow view and a
 * reports view in one frame, and both share a ReportViewModel scoped to this activity. onCreate
 * wires that view model (setUpReportViewModel) with the locale, the preferences and fresh holders
 * for every period, series, total and filter field. It then asks the view model to load period
 * data before the first fragment is shown. Dialog results go to the fragment last recorded through setCurrentFragment.
 */
package com.welrotor.diamondcoming.isavemoney.analytics

import app.cashflow.CashflowFragment
import app.cashflow.ReportViewModel
import app.navigation.BaseFragment
import app.navigation.PermissionActivity
import app.dialogs.ContextFragment
import app.settings.AppPreferences
import ui.ToolbarHelper
import app.util.CurrencyUtils
import ui.ReportFragment

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.welrotor.diamondcoming.isavemoney.R
import com.google.android.material.bottomnavigation.BottomNavigationView

open class AnalyticsNewActivity : PermissionActivity(), BottomNavigationView.OnNavigationItemSelectedListener, ContextFragment.NoticeListener {

    override fun getContainerId(): Int {
        return R.id.content_frame
    }

    lateinit var bottomNavigation: BottomNavigationView

    /**
     * Every switch replaces the content frame and is added to the back stack, so back steps
     * through earlier tabs instead of leaving at once; the fragment's own tag names the entry.
     */
    fun showFragment(baseFragment: BaseFragment, animated: Boolean) {
        try {
            val fm = supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            if (animated) fragmentTransaction.setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            fragmentTransaction.replace(
                R.id.content_frame,
                baseFragment,
                baseFragment.titleText
            )
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        } catch (e: Exception) {}
    }


    /**
     * The stored fragment is the one that onDialogAction forwards dialog results to.
     */
    override fun setCurrentFragment(fragment: BaseFragment) {
        currentFragment = fragment
    }


    override fun onDialogAction(bundle: Bundle?) {
        currentFragment.handleDialogAction(bundle)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Only the reports and main items switch fragments; any other item id leaves the screen
        // unchanged.
        when (item.itemId) {
            R.id.nav_reports -> {
                showFragment(ReportFragment(), true)
            }
            R.id.nav_main -> {
                showFragment(CashflowFragment(), true)
            }
        }
        return true
    }

    override fun setActionBarTitle(titleString: String, showProgress: Boolean) {
        // Returns without effect when no action bar is set.
        val actionBar = supportActionBar ?: return
        actionBar.title = titleString
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.analytics_new_activity)
        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(mToolbar, getString(R.string.nav_analytics))
        bottomNavigation = findViewById(R.id.bs_navigation)

        themeSettings = AppPreferences(this)
        setUpReportViewModel(this)

        ToolbarHelper.setup(this, mToolbar, bottomNavigation)
        // The first fragment is shown without animation, but it still goes onto the back stack.
        if (savedInstanceState == null) showFragment(CashflowFragment(), false)
        // The listener is attached after the first fragment is shown, so the initial view does not
        // pass through k.
        bottomNavigation.setOnNavigationItemSelectedListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home closes the whole activity rather than stepping back through the tabs already
            // shown.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Sets up the activity's ReportViewModel and loads the saved period; MainActivity calls it
         * too, for the cash flow it shows itself.
         */
        fun setUpReportViewModel(activity: PermissionActivity) {
            val locale = CurrencyUtils.toLocale(AppPreferences(activity).getCurrency())
            // The provider is built on this activity's store, so the same ReportViewModel survives
            // recreation and is shared with fragments that ask this store. Every field below is
            // reassigned on each call, which replaces any earlier holders.
            val viewModel =
                ViewModelProvider(activity).get(ReportViewModel::class.java)
            viewModel.activity = activity
            viewModel.locale = locale
            viewModel.settingsStore = AppPreferences(activity)
            viewModel.compareEnabled = MutableLiveData()
            viewModel.currentPeriod = MutableLiveData()
            viewModel.precedingPeriod = MutableLiveData()
            viewModel.granularity = MutableLiveData()
            viewModel.precedingPeriodType = MutableLiveData()
            viewModel.currentSeries = MutableLiveData()
            viewModel.currentAverageSeries = MutableLiveData()
            viewModel.precedingSeries = MutableLiveData()
            viewModel.precedingAverageSeries = MutableLiveData()
            viewModel.precedingTotal = MutableLiveData()
            viewModel.currentTotal = MutableLiveData()
            viewModel.precedingAverage = MutableLiveData()
            viewModel.currentAverage = MutableLiveData()
            viewModel.averageDifference = MutableLiveData()
            viewModel.currentCategoryFilters = MutableLiveData()
            viewModel.precedingCategoryFilters = MutableLiveData()
            viewModel.trendCategoryFilters = MutableLiveData()
            viewModel.trendSeries = MutableLiveData()
            viewModel.currentSummary = MutableLiveData()
            viewModel.precedingTrend = MutableLiveData()
            viewModel.categoryTotals = MutableLiveData()
            // The three filter holders get empty lists before loadPeriodData runs.
            viewModel.currentCategoryFilters.value = arrayListOf()
            viewModel.precedingCategoryFilters.value = arrayListOf()
            viewModel.trendCategoryFilters.value = arrayListOf()


            viewModel.currentCategoryBreakdown = MutableLiveData()
            viewModel.currentTrendBreakdown = MutableLiveData()
            viewModel.precedingCategoryBreakdown = MutableLiveData()
            viewModel.precedingTrendBreakdown = MutableLiveData()
            // Loading happens only after every holder above has been assigned.
            viewModel.loadPeriodData()
        }
    }
}
