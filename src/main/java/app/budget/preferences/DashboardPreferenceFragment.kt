/*
 * Lets the user edit the dashboard sorting and display settings for one budget, and saves them
 * when the save menu item is chosen. onCreate takes the budget id and its current sort order from
 * the arguments. onViewCreated binds every control and sets it from stored preferences or that
 * sort order, so it must run before any save. Saving commits each preference with its own backup
 * request, writes the drag-and-drop code or the chosen sort element into the budget row's
 * sort_order, and passes action 179 to the hosting BaseBudgetActivity.
 */
package app.budget.preferences

import app.database.DatabaseProvider
import base.BaseBudgetActivity
import com.welrotor.diamondcoming.isavemoney.R
import android.app.backup.BackupManager
import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import androidx.appcompat.widget.SwitchCompat
import app.navigation.BaseFragment
import app.settings.AppPreferences
import info.hoang8f.android.segmented.SegmentedGroup

class DashboardPreferenceFragment : BaseFragment() {

    /**
     * The budget row's sort order as passed in. 8 means drag-and-drop sorting; any other value
     * shows the automatic sorting controls.
     */
    private var sortOrder: Int = 0
    /**
     * The monthly_budgets row id that updateBudgetSortOrder changes; it stays 0 when no arguments
     * were given.
     */
    private var budgetId: Long = 0L

    private lateinit var enableLabelsSwitch: Switch
    private lateinit var sortDescriptionButton: RadioButton
    private lateinit var sortAmountButton: RadioButton
    private lateinit var sortAmountRemainingButton: RadioButton
    private lateinit var orderAscButton: RadioButton
    private lateinit var orderDescButton: RadioButton
    private lateinit var incomeFirstButton: RadioButton
    private lateinit var expensesFirstButton: RadioButton
    private lateinit var useSpentAmountSwitch: SwitchCompat
    private lateinit var useOverSpentForProvisionalSwitch: SwitchCompat
    private lateinit var dragDropEnabledSwitch: SwitchCompat
    lateinit var autoSortingLayout: LinearLayout

    private lateinit var myPreferences: AppPreferences

    override fun getTitleText(): String{ return "DashboardPreference" }
    fun getDragDropEnabledSwitch(): SwitchCompat{ return dragDropEnabledSwitch }
    fun getAppPreferences(): AppPreferences{ return myPreferences }
    /**
     * Stores sortOrder in the sort_order column of the row whose _id is budgetId. It stamps
     * last_update with the current time in whole seconds (12345678 ms becomes 12345), then asks
     * for a backup. The database is opened and closed on every call.
     */
    fun updateBudgetSortOrder(sortOrder: Int) {
        val ctx = context
        val backupManager = BackupManager(ctx)

        // Editing data
        val lastUpdate = System.currentTimeMillis() / 1000L
        val db = DatabaseProvider.openDatabase(ctx)
        val values = ContentValues()
        values.put("last_update", lastUpdate)
        values.put("sort_order", sortOrder)
        db.update(
            "monthly_budgets",
            values,
            "_id = ?",
            arrayOf(budgetId.toString())
        )
        if (db.isOpen) {
            db.close()
        }

        // dataChanged only schedules a backup with the platform backup service; it does not copy
        // the data at once.
        backupManager.dataChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Both keys default to 0 when absent, so an unspecified sort order takes the automatic
            // sorting path in onViewCreated.
            budgetId = bundle.getLong("budgetId")
            sortOrder = bundle.getInt("sortOrder")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_preference_dashboard, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home runs the back handler but does not return, so control still passes the save check
        // and reaches super.
        if (id == android.R.id.home) {
            backHandler.handleBackPress()
        }
        if (id == R.id.save) {

            val appPreferences = getAppPreferences()
            // Every setting below is committed right away with its own backup request, rather than
            // in one batch.
            val useLabelsIncome = enableLabelsSwitch.isChecked
            appPreferences.editor.putBoolean("pref_enable_label_incomes", useLabelsIncome)
            appPreferences.editor.commit()
            appPreferences.backupManager.dataChanged()

            // Drag-and-drop stores 8 in the budget row and leaves pref_sort_element and
            // pref_sort_order as they were.
            if (getDragDropEnabledSwitch().isChecked) {
                updateBudgetSortOrder(8)
            } else {

                // Editing data
                if (sortDescriptionButton.isChecked) {
                    updateBudgetSortOrder(0)
                    val prefs = getAppPreferences()
                    prefs.editor.putInt("pref_sort_element", 0)
                    prefs.editor.commit()
                    prefs.backupManager.dataChanged()
                }
                if (sortAmountButton.isChecked) {
                    updateBudgetSortOrder(1)
                    val prefs = getAppPreferences()
                    prefs.editor.putInt("pref_sort_element", 1)
                    prefs.editor.commit()
                    prefs.backupManager.dataChanged()
                }
                if (sortAmountRemainingButton.isChecked) {
                    updateBudgetSortOrder(6)
                    val prefs = getAppPreferences()
                    prefs.editor.putInt("pref_sort_element", 6)
                    prefs.editor.commit()
                    prefs.backupManager.dataChanged()
                }
                // The direction is stored only in pref_sort_order (2 for the ascending button, 3
                // for descending); the budget row's sort_order keeps the element code.
                if (orderAscButton.isChecked) {
                    val prefs = getAppPreferences()
                    prefs.editor.putInt("pref_sort_order", 2)
                    prefs.editor.commit()
                    prefs.backupManager.dataChanged()
                }
                if (orderDescButton.isChecked) {
                    val prefs = getAppPreferences()
                    prefs.editor.putInt("pref_sort_order", 3)
                    prefs.editor.commit()
                    prefs.backupManager.dataChanged()
                }
            }

            // Display order is saved whether or not drag-and-drop is on: 4 for the incomes-first
            // button, 5 for expenses-first.
            if (incomeFirstButton.isChecked) {
                val prefs = getAppPreferences()
                prefs.editor.putInt(
                    "pref_display_order",
                    4
                )
                prefs.editor.commit()
                prefs.backupManager.dataChanged()
            }
            if (expensesFirstButton.isChecked) {
                val prefs = getAppPreferences()
                prefs.editor.putInt(
                    "pref_display_order",
                    5
                )
                prefs.editor.commit()
                prefs.backupManager.dataChanged()
            }

            // Both switches are always written, so their current state replaces any stored value.
            val spentAmountPrefs = getAppPreferences()
            val useSpentAmount = useSpentAmountSwitch.isChecked
            spentAmountPrefs.editor.putBoolean("pref_use_spent_amount", useSpentAmount)
            spentAmountPrefs.editor.commit()
            spentAmountPrefs.backupManager.dataChanged()

            val provisionalPrefs = getAppPreferences()
            val useSpentForProvisional = useOverSpentForProvisionalSwitch.isChecked
            provisionalPrefs.editor.putBoolean("pref_use_spent_for_provisional", useSpentForProvisional)
            provisionalPrefs.editor.commit()
            provisionalPrefs.backupManager.dataChanged()

            // The result bundle with action 179 goes to the host activity, which must be a
            // BaseBudgetActivity or the cast throws. Returning true consumes the menu event.
            val resultBundle = Bundle()
            resultBundle.putInt("action", 179)
            (activity as BaseBudgetActivity).onDialogResult(resultBundle)

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The options menu must be enabled for the save item to reach onOptionsItemSelected.
        setHasOptionsMenu(true)
        backHandler.setActionBarTitle(
            getString(R.string.preference_header_dashboard_title),
            false
        )
        (activity as BaseBudgetActivity).setOptionButtons(IntArray(1) { 1 })

        // Get preferences
        myPreferences = AppPreferences(context)

        // Get views
        enableLabelsSwitch = view.findViewById<Switch>(R.id.switch_enable_label_incomes)
        val sortOrderSegmentedGroup =
            view.findViewById<SegmentedGroup>(R.id.segmented_sort_order)
        val sortElementSegmentedGroup =
            view.findViewById<SegmentedGroup>(R.id.segmented_sort_element)
        sortDescriptionButton = view.findViewById<RadioButton>(R.id.sort_element_description)
        sortAmountButton = view.findViewById<RadioButton>(R.id.sort_element_amount)
        sortAmountRemainingButton =
            view.findViewById<RadioButton>(R.id.sort_element_remaining_amount)
        orderAscButton = view.findViewById<RadioButton>(R.id.sort_order_asc)
        orderDescButton = view.findViewById<RadioButton>(R.id.sort_order_desc)
        incomeFirstButton = view.findViewById<RadioButton>(R.id.sort_incomes_first)
        expensesFirstButton = view.findViewById<RadioButton>(R.id.sort_expenses_first)
        useSpentAmountSwitch = view.findViewById<SwitchCompat>(R.id.switch_spent_amount)
        useOverSpentForProvisionalSwitch =
            view.findViewById<SwitchCompat>(R.id.switch_use_spent_for_provisional)
        dragDropEnabledSwitch = view.findViewById<SwitchCompat>(R.id.switch_dragdrop_enable)
        autoSortingLayout = view.findViewById<LinearLayout>(R.id.dashboard_sorting_layout)

        // Init with preferences
        useSpentAmountSwitch.isChecked =
            getAppPreferences().preferences.getBoolean("pref_use_spent_amount", true)
        useOverSpentForProvisionalSwitch.isChecked =
            getAppPreferences().preferences.getBoolean("pref_use_spent_for_provisional", false)
        enableLabelsSwitch.isChecked = getAppPreferences().preferences.getBoolean(
            "pref_enable_label_incomes",
            true
        )
        // Description is checked first as the fallback, so a missing or unknown pref_sort_element
        // (-1, or any code other than 0, 1 or 6) still leaves one element selected.
        sortDescriptionButton.isChecked = true

        // Sort order 8 shows drag-and-drop as on and hides the automatic sorting controls. For any
        // other value, the element and direction buttons are set from preferences: for example,
        // pref_sort_element 6 checks remaining amount, and a preference sortOrder of 3 checks
        // descending.
        when (sortOrder) {
            8 -> {
                getDragDropEnabledSwitch().isChecked = true
                getDragDropEnabledSwitch().visibility = View.VISIBLE
                autoSortingLayout.visibility = View.GONE
            }

            else -> {
                if (getAppPreferences().preferences.getInt("pref_sort_element", -1) == 0) {
                    sortDescriptionButton.isChecked = true
                } else {
                    if (getAppPreferences().preferences.getInt("pref_sort_element", -1) == 6) {
                        sortAmountRemainingButton.isChecked = true
                    } else {
                        if (getAppPreferences().preferences.getInt("pref_sort_element", -1) == 1) {
                            sortAmountButton.isChecked = true
                        }
                    }
                }
                if (getAppPreferences().sortOrder == 2) {
                    orderAscButton.isChecked = true
                } else {
                    if (getAppPreferences().sortOrder == 3) {
                        orderDescButton.isChecked = true
                    }
                }
            }
        }
        // A missing pref_display_order defaults to 4, so incomes-first is selected. Only an
        // explicit 5 selects expenses-first, and any other value checks neither button.
        if (getAppPreferences().preferences.getInt(
                "pref_display_order",
                4
            ) == 4
        ) {
            incomeFirstButton.isChecked = true
        } else {
            if (getAppPreferences().preferences.getInt(
                    "pref_display_order",
                    4
                ) == 5
            ) expensesFirstButton.isChecked = true
        }

        // Set switch behaviour

        getDragDropEnabledSwitch().setOnCheckedChangeListener(SortingSwitchListener(this))
    }
}
