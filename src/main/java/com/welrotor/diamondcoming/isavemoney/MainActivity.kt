/*
 * Runs the app's main screen: a toolbar, a navigation drawer and one fragment container, with
 * selectItem turning integer codes into either a fragment swap or the start of another activity.
 * onCreate must finish its setup in order: theme before the content view, then toolbar, the
 * menuOptions table, drawer, notification extras, the optional lock screen, a one-time rewrite of
 * old budget dates, and finally the dashboard. Option-menu visibility goes from setOptionButtons
 * into menuOptions and reaches the real menu only when the menu is invalidated and re-prepared.
 * Lifecycle callbacks start the recurring-transaction service, queue a daily drive backup, refresh
 * home-screen widgets and count uses. refreshSchedules runs until a preference flag is set and
 * uses syncTransactions to rebuild each schedule's stored transaction JSON, deleting schedules
 * whose transaction is gone.
 */
package com.welrotor.diamondcoming.isavemoney

import android.app.backup.BackupManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import base.BaseBudgetActivity

import app.budget.picker.BudgetPickerFragment
import app.budget.picker.BudgetPickerFragment2
import app.budget.picker.BudgetsActiveFragment

import picker.PickerFragmentFactory

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountsActivity
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payees.PayeesActivity
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers.PayersActivity
import com.welrotor.diamondcoming.isavemoney.analytics.AnalyticsNewActivity
import com.welrotor.diamondcoming.isavemoney.analytics.TransactionsAnalyticActivity
import com.welrotor.diamondcoming.isavemoney.analyticscharts.ReportGraphsActivity
import com.welrotor.diamondcoming.isavemoney.appwidgets.ISaveMoneyAppWidget
import com.welrotor.diamondcoming.isavemoney.backupworkers.BackupDriveWorker
import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity
import com.welrotor.diamondcoming.isavemoney.budget.ConfigureBudgetActivity
import com.welrotor.diamondcoming.isavemoney.budget.createbudget.CreateBudgetActivity
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.AddCategoryActivity
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.DayBookActivity
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.IncomeDetailsActivity
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.EstimatorActivity
import com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.RecurringTnxActivity
import com.welrotor.diamondcoming.isavemoney.supports.ExportBudgetActivity
import com.welrotor.diamondcoming.isavemoney.supports.ToolsAndSettingsActivity
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo.ExportToISaveMoneyGoActivity
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity
import com.pelrivel.pinprotect.ScreenLockActivity

import app.callbacks.DateButtonBinder

import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.db.SaveMoneyDbHelper
import app.db.ScheduleDao
import app.db.TransferDao

import dashboard.ActionBottomDialog
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment
import app.budget.preferences.DashboardPreferenceFragment

import app.database.DatabaseProvider

import dialogs.BottomActionDialogFragment

import app.settings3.ToolsFragment

import app.search.SearchTnxFragment

import app.access.AccessChecker

import app.backup2.Budget2
import app.backup2.Expense2
import app.backup2.Payment
import app.backup2.ReminderSchedule
import app.backup2.Transfer

import app.dialogs.ContextFragment

import app.export2.NotificationHelper

import app.payee.ui.PayeeFragment as PayerFormFragment
import app.zalvivia.PayeeFragment

import app.trash.TrashFragment

import app.settings.AppPreferences

import app.cashflow.CashflowFragment

import app.budget.section.NewSectionFragment

import app.settings3.AboutFragment
import app.settings3.ReminderScheduler

import app.labels.LabelsFragment

import expenseform.SplitTransactionFragment

import upgrade.BackgroundExecutor

import app.util.ValueUtils

import app.navigation.BaseFragment

import results.ImportResultCallback
import java.util.Calendar
import java.util.Collections
import java.util.Locale

/**
 * Drawer picks arrive through onItemSelected and dialog results through onDialogResult or
 * onDialogAction; all of them end in selectItem or in the current fragment's handleAction.
 */
class MainActivity : BaseBudgetActivity(), NavigationDrawerRecyclerView.DrawerSelectionListener, ContextFragment.NoticeListener {

    /**
     * Application object cast in onCreate; its pendingAction and authenticated fields are
     * process-wide, so they outlive this activity and are read again on the next onCreate or back
     * navigation.
     */
    var app: com.welrotor.diamondcoming.isavemoney.IsaveMoneyApplication? = null
    var drawerLayout: DrawerLayout? = null
    var drawerList: com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView? = null
    var toolbar: androidx.appcompat.widget.Toolbar? = null
    var spinnerItems: Array<String>? = null
    /**
     * Made visible by setSubtitle and hidden again by onKeyboardHidden.
     */
    var subtitleView: android.widget.TextView? = null
    /**
     * Drawer-header button that opens the action bottom sheet; onKeyboardVisibility shows it only
     * when the fragment just placed by replaceFragment is tagged "DashboardFragment".
     */
    var actionButton: android.widget.ImageButton? = null
    /**
     * Indexed by option code: slot i pairs a menu item id with its wanted visibility. onCreate
     * fills all 31 slots, setOptionButtons edits the flags, and updateMenuOptions copies them onto
     * the inflated menu.
     */
    var menuOptions: Array<MenuOption>? = null
    /**
     * Registered at the end of onCreate; performFileAction(IMPORT_CSV_FILE) launches through it,
     * so calling that before onCreate completes throws UninitializedPropertyAccessException.
     */
    lateinit var importLauncher: ActivityResultLauncher<Intent>

    /**
     * Every call starts from all options hidden, so callers must list every option they want
     * shown, not only changes. Codes are indexes into menuOptions, so a code of 31 or more throws
     * ArrayIndexOutOfBoundsException. Example: options [7, 12] leaves only slots 7 and 12 visible,
     * even though slot 7 began visible in onCreate. A null menuOptions (before onCreate) skips
     * everything except the invalidate.
     */
    override fun setOptionButtons(options: IntArray) {
        Log.v("setOptionButtons", "hideButtons")
        // hide all first
        if (menuOptions != null)
            for (i in menuOptions!!.indices) {
                menuOptions!![i].visible = false
            }
        if (menuOptions != null) {
            // The default slot is hidden explicitly, but because the loop below runs afterwards,
            // listing DEFAULT_CODE in options still shows it.
            val defaultOption = menuOptions!![DEFAULT_CODE]
            if (defaultOption != null)
                defaultOption.visible = false

            for (item in options) {
                val option = menuOptions!![item]
                if (option != null)
                    option.visible = true
                Log.v("setOptionButtons", "Menu options : $item")
            }
        }
        // Invalidation makes the framework call onPrepareOptionsMenu, which is where the new flags
        // are actually applied to the menu items.
        supportInvalidateOptionsMenu()
    }

    /**
     * Needs onCreate to have run first, because subtitleView is only assigned there; earlier calls
     * throw on the non-null assertion.
     */
    override fun setSubtitle(subtitle: String) {
        subtitleView!!.text = subtitle
        subtitleView!!.visibility = View.VISIBLE
    }

    /**
     * The sheet's listener does nothing for ids it doesn't match. Some choices start activities,
     * two forward a bundle to the visible fragment, delete asks for confirmation first, and both
     * CSV actions are gated on premium access.
     */
    override fun onActionButtonClicked() {
        val bottomSheetDialog = ActionBottomDialog()
        bottomSheetDialog.actionListener = ActionBottomDialog.ActionListener { actionId: Int ->
            when (actionId) {
                R.id.duplicate -> {
                    startActivity(Intent(this@MainActivity, CloneBudgetActivity::class.java))
                }

                // Handled by the visible fragment rather than here; if currentFragment is null the
                // choice is silently dropped.
                2131362346 -> {
                    if (currentFragment != null) {
                        val bundle = DateButtonBinder.createBundle(101, "action")
                        currentFragment!!.handleAction(bundle)
                    }
                }

                R.id.delete -> {
                    // The confirmation dialog takes two strings from resources; the actual
                    // deletion happens only when DeleteBudgetListener receives the confirmation.
                    val ad = BottomActionDialogFragment(this@MainActivity.getString(2132017647), this@MainActivity.getString(2132017644))
                    ad.listener = DeleteBudgetListener(this@MainActivity)
                    ad.show(this@MainActivity.supportFragmentManager, "confirmDelete")
                }

                // Non-premium users get only the upgrade prompt. Premium users go straight to
                // performFileAction with no runtime permission request; onRequestPermissionsResult
                // is the other route into performFileAction.
                R.id.export_csv -> {
                    when {
                        !AccessChecker.isPremium() -> {
                            BackgroundExecutor.promptUpgrade(this@MainActivity)
                        }

                        else     -> {
                            this@MainActivity.performFileAction(FileAction.EXPORT_CSV_FILE);
                        }
                    }
                }

                // Same premium gate as export; import runs through importLauncher, so its outcome
                // comes back to ImportResultCallback and not to this listener.
                R.id.import_csv -> {
                    when {
                        !AccessChecker.isPremium() -> {
                            BackgroundExecutor.promptUpgrade(this@MainActivity)
                        }
                        else     -> {
                            this@MainActivity.performFileAction(FileAction.IMPORT_CSV_FILE);
                        }
                    }
                }

                R.id.options_dialog -> {
                    startActivity(Intent(this@MainActivity, ConfigureBudgetActivity::class.java))
                }

                // Like the branch above, the work belongs to the visible fragment, and nothing
                // happens when there isn't one.
                2131363728 -> {
                    if (currentFragment != null) {
                        val bundle = DateButtonBinder.createBundle(144, "action")
                        currentFragment!!.handleAction(bundle)
                    }
                }

                R.id.analysing -> {
                    // The report screen is started with an empty bundle of extras, so it gets no
                    // budget or date filter from here.
                    val bundle = Bundle()
                    val reportIntent = Intent(this@MainActivity, ReportGraphsActivity::class.java)
                    reportIntent.putExtras(bundle)
                    startActivity(reportIntent)
                }
            }
        }
        bottomSheetDialog.show(this.supportFragmentManager, "ActionBottomDialog")
    }

    /**
     * The fragment's title text serves as both the transaction tag and the back-stack name, so the
     * title checks elsewhere ("DashboardFragment", "NewBudget", "ToolsFragment") depend on
     * getTitleText returning those exact strings. Every call adds the transaction to the back
     * stack.
     */
    public override fun replaceFragment(fragment: BaseFragment, addToBackstack: Boolean) {
        try {
            fragment.getTitleText().equals("DashboardFragment")
            val fragmentTransaction = this.supportFragmentManager.beginTransaction()
            // Only enter and exit animations are set; the pop animations are 0, so going back
            // switches screens without animation.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0)
            fragmentTransaction.replace(R.id.FragmentContainer, fragment, fragment.getTitleText())
            fragmentTransaction.addToBackStack(fragment.getTitleText())
            fragmentTransaction.commit()
            // replace() has already recorded the tag on the fragment even though commit is
            // asynchronous, so the header action button appears only when the dashboard is the new
            // content.
            onKeyboardVisibility(fragment.tag != null && fragment.tag == "DashboardFragment")
        } catch (e: Exception) {
            // A failing transaction, such as a commit after the state was saved, is only logged,
            // and the previous screen stays.
            Log.e("replaceFragment", "Fragment transaction failed", e)
        }
    }

    /**
     * Positions are app-defined codes, not drawer list indexes; an unmatched code does nothing.
     * Top-level screens clear the back stack before replacing the fragment so back goes to the
     * dashboard, while other screens start their own activity. Codes 3, 4, 5, 17, 38, 101 and 178
     * assert non-null arguments and throw a NullPointerException if a caller passes null.
     */
    override fun selectItem(position: Int, arguments: Bundle?) {
        when (position) {
            0 -> {
                // Clearing first leaves the dashboard as the only back-stack entry;
                // refreshDrawerItems then rebuilds the drawer and the premium button.
                clearBackStack()
                replaceFragment(DashboardFragment(), true)
                refreshDrawerItems()
            }
            9 -> {
                startActivity(Intent(this@MainActivity, RecurringTnxActivity::class.java))
            }
            153 -> {
                // The failed recurring transactions (the recalls).
                startActivity(Intent(this@MainActivity, RecurringTnxActivity::class.java).putExtra("failed_transactions", true))
            }
            85 -> {
                clearBackStack()
                replaceFragment(BudgetsActiveFragment(), true)
                drawerList!!.updateSelection()
            }
            94 -> {
                // Besides showing the upgrade dialog, it sets pref_campaign_backup to true.
                // commit() writes synchronously and dataChanged() asks the backup manager to
                // schedule a backup; the other preference writes in this class use the same three
                // steps.
                AccessChecker.showDialog(this@MainActivity, "upgradeDialog")
                val settings = themeSettings!!
                settings.editor.putBoolean("pref_campaign_backup", true)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            10 -> {
                clearBackStack()
                replaceFragment(BudgetPickerFragment2(), true)
                drawerList!!.updateSelection()
            }
            149 -> {
                // The back stack is not cleared here, so the tools screen stacks on top of the
                // current one and back returns to it.
                replaceFragment(ToolsFragment(), true)
            }
            150 -> {
                clearBackStack()
                replaceFragment(BudgetPickerFragment(), true)
                drawerList!!.updateSelection()
            }
            22 -> {
                startActivity(Intent(this@MainActivity, PayersActivity::class.java))
                drawerList!!.updateSelection()
            }
            21 -> {
                startActivity(Intent(this@MainActivity, PayeesActivity::class.java))
                drawerList!!.updateSelection()
            }
            23 -> {
                startActivity(Intent(this@MainActivity, AccountsActivity::class.java))
                drawerList!!.updateSelection()
            }
            11 -> {
                startActivity(Intent(this@MainActivity, AnalyticsNewActivity::class.java))
                drawerList!!.updateSelection()
            }
            87 -> {
                startActivity(Intent(this@MainActivity, TransactionsAnalyticActivity::class.java))
                drawerList!!.updateSelection()
            }
            127 -> {
                // The check returns before clearBackStack, so a non-premium user stays on the
                // current screen with its history intact.
                if (!AccessChecker.isPremium()) {
                    BackgroundExecutor.promptUpgrade(this@MainActivity)
                    return
                }
                clearBackStack()
                AnalyticsNewActivity.setUpReportViewModel(this@MainActivity)
                val k = CashflowFragment()
                // Passes the caller's arguments, which may be null, straight to the cash-flow
                // fragment.
                k.setArguments(arguments)
                replaceFragment(k, true)
                drawerList!!.updateSelection()
            }
            155 -> {
                startActivity(Intent(this@MainActivity, ToolsAndSettingsActivity::class.java))
                drawerList!!.updateSelection()
            }
            19 -> {
                clearBackStack()
                val aboutFragment = AboutFragment()
                aboutFragment.setArguments(Bundle())
                replaceFragment(aboutFragment, true)
                drawerList!!.updateSelection()
            }
            // PayeeFragment here is the app.zalvivia class; the import alias makes
            // PayerFormFragment on the next line the app.payee.ui one.
            24 -> replaceFragment(PayeeFragment.newInstance(arguments), true)
            25 -> replaceFragment(PayerFormFragment.newInstance(arguments), true)
            143 -> {
                clearBackStack()
                val f = TrashFragment()
                replaceFragment(f, true)
                drawerList!!.updateSelection()
            }
            173 -> {
                // Premium gate like code 127: non-premium users see the upgrade prompt and the
                // drawer selection is not updated.
                if (!AccessChecker.isPremium()) {
                    BackgroundExecutor.promptUpgrade(this@MainActivity)
                    return
                }
                drawerList!!.updateSelection()
                startActivity(Intent(this@MainActivity, EstimatorActivity::class.java))
            }
            136 -> {
                clearBackStack()
                replaceFragment(LabelsFragment(), true)
                drawerList!!.updateSelection()
            }
            1 -> {
                // Unlike the other add screens, a null arguments bundle is accepted and replaced
                // by an empty one.
                startActivity(Intent(this@MainActivity, CreateBudgetActivity::class.java).putExtras(arguments ?: Bundle()))
            }
            3 -> {
                val addExpenseIntent = Intent(this@MainActivity, AddExpenseActivity::class.java)
                // Starts the add-expense screen with the caller's bundle as extras; a null bundle
                // throws here before any activity starts.
                addExpenseIntent.putExtras(arguments!!)
                startActivity(addExpenseIntent)
            }
            4 -> {
                val addIncomeIntent = Intent(this@MainActivity, AddIncomeActivity::class.java)
                addIncomeIntent.putExtras(arguments!!)
                startActivity(addIncomeIntent)
            }
            5 -> {
                val addCategoryIntent = Intent(this@MainActivity, AddCategoryActivity::class.java)
                addCategoryIntent.putExtras(arguments!!)
                startActivity(addCategoryIntent)
            }
            38 -> {
                val incomeDetailsIntent = Intent(this@MainActivity, IncomeDetailsActivity::class.java)
                incomeDetailsIntent.putExtras(arguments!!)
                startActivity(incomeDetailsIntent)
            }
            17 -> {
                val categoryDetailsIntent = Intent(this@MainActivity, CategoryDetailsActivity::class.java)
                categoryDetailsIntent.putExtras(arguments!!)
                startActivity(categoryDetailsIntent)
            }
            101 -> {
                val dayBookIntent = Intent(this@MainActivity, DayBookActivity::class.java)
                dayBookIntent.putExtras(arguments!!)
                startActivity(dayBookIntent)
            }
            121 -> {
                val splitTransactionFragment = SplitTransactionFragment()
                // Starts the split-transaction fragment with a fresh empty bundle, so any incoming
                // arguments are dropped.
                splitTransactionFragment.setArguments(Bundle())
                replaceFragment(splitTransactionFragment, true)
            }
            14 -> {
                // The new-section fragment replaces a cleared back stack, so back from it follows
                // onBackNavigation's non-dashboard path to the dashboard.
                clearBackStack()
                val newSectionFragment = NewSectionFragment()
                newSectionFragment.setArguments(arguments)
                replaceFragment(newSectionFragment, true)
            }
            176 -> {
                // The toolbar stays hidden while search is shown; onBackHandled makes it visible
                // again.
                findViewById<View>(R.id.toolbarNew).visibility = View.GONE
                replaceFragment(SearchTnxFragment(), true)
            }
            // PickerFragmentFactory chooses which fragment to build from the arguments bundle.
            175 -> replaceFragment(PickerFragmentFactory.newInstance(arguments), true)
            178 -> {
                // Fails with a NullPointerException when no arguments are given; the bundle
                // becomes the preference fragment's arguments.
                val args = arguments!!
                val fragment = DashboardPreferenceFragment()
                fragment.arguments = args
                replaceFragment(fragment, true)
            }
        }
    }

    /**
     * Holds a menu item id and whether the item is shown
     */
    inner class MenuOption(
        val id: Int,
        var visible: Boolean
    )

    /**
     * Order matters: the theme must be set before super.onCreate and setContentView so the
     * inflated views use it. Choices 1, 2 and 3 each map to their own theme, and any other stored
     * value maps to the fallback in the else branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        themeSettings = AppPreferences(applicationContext)
        app = applicationContext as com.welrotor.diamondcoming.isavemoney.IsaveMoneyApplication
        when (themeSettings!!.getThemeChoice()) {
            1    -> setTheme(2132082710)
            2    -> setTheme(2132082712)
            3    -> setTheme(2132082709)
            else -> setTheme(2132082711)
        }

        super.onCreate(savedInstanceState)
        setContentView(2131558468)
        spinnerItems = resources.getStringArray(2130903040)
        toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarNew)
        /**
         * themeColor comes from the base activity and already reflects the theme chosen above.
         */
        toolbar!!.setBackgroundColor(themeColor)
        subtitleView = findViewById<android.widget.TextView>(R.id.toolbar_subtitle)
        actionButton = findViewById<android.widget.ImageButton>(R.id.drawer_header_action_button)
        val spinnerAdapter = android.widget.ArrayAdapter(this@MainActivity,
            2131558951, spinnerItems!!)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        actionButton!!.setOnClickListener { onActionButtonClicked() }
        setSupportActionBar(toolbar)
        /**
         * Window insets on the drawer layout are handled by MainInsetsListener, which receives
         * this activity.
         */
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.drawer_layout), MainInsetsListener(this@MainActivity))
        @Suppress("UNCHECKED_CAST")
        menuOptions = arrayOfNulls<MenuOption>(31) as Array<MenuOption>
        menuOptions!![0] = MenuOption(2131361901, false)
        menuOptions!![1] = MenuOption(2131361898, false)
        menuOptions!![2] = MenuOption(2131361890, false)
        menuOptions!![3] = MenuOption(2131361903, false)
        menuOptions!![4] = MenuOption(2131361904, false)
        menuOptions!![5] = MenuOption(2131361893, false)
        menuOptions!![6] = MenuOption(2131361889, false)
        menuOptions!![7] = MenuOption(2131361856, true)
        menuOptions!![8] = MenuOption(2131361875, false)
        menuOptions!![9] = MenuOption(2131361858, false)
        menuOptions!![10] = MenuOption(2131361891, false)
        menuOptions!![11] = MenuOption(2131361892, false)
        menuOptions!![12] = MenuOption(2131361857, false)
        menuOptions!![13] = MenuOption(2131361870, false)
        menuOptions!![14] = MenuOption(2131361909, false)
        menuOptions!![15] = MenuOption(2131361909, false)
        menuOptions!![16] = MenuOption(2131361859, false)
        menuOptions!![17] = MenuOption(2131361873, false)
        menuOptions!![18] = MenuOption(2131361888, false)
        menuOptions!![19] = MenuOption(2131361868, false)
        menuOptions!![20] = MenuOption(2131361910, false)
        menuOptions!![21] = MenuOption(2131361876, false)
        menuOptions!![22] = MenuOption(2131361902, false)
        menuOptions!![23] = MenuOption(2131361905, false)
        menuOptions!![24] = MenuOption(2131361881, false)
        menuOptions!![25] = MenuOption(2131361882, false)
        menuOptions!![26] = MenuOption(2131361878, false)
        menuOptions!![27] = MenuOption(2131361860, false)
        menuOptions!![28] = MenuOption(2131361877, false)
        menuOptions!![29] = MenuOption(2131361899, false)
        menuOptions!![30] = MenuOption(2131361908, false)
        /**
         * The drawer fragment must already be in the inflated layout; a missing or different
         * fragment makes this cast throw. setup connects it to the drawer layout and the toolbar.
         */
        drawerList = supportFragmentManager.findFragmentById(R.id.navigation_drawer) as com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerList!!.setup(R.id.navigation_drawer, drawerLayout!!, toolbar!!)
        /**
         * Extras from a notification tap: "reminder" cancels that notification, and the other
         * known values are stored as the app's pendingAction, which getPendingAction hands out
         * once and then clears.
         */
        val paramBundle = intent.extras
        if (paramBundle != null) {
            val notificationId = paramBundle.getString("NOTIFICATION")
            if (notificationId != null && notificationId == "reminder") {
                val reminderId = paramBundle.getLong("_id")
                val mNotificationManager = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
                // The notification id is the reminder row id narrowed to Int, so row 42 cancels
                // notification 42.
                mNotificationManager.cancel(reminderId.toInt())
            } else if (notificationId != null && notificationId == "new_expense") {
                if (app != null)
                    app!!.pendingAction = "new_expense"
            } else if (notificationId != null && notificationId == "new_income") {
                if (app != null)
                    app!!.pendingAction = "new_income"
            } else if (notificationId != null && notificationId == "recurring_transaction_fail") {
                if (app != null)
                    app!!.pendingAction = "recurring_transaction_fail"
            }
            // only the lock screen, in this process, marks the run authenticated: the extra can only clear it
            if (!paramBundle.getBoolean("authenticated", false)) app!!.authenticated = false
        }
        val name = getString(2132017517)
        val description = getString(2132017516)
        val importance = android.app.NotificationManager.IMPORTANCE_DEFAULT
        /**
         * The channel is created on every launch with id "budget_101"; re-creating an existing
         * channel id only updates its name and description.
         */
        val outChannel = android.app.NotificationChannel("budget_101", name, importance)
        outChannel.description = description
        val notificationManager = getSystemService(android.app.NotificationManager::class.java)
        notificationManager.createNotificationChannel(outChannel)
        /**
         * The daily reminder is on unless the user turned it off; the stored reminder time in
         * milliseconds fills the calendar handed to ReminderScheduler.
         */
        if (themeSettings!!.preferences.getBoolean("pref_turn_on_daily_reminder", true)) {
            val currentTime = Calendar.getInstance()
            currentTime.timeInMillis = themeSettings!!.getReminderTime()
            ReminderScheduler.schedule(this@MainActivity, currentTime)
        }
        try {
            // refreshSchedules catches its own errors as well; anything it lets through is ignored
            // here so startup continues.
            refreshSchedules()
        } catch (e: Exception) {
        }
        /**
         * Counts the active rows of monthly_budgets; the count goes to the lock screen as
         * "numberBudget".
         */
        var numberOfBudgets = 0
        val db = DatabaseProvider.openDatabase(applicationContext)
        val cursor = db.query("monthly_budgets",
            arrayOf("_id"),
            "active = ? ",
            arrayOf("1"), null, null, null)
        numberOfBudgets = cursor.count
        cursor.close()
        if (db.isOpen) db.close()
        /**
         * The lock screen opens when a PIN is set or fingerprint lock is on, and this run is not
         * authenticated. finish() only ends the activity later, so the rest of onCreate still runs
         * after the lock screen starts.
         */
        if ((themeSettings!!.getPinCode() != "" || themeSettings!!.preferences.getBoolean("pref_fingerprint_lock", false)) && !app!!.authenticated) {
            val intent = Intent(this, ScreenLockActivity::class.java)
            intent.putExtra("numberBudget", numberOfBudgets)
            startActivityForResult(intent, 701)
            finish()
        }
        try {
            val monthlyBudgetDao = MonthlyBudgetDao(applicationContext)
            val budgets = monthlyBudgetDao.listAllBudgets()
            for (budget in budgets) {
                // Older budgets keep the month and the year in the date fields; turn them into period bounds
                if (1950 < budget.endDate && budget.endDate < 2090) {
                    val calendarStart = Calendar.getInstance()
                    calendarStart.set(Calendar.YEAR, budget.endDate)
                    // The day is set to 1 before the month so that running on, say, the 31st can't
                    // roll a short month into the next one.
                    calendarStart.set(Calendar.DAY_OF_MONTH, 1)
                    calendarStart.set(Calendar.MONTH, budget.startDate)
                    val cutCalendarStart = ValueUtils.startOfDay(calendarStart.timeInMillis)
                    val calendarEnd = Calendar.getInstance()
                    calendarEnd.set(Calendar.YEAR, budget.endDate)
                    calendarEnd.set(Calendar.DAY_OF_MONTH, 1)
                    calendarEnd.set(Calendar.MONTH, budget.startDate)
                    // getActualMaximum gives the real length of that month, 28 to 31, so the end
                    // bound lands on the last day.
                    calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH))
                    val cutCalendarEnd = ValueUtils.endOfDay(calendarEnd.timeInMillis)
                    // Milliseconds are divided by 1000 and stored as seconds in Int fields.
                    budget.startDate = (cutCalendarStart / 1000).toInt()
                    budget.endDate = (cutCalendarEnd / 1000).toInt()
                    budget.type = 1
                    monthlyBudgetDao.updateBudget(budget)
                }
            }
        } catch (e: Exception) {
        }
        /**
         * With null arguments, code 0 clears the back stack and shows the dashboard.
         */
        selectItem(0, null)

        if (!themeSettings!!.preferences.getBoolean("pref_notified_for_widget", false)) {
            val numberOfExpenses = themeSettings!!.preferences.getInt("number_of_expenses", 0)
            // Shown once, after more than 15 expenses (16 or more); setting
            // pref_notified_for_widget keeps it from appearing again.
            if (numberOfExpenses > 15) {
                NotificationHelper.showNotification(this,
                    getString(2132018378),
                    getString(2132018377), "widget", 0)
                val settings = themeSettings!!
                settings.editor.putBoolean("pref_notified_for_widget", true)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
        }
        if (themeSettings!!.preferences.getString("pref_user_language", null) != null) {
            // A stored language tag such as "de" becomes the default locale and the resources'
            // configuration; this changes strings loaded after this point.
            val locale = Locale.forLanguageTag(themeSettings!!.preferences.getString("pref_user_language", null)!!)
            Locale.setDefault(locale)
            val config = resources.configuration
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }

        toolbar!!.setNavigationOnClickListener(DrawerToggleClickListener(this@MainActivity))

        /**
         * BackStackListener gets this activity and is called on every back-stack change, including
         * those made by replaceFragment and handleBackPress.
         */
        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))

        val intent = intent
        val action = intent.action
        val data = intent.data

        /**
         * A VIEW intent is routed by the prefix of the URI's last path segment, not its host: a
         * segment starting with "drive" opens the drive sync screen, "exportisavemoneygo" the
         * export screen, and "pinreset" clears the lock settings.
         */
        if (android.content.Intent.ACTION_VIEW == action && data != null) {
            val host = data.lastPathSegment
            val query = data.query
            if (host != null && host.startsWith("tracker")) {
                if (query != null) {
                    val pairs = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (pair in pairs) {
                        if (pair != null) {
                            pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        }
                    }
                }
            } else if (host != null && host.startsWith("drive")) {
                val googleIntent = Intent(this@MainActivity, GoogleDriveSyncActivity::class.java)
                startActivity(googleIntent)
            } else if (host != null && host.startsWith("exportisavemoneygo")) {
                val googleIntent = Intent(this@MainActivity, ExportToISaveMoneyGoActivity::class.java)
                startActivity(googleIntent)
            } else if (host != null && host.startsWith("pinreset")) {
                // Clears both the PIN and the fingerprint lock. The lock check above has already
                // run in this onCreate, so the change takes effect from the next launch.
                val settings = themeSettings!!
                settings.editor.putString("pref_pin_code", "")
                settings.editor.commit()
                settings.backupManager.dataChanged()
                val lockSettings = themeSettings!!
                lockSettings.editor.putBoolean("pref_fingerprint_lock", false)
                lockSettings.editor.commit()
                lockSettings.backupManager.dataChanged()
            }
        }

        /**
         * Registration has to happen before the activity reaches STARTED, which is why it is done
         * in onCreate; the import result is handled by ImportResultCallback.
         */
        importLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ImportResultCallback(this, 5))
    }

    /**
     * Drawer picks use the same codes as selectItem.
     */
    override fun onItemSelected(itemPosition: Int, args: Bundle?) {
        selectItem(itemPosition, args)
    }

    /**
     * Only shows or hides the header action button; replaceFragment passes true just for the
     * dashboard.
     */
    override fun onKeyboardVisibility(visible: Boolean) {
        if (visible) {
            actionButton!!.visibility = View.VISIBLE
        } else {
            actionButton!!.visibility = View.GONE
        }
    }

    override fun onKeyboardHidden() {
        // The null check allows a call before onCreate has set subtitleView.
        if (subtitleView != null)
            subtitleView!!.visibility = View.GONE
    }

    override fun onBackHandled() {
        // Reverses the toolbar hiding done by selectItem code 176.
        findViewById<View>(R.id.toolbarNew).visibility = View.VISIBLE
    }

    override fun onCreateOptionsMenu(paramMenu: Menu): Boolean {
        Log.v("setOptionButtons", "Drawer Open: " + (drawerList!!.drawerLayout != null && drawerList!!.drawerLayout!!.isDrawerOpen(drawerList!!.containerView)))
        // The drawer state is read a second time before falling back to the default menu
        if (drawerList!!.drawerLayout != null && drawerList!!.drawerLayout!!.isDrawerOpen(drawerList!!.containerView)) {
            if (drawerList!!.drawerLayout == null || !drawerList!!.drawerLayout!!.isDrawerOpen(drawerList!!.containerView)) {
                return super.onCreateOptionsMenu(paramMenu)
            }
        }
        // Returning true keeps the inflated menu shown; the visibility flags from menuOptions are
        // applied before it appears.
        menuInflater.inflate(2131689484, paramMenu)
        updateMenuOptions(paramMenu)
        return true
    }

    /**
     * Helper method to update menu items visibility based on menuOptions array
     */
    fun updateMenuOptions(menu: Menu) {
        for (i in menuOptions!!.indices) {
            // Ids that aren't in this menu are skipped through the safe call. Slots are applied in
            // index order, so when two slots share an id the later one wins.
            val menuItem = menu.findItem(menuOptions!![i].id)
            menuItem?.isVisible = menuOptions!![i].visible
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs every time the menu is re-prepared, including after supportInvalidateOptionsMenu in
        // setOptionButtons, so flag changes reach the menu here.
        updateMenuOptions(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDialogResult(resultData: Bundle) {
        super.onDialogResult(resultData)
        // Assumes a fragment is showing; with no current fragment the non-null assertion throws.
        currentFragment!!.handleAction(resultData)
    }

    override fun onDialogAction(args: Bundle?) {
        // Forwards the possibly null args to the current fragment, with the same non-null
        // assumption as onDialogResult.
        currentFragment!!.handleAction(args)
    }

    /**
     * Reads and clears the value in one call: after a launch from a "new_expense" notification,
     * the first call returns "new_expense" and the next returns "". Without the application object
     * it returns "".
     */
    override fun getPendingAction(): String {
        val theApp = app
        if (theApp != null) {
            val value = theApp.pendingAction
            theApp.pendingAction = ""
            return value
        }
        return ""
    }

    override fun refreshDrawerItems() {
        val drawer = this.drawerList!!
        // Rebuilds the items, gives them to the adapter and restores the highlight. Since this
        // runs on every onResume, a change in premium status shows up in the drawer button once
        // the user returns here.
        drawer.items = drawer.buildDrawerItems()
        drawer.adapter.items = drawer.items
        drawer.updateSelection()
        drawer.actionButton.visibility = if (AccessChecker.isPremium()) View.GONE else View.VISIBLE
    }

    public override fun handleBackPress() {
        try {
            // When the only entry left is the "NewBudget" screen, the back stack is cleared
            // instead of popped; otherwise the top entry is popped at once.
            if (supportFragmentManager.backStackEntryCount == 1) {
                val fragment = currentFragment
                if (fragment != null && fragment.getTitleText() != null && currentFragment!!.getTitleText() == "NewBudget") {
                    clearBackStack()
                    return
                }
            }
            supportFragmentManager.popBackStackImmediate()
        } catch (e: Exception) {
        }
    }

    /**
     * An open drawer is closed first and nothing else happens. With no fragment, or on the
     * dashboard, the run is marked unauthenticated, so the next start asks for the lock again; the
     * back callback is disabled and the activity finishes. Any other screen goes back to the
     * dashboard through selectItem(0).
     */
    override fun onBackNavigation() {
        val drawerLayout = findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
            return
        }
        val fragment = currentFragment
        val callback = backCallback
        if (fragment == null) {
            app!!.authenticated = false
            callback.setEnabled(false)
            finish()
        } else {
            when {
                fragment.getTitleText().equals("DashboardFragment") -> {
                    app!!.authenticated = false
                    callback.setEnabled(false)
                    finish()
                }
                else                                 -> {
                    selectItem(0, Bundle())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val rightNow = Calendar.getInstance()
        // Stores the current time as the last reminder date-time each time the screen comes to the
        // front.
        themeSettings!!.setLastReminderDateTime(rightNow.timeInMillis)
        refreshDrawerItems()
    }

    /**
     * Widgets are refreshed by calling onUpdate directly on a new provider instance rather than by
     * a broadcast; this is skipped when no widget is placed, and errors are ignored.
     */
    override fun onPause() {
        super.onPause()
        try {
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            val thisWidget = ComponentName(this, ISaveMoneyAppWidget::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)
            if (appWidgetIds.size > 0) {
                val updateIntent = ISaveMoneyAppWidget()
                updateIntent.onUpdate(this, appWidgetManager, appWidgetIds)
            }
        } catch (e: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        // Posted on every onStart, so each return to the foreground starts the
        // recurring-transaction service again about 5 seconds later, with action "new".
        Handler().postDelayed({
            val mIntentService = Intent(applicationContext,
                RecurrentTransactionService::class.java)
            mIntentService.putExtra("action", "new")
            mIntentService.action = "RECURRENT_TRANSACTION_SERVICE"
            this@MainActivity.startService(mIntentService)
        }, 5000)
        if (themeSettings!!.preferences.getBoolean("pref_turn_on_drive_auto", false)) {
            val now = Calendar.getInstance()
            val time = now.timeInMillis
            val lastTimeBackUp = themeSettings!!.preferences.getLong("pref_last_backup_drive", 0L)
            // Queues a backup when none is recorded (0) or the last one is more than 86,400,000 ms
            // (24 h) old. Example: last backup at 10:00 yesterday and now 10:01 today queues a new
            // one. This method doesn't update pref_last_backup_drive, and the constraint sets no
            // network requirement.
            if (lastTimeBackUp == 0L || (lastTimeBackUp + (24 * 60 * 60 * 1000) < time)) {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .build()
                val myWorkRequest = OneTimeWorkRequest.Builder(BackupDriveWorker::class.java).setConstraints(constraints).build()
                val mWorkManager = WorkManager.getInstance(applicationContext)
                mWorkManager.enqueue(Collections.singletonList(myWorkRequest))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val settings = this.themeSettings
        if (settings != null) {
            // Each destroy adds one to number_of_use, including a destroy caused by a
            // configuration change such as rotation.
            val numberOfUse = settings.preferences.getInt("number_of_use", 0) + 1
            settings.editor.putInt("number_of_use", numberOfUse)
            settings.editor.commit()
            settings.backupManager.dataChanged()
        }
    }

    /**
     * Runs only until pref_refreshed_schedules is true. If anything throws before the flag is
     * written, the flag stays false and the whole refresh runs again on the next launch.
     */
    fun refreshSchedules() {
        if (themeSettings!!.preferences.getBoolean("pref_refreshed_schedules", false)) {
            return
        }
        try {
            val scheduleContext = applicationContext
            val scheduleColumns = arrayOf("_id", "transaction_id", "transaction_type", "type", "step", "weekly_day",
                "monthly_option", "type_max_occur", "number_event", "date_limit_occur", "last_occurred",
                "next_occurred", "active", "insert_date", "last_update", "transaction_str", "token")
            BackupManager(scheduleContext)
            val database = SaveMoneyDbHelper(scheduleContext).readableDatabase
            val schedules = ArrayList<ReminderSchedule>()
            // Reads every schedule, newest insert_date first.
            val cursor = database.query("schedules",
                scheduleColumns,
                null,
                null,
                null,
                null, "insert_date DESC")
            // moveToFirst takes the first row and the loop takes the rest, so every row is read
            // once; an empty table gives an empty list.
            if (cursor.moveToFirst()) {
                val schedule = ScheduleDao.fromCursor(cursor)
                schedules.add(schedule)
            }
            while (cursor.moveToNext()) {
                val schedule = ScheduleDao.fromCursor(cursor)
                schedules.add(schedule)
            }
            cursor.close()
            if (database.isOpen) {
                database.close()
            }
            // The database is closed before syncTransactions, which opens its own connections for
            // each lookup.
            syncTransactions(schedules)
            val settings = this.themeSettings!!
            settings.editor.putBoolean("pref_refreshed_schedules", true)
            settings.editor.commit()
            settings.backupManager.dataChanged()
        } catch (e: Exception) {
            Log.e("refreshSchedules", "Schedule refresh failed", e)
        }
    }

    /**
     * For each schedule, looks up its transaction by transactionType: 0 in incomes, 1 in expenses
     * plus that expense's active budget section, 4 in transfer. When it is found, the row is
     * stored as JSON in transactionStr and the schedule is updated; when it is missing, the
     * schedule is deleted. Schedules of any other type are left as they are.
     */
    fun syncTransactions(schedules: ArrayList<ReminderSchedule>) {
        val sDao = ScheduleDao(applicationContext)
        val incomeContext = applicationContext
        val incomeColumns = arrayOf("_id", "monthly_budget_id", "label_id", "title", "amount", "account_id",
            "comment", "payer_id", "category_id", "active", "state", "token", "transaction_date", "insert_date",
            "last_update", "position")
        BackupManager(incomeContext)
        val expenseContext = applicationContext
        val expenseColumns = arrayOf("_id", "budget_section_id", "subcategory_id", "label_id", "title", "comment",
            "amount", "account_id", "payee_id", "active", "state", "transaction_date", "insert_date", "last_update",
            "token", "position")
        BackupManager(expenseContext)
        val transferContext = applicationContext
        val transferColumns = arrayOf("_id", "from_account", "to_account", "type", "amount", "comment",
            "transaction_date", "active", "insert_date", "last_update", "token")
        BackupManager(transferContext)
        val mySQLiteHelper = SaveMoneyDbHelper(transferContext)
        val database = mySQLiteHelper.readableDatabase
        // Makes sure the transfer table exists before the type-4 branch queries it; a query on a
        // missing table would throw and end the whole refresh in refreshSchedules' catch.
        val tableStatement = "CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )"
        database.execSQL(tableStatement)
        database.close()
        val sectionContext = applicationContext
        val sectionColumns = arrayOf("_id", "monthly_budget_id", "root_category", "type", "title", "amount",
            "initial_amount", "comment", "active", "insert_date", "last_update", "token", "position")
        BackupManager(sectionContext)
        for (s in schedules) {
            when (s.transactionType) {
                0 -> {
                    var payment: Payment? = null
                    val db = DatabaseProvider.openDatabase(incomeContext)
                    Payment()
                    val selectIncome = "_id = ? "
                    // The selection argument is the schedule's transactionId as a string, matched
                    // against incomes._id.
                    val args = arrayOf(Integer.toString(s.transactionId.toInt()))
                    val cIncome = db.query(
                        "incomes",
                        incomeColumns,
                        selectIncome, args, null,
                        null,
                        null)
                    if (cIncome.moveToFirst()) {
                        payment = IncomeRepository.fromCursor(cIncome)
                    }
                    cIncome.close()
                    if (db.isOpen) db.close()
                    if (payment != null) {
                        s.transactionStr = payment.toJson().toString()
                        sDao.update(s)
                    } else {
                        sDao.delete(s)
                    }
                }
                1 -> {
                    var budget: Budget2? = null
                    var expense: Expense2? = null
                    val db = DatabaseProvider.openDatabase(expenseContext)
                    Expense2()
                    val selectExpense = "_id = ? "
                    val args = arrayOf(Integer.toString(s.transactionId.toInt()))
                    val cExpense = db.query("expenses", expenseColumns, selectExpense, args, null, null, null)
                    if (cExpense.moveToFirst()) {
                        expense = ExpenseDao.fromCursor(cExpense)
                    }
                    cExpense.close()
                    if (db.isOpen) db.close()
                    if (expense != null) {
                        val db2 = DatabaseProvider.openDatabase(sectionContext)
                        Budget2()
                        val select2 = "_id = ? AND active = ? "
                        // The section must exist and be active. If it doesn't, the schedule is
                        // deleted even though its expense still exists.
                        val args2 = arrayOf(Integer.toString(expense.budgetSessionId), Integer.toString(1))
                        val cBudget = db2.query("budget_sections", sectionColumns,
                            select2, args2, null,
                            null,
                            null)
                        if (cBudget.moveToFirst()) {
                            budget = BudgetSectionDao.readBudgetSection(cBudget)
                        }
                        cBudget.close()
                        if (db2.isOpen) db2.close()
                        if (budget != null) {
                            try {
                                val expenseJson = expense.toJson()
                                // Adds the section title as category_name to the expense JSON
                                // before it is stored.
                                expenseJson.put("category_name", budget.title)
                                s.transactionStr = expenseJson.toString()
                                sDao.update(s)
                            } catch (e: Exception) {}
                        } else {
                            sDao.delete(s)
                        }
                    } else {
                        sDao.delete(s)
                    }
                }
                4 -> {
                    var transfer: Transfer? = null
                    val db = DatabaseProvider.openDatabase(transferContext)
                    Transfer()
                    val selectTransfer = "_id = ? "
                    // The whole Long id is used as the selection argument against transfer._id.
                    val args = arrayOf(java.lang.Long.toString(s.transactionId))
                    val cTransfer = db.query("transfer", transferColumns, selectTransfer, args, null, null, null)
                    if (cTransfer.moveToFirst()) {
                        transfer = TransferDao.cursorToTransfer(cTransfer)
                    }
                    cTransfer.close()
                    if (db.isOpen) db.close()
                    if (transfer != null) {
                        s.transactionStr = transfer.toJson().toString()
                        sDao.update(s)
                    } else {
                        sDao.delete(s)
                    }
                }
            }
        }
    }

    /**
     * A code equals the enum's position, because fromCode indexes values() with it; reordering the
     * constants changes which action a code means.
     */
    enum class FileAction(val code: Int) {
        EXPORT_CSV_FILE(0),
        IMPORT_CSV_FILE(1);

        companion object {
            fun fromCode(code: Int): FileAction {
                // Only 0 and 1 are valid: fromCode(1) gives IMPORT_CSV_FILE, and fromCode(2) or
                // fromCode(-1) throws IllegalArgumentException.
                if (code < 0 || code >= values().size) {
                    throw IllegalArgumentException("Invalid FileAction code: $code")
                }

                return values()[code]
            }
        }
    }

    /**
     * Results go first to the current fragment when its title is "ToolsFragment",
     * "BankCheckFragment", "NewStatementActivity" or "BankReconciliationActivity". In every other
     * case the request code is read as a FileAction code, so any other code throws
     * IllegalArgumentException from fromCode.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        run {
            val f = currentFragment
            if (f != null && f.getTitleText() != null) {
                val tag = currentFragment!!.getTitleText()
                if (tag == "ToolsFragment") {
                    currentFragment!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    Log.v("PERMISSION_LOG", "onRequestPermissionsResult / MainActivity ToolsFragment")
                    return
                }
            }
        }

        run {
            val f = currentFragment
            if (f != null && f.getTitleText() != null) {
                val tag = currentFragment!!.getTitleText()
                if (tag == "BankCheckFragment") {
                    currentFragment!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    Log.v("PERMISSION_LOG", "onRequestPermissionsResult / MainActivity BankCheckFragment")
                    return
                }
            }
        }

        run {
            val f = currentFragment
            if (f != null && f.getTitleText() != null) {
                if (currentFragment!!.getTitleText() == "NewStatementActivity" || currentFragment!!.getTitleText() == "BankReconciliationActivity") {
                    currentFragment!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    Log.v("PERMISSION_LOG", "onRequestPermissionsResult / MainActivity BankReconciliationActivity NewStatementActivity")
                    return
                }
            }
        }

        val f = FileAction.fromCode(requestCode)
        // One denied permission aborts with a toast. An empty grantResults array, such as from a
        // cancelled request, runs no iteration, so the file action still goes ahead.
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // User denied a requested permission
                Log.w("CSVPerms", "User denied ${permissions[i]} permission to perform file action: $f")
                Toast.makeText(applicationContext, this@MainActivity.getString(2132017753), Toast.LENGTH_LONG).show()
                return
            }
        }

        // We only get here if we got all necessary permissions
        performFileAction(f)
    }

    /**
     * Export starts its activity directly. Import goes through importLauncher, so its result comes
     * back to ImportResultCallback instead of onActivityResult.
     */
    fun performFileAction(action: FileAction) {
        when (action) {
            FileAction.EXPORT_CSV_FILE -> {
                startActivity(Intent(this@MainActivity, ExportBudgetActivity::class.java))
            }
            FileAction.IMPORT_CSV_FILE -> {
                val cgvIntent = Intent(this@MainActivity, ImportCSVActivity::class.java)
                importLauncher.launch(cgvIntent)
            }
            else -> {
                Log.e("CSVPerms", "Can't perform unhandled file action: $action")
            }
        }
    }

    companion object {
        /**
         * Slot index in menuOptions that setOptionButtons hides on every call unless the caller
         * lists it.
         */
        const val DEFAULT_CODE = 0
    }
}
