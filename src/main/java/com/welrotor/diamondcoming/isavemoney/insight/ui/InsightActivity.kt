/*
 * Hosts the cash-flow and progression insight fragments in one container, which the bottom bar
 * switches by replacing the current fragment. onCreate prepares the activity-scoped
 * InsightViewModel: it links it to this activity, gives it fresh settings and empty LiveData
 * holders, and builds a chart builder from the parsed colour array and the date format. Only after
 * all of that does it call loadInsights. The cash-flow screen is added only on a fresh start.
 * saveInsightRange stores a chosen time range as JSON in preferences. The ads menu item is hidden
 * for premium users, both when the menu is built and again on each resume.
 */
package com.welrotor.diamondcoming.isavemoney.insight.ui

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.chart.ChartBuilder
import app.chart.TimeRange
import app.filter.CategoryFilter
import com.welrotor.diamondcoming.isavemoney.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.dialogs.ContextFragment.NoticeListener
import app.insight.viewmodel.CashflowInsightFragment
import app.insight.viewmodel.InsightViewModel
import app.insight.viewmodel.ProgressionInsightFragment
import java.util.ArrayList
import app.json.JsonMap
import app.navigation.BaseFragment
import app.navigation.PermissionActivity
import app.access.AccessChecker
import app.settings.AppPreferences
import ui.ToolbarHelper
import app.util.CurrencyUtils

open class InsightActivity : PermissionActivity(), BottomNavigationView.OnNavigationItemSelectedListener,
    NoticeListener {

    override fun getContainerId(): Int = R.id.fragment_container

    lateinit var bottomNavigation: BottomNavigationView
    /**
     * Unlike the estimator's copy, any failure while replacing or committing is swallowed without
     * a log.
     */
    fun showFragment(fragment: BaseFragment, addAnimation: Boolean) {
        try {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (addAnimation)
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
            transaction.addToBackStack(null)
            transaction.commit()
        } catch (e: Exception) {
        }
    }

    /**
     * Writes the range as JSON under the key pref_insight with fields date_start and date_end.
     * commit writes synchronously before the backup notice is sent. Any exception is logged at
     * verbose level under the tag JsonError, and nothing else happens.
     */
    fun saveInsightRange(timeRange: TimeRange) {
        val map = JsonMap()
        try {
            map.put("date_start", timeRange.start)
            map.put("date_end", timeRange.end)
            // This is inside the try, so a null themeSettings ends up in the JsonError log rather
            // than crashing.
            val settings = themeSettings!!
            val json = JsonMap.toJsonString(map)
            val editor: SharedPreferences.Editor = settings.editor
            editor.putString("pref_insight", json)
            editor.commit()
            settings.backupManager.dataChanged()
        } catch (e: Exception) {
            Log.v("JsonError", e.message.toString())
        }
    }

    override fun setCurrentFragment(fragment: BaseFragment?) {
        currentFragment = fragment
    }

    override fun onDialogAction(extras: Bundle?) {
        currentFragment.handleDialogAction(extras)
    }

    /**
     * An id other than the two insight tabs leaves fragment null, so nothing is shown, though the
     * item still counts as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var fragment: BaseFragment? = null
        when (item.itemId) {
            R.id.nav_progression -> {
                fragment =
                    ProgressionInsightFragment()
            }
            R.id.nav_cash_flow -> {
                fragment = CashflowInsightFragment()
            }
        }

        fragment?.let { showFragment(it, true) }
        return true
    }

    /**
     * hasSubtitle is ignored. Without a support action bar this does nothing.
     */
    override fun setActionBarTitle(toolbarTitle: String, hasSubtitle: Boolean) {
        val actionBar = supportActionBar ?: return

        actionBar.title = toolbarTitle
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insight_activity)
        val toolbar = findViewById<Toolbar>(R.id.app_bar)
        setupToolbar(toolbar, getString(R.string.cash_flow))

        bottomNavigation = findViewById(R.id.bottom_navigation)

        themeSettings = AppPreferences(this)
        CurrencyUtils.toLocale(themeSettings!!.currency)

        // The view model outlives recreation, but the fields below are reassigned on every
        // onCreate, so holders from an earlier instance are replaced by new empty ones.
        val viewModel = ViewModelProvider(this).get(InsightViewModel::class.java)
        viewModel.activity = this
        // Each entry in insight_colors is parsed in order into colorsResult. For example, a
        // three-entry array gives a three-int array. An entry that parseColor cannot read throws
        // here uncaught.
        val colorStrings: Array<String> = this.resources.getStringArray(R.array.insight_colors)
        val colorsResult = IntArray(colorStrings.size)
        var colorIndex = 0
        for (i in colorStrings) {
            colorsResult[colorIndex] = Color.parseColor(i)
            colorIndex++
        }

        // Reads viewModel.activity, so this depends on the assignment just above.
        viewModel.settings = AppPreferences(viewModel.activity)
        viewModel.dateRange = MutableLiveData()
        viewModel.incomeTotals = MutableLiveData()
        viewModel.expenseTotals = MutableLiveData()
        viewModel.typeTotals = MutableLiveData()
        viewModel.subSectionTotals = MutableLiveData()
        viewModel.summaryA = MutableLiveData()
        viewModel.summaryB = MutableLiveData()
        viewModel.summaryC = MutableLiveData()
        viewModel.summaryD = MutableLiveData()
        viewModel.chart = MutableLiveData()
        // The label lists start as empty lists rather than with no value.
        viewModel.expenseLabels = MutableLiveData<ArrayList<CategoryFilter>>(ArrayList())
        viewModel.incomeLabels = MutableLiveData<ArrayList<CategoryFilter>>(ArrayList())
        viewModel.chartBuilder = ChartBuilder(colorsResult, viewModel.settings.dateFormat)

        // Called only after every field above is set.
        viewModel.loadInsights()

        ToolbarHelper.setup(this, toolbar, bottomNavigation)

        // On recreation the fragment manager restores the previous fragment itself, so adding a
        // new one would duplicate it. This first screen is not put on the back stack.
        if (savedInstanceState == null) {
            val initialFragment = CashflowInsightFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, initialFragment, initialFragment.titleText)
                .commit()
        }
        bottomNavigation.setOnNavigationItemSelectedListener(this)

    }

    /**
     * Kept so that onResume can hide it later. It stays null until the menu is created.
     */
    var adsMenuItem: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.insight_global, menu)

        adsMenuItem = menu.findItem(R.id.action_ads)

        if (adsMenuItem != null && AccessChecker.isPremium()) {
            adsMenuItem!!.isVisible = false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // Home closes the whole activity rather than popping fragments.
            finish()

        } else if (item.itemId == R.id.action_ads) {
            AccessChecker.openPurchase(this, "insight_activity_toolbar")

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Hides the ads item when the app returns as premium, for example after the purchase
        // screen. Before the menu exists the item is null and this is skipped.
        if (adsMenuItem != null && AccessChecker.isPremium()) {
            adsMenuItem!!.isVisible = false
        }
    }
}
