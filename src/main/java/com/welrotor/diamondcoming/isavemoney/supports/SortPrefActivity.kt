/*
 * Edits list display and sort preferences that are stored as one JSON string in
 * AppPreferences.transactionAnalyticsDate. onCreate loads that JSON into radio buttons. When the
 * intent's "type" extra is 2, it also shows a left panel with category and sub-category chips read
 * from the database, plus paid and unpaid checkboxes. The done action re-reads the same JSON,
 * overwrites only the keys this screen controls, saves it and returns RESULT_OK. Home returns
 * RESULT_CANCELED. categoryItems and subCategoryItems carry the selection state from loading to
 * saving.
 */
package com.welrotor.diamondcoming.isavemoney.supports

import app.navigation.PermissionActivity
import app.db.BudgetSectionDao
import app.db.SaveMoneyDbHelper
import app.db.SubCategoryDao
import app.filter.CategoryFilter
import app.backup2.Budget2
import app.backup2.Transaction
import app.settings.AppPreferences
import ui.ToolbarHelper

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.welrotor.diamondcoming.isavemoney.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import org.json.JSONException
import org.json.JSONObject

class SortPrefActivity : PermissionActivity() {
    private lateinit var displayModeRadio: RadioButton
    private lateinit var displayModeAltRadio: RadioButton
    private lateinit var sortOnZeroRadio: RadioButton
    private lateinit var sortOnFirstRadio: RadioButton
    private lateinit var sortOnSecondRadio: RadioButton
    private lateinit var sortAscRadio: RadioButton
    private lateinit var sortDescRadio: RadioButton
    private lateinit var addCategoryButton: ImageButton
    private lateinit var addSubCategoryButton: ImageButton
    private lateinit var categoryChips: ChipGroup
    private lateinit var subCategoryChips: ChipGroup
    private lateinit var displayUnpaidCheckBox: MaterialCheckBox
    private lateinit var displayPaidCheckBox: MaterialCheckBox
    /**
     * Taken from the intent's "type" extra and defaults to 1. Only the value 2 enables the
     * category panel, both when loading and when saving.
     */
    private var screenType = 1
    /**
     * One CategoryFilter per distinct category title, filled only when screenType is 2. Its
     * isSelected flag decides what is written back under "categories".
     */
    private var categoryItems = ArrayList<CategoryFilter>()
    private var subCategoryItems = ArrayList<CategoryFilter>()

    /**
     * Inflates with the group as parent so the chip gets that group's layout params, but does not
     * attach it; the caller adds it with addView.
     */
    private fun createChip(group: ChipGroup, item: String): Chip {
        val view: Chip = LayoutInflater.from(this).inflate(R.layout.global_chip_entry, group, false) as Chip
        view.text = item
        return view
    }

    /**
     * Main logic to manage the activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before applyTheme. It is used again in onOptionsItemSelected to read and write
        // the JSON preferences.
        themeSettings = AppPreferences(applicationContext)
        this.applyTheme(themeSettings)
        setContentView(R.layout.activity_list_sort_prefs)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        this.setupToolbar(toolbar, getString(R.string.SORT_PREFS))
        screenType = intent.getIntExtra("type", 1)
        displayModeRadio = findViewById(R.id.display_mode_default)
        displayModeAltRadio = findViewById(R.id.display_mode_alternative)
        sortOnZeroRadio = findViewById(R.id.sort_on_zero)
        sortOnFirstRadio = findViewById(R.id.sort_on_first)
        sortOnSecondRadio = findViewById(R.id.sort_on_second)
        sortAscRadio = findViewById(R.id.sort_order_asc)
        sortDescRadio = findViewById(R.id.sort_order_desc)
        addCategoryButton = findViewById(R.id.left_panel_category_add_button)
        addSubCategoryButton = findViewById(R.id.left_panel_sub_category_add_button)
        categoryChips = findViewById(R.id.left_panel_chip_list_category)
        subCategoryChips = findViewById(R.id.left_panel_chip_list_sub_categories)
        displayUnpaidCheckBox = findViewById(R.id.left_panel_display_unpaid_checkbox)
        displayPaidCheckBox = findViewById(R.id.left_panel_display_paid_checkbox)

        addCategoryButton.setOnClickListener(View.OnClickListener {

        })

        addSubCategoryButton.setOnClickListener {

        }

        // The left panel is made visible only for type 2; for other types it keeps the visibility
        // set in the layout.
        if (screenType == 2) {
            findViewById<View>(R.id.left_panel).visibility = View.VISIBLE
        }

        try {
            // The constructor throws JSONException if the stored string is not valid JSON, and
            // getInt throws if a key is missing. Either case jumps to the catch, leaving later
            // controls at their layout defaults. Example: if "sort_on" is absent, the display mode
            // radio is already set, but the sort radios and the whole category panel are left
            // unfilled.
            val obj = JSONObject(themeSettings.transactionAnalyticsDate)
            val displayMode = obj.getInt("display_mode")
            // A value other than 0 or 1 checks neither radio.
            when (displayMode) {
                0 -> displayModeRadio.isChecked = true
                1 -> displayModeAltRadio.isChecked = true
            }
            val sortOn = obj.getInt("sort_on")
            when (sortOn) {
                0 -> sortOnZeroRadio.isChecked = true
                1 -> sortOnFirstRadio.isChecked = true
                2 -> sortOnSecondRadio.isChecked = true
            }
            val sortOrder = obj.getInt("sort_order")
            when (sortOrder) {
                0 -> sortAscRadio.isChecked = true
                1 -> sortDescRadio.isChecked = true
            }

            // available categories
            if (screenType == 2) {
                val columns = arrayOf("_id", "monthly_budget_id", "root_category", "type", "title",
                        "amount", "initial_amount", "comment", "active", "insert_date", "last_update",
                        "token", "position")
                val backupManager1 = BackupManager(this)
                val db: SQLiteDatabase = SaveMoneyDbHelper(this).readableDatabase
                val allBudgets2: MutableList<Budget2> = ArrayList()
                // "title" is the groupBy argument, so the query returns one row per distinct
                // budget section title, with no ordering requested.
                val cursor1: Cursor = db.query("budget_sections", columns, null, null,
                        "title", null, null)
                // moveToFirst reads the first row and the moveToNext loop reads the rest; an empty
                // table adds nothing.
                if (cursor1.moveToFirst()) {
                    val budget2: Budget2 = BudgetSectionDao.readBudgetSection(cursor1)
                    allBudgets2.add(budget2)
                }
                while (cursor1.moveToNext()) {
                    val budget2: Budget2 = BudgetSectionDao.readBudgetSection(cursor1)
                    allBudgets2.add(budget2)
                }
                cursor1.close()
                if (db.isOpen) {
                    db.close()
                }

                // Drops null and empty titles, then removes duplicates while keeping first-seen
                // order. Example: ["Food", null, "", "Food", "Rent"] becomes ["Food", "Rent"].
                val categories = allBudgets2.map { v -> v.title }.filter { v -> !v.isNullOrEmpty() }.toSet().toList()

                val selectedCategories = if (obj.has("categories")) {
                    // The saved list is split on commas. A title that itself contains a comma
                    // splits into pieces that never match. A saved "" gives [""], which matches
                    // nothing because empty titles were filtered out.
                    obj.getString("categories").split(",").toTypedArray()
                } else {
                    emptyArray()
                }
                categoryChips.removeAllViews()
                categories.forEach { category ->
                    val filter = CategoryFilter()
                    filter.category = category
                    // Only selected entries get a chip, but every title is added to categoryItems
                    // so saving can rebuild the list.
                    filter.isSelected = selectedCategories.contains(category)
                    if (filter.isSelected) {
                        categoryChips.addView(createChip(categoryChips, filter.category))
                    }
                    categoryItems.add(filter)
                }

                // The unchecked cast throws ClassCastException only if the result is not a List;
                // element types are not checked at runtime.
                val subCategories = SubCategoryDao(this).all as List<Transaction>
                val subCategoryNames = subCategories.map { v -> v.title }.filter { v -> !v.isNullOrEmpty() }.toSet().toList()
                val selectedSubCategories = if (obj.has("sub_categories")) {
                    obj.getString("sub_categories").split(",").toTypedArray()
                } else {
                    emptyArray()
                }
                subCategoryChips.removeAllViews()
                subCategoryNames.forEach { category ->
                    val filter = CategoryFilter()
                    filter.category = category
                    filter.isSelected = selectedSubCategories.contains(category)
                    if (filter.isSelected) {
                        subCategoryChips.addView(createChip(subCategoryChips, filter.category))
                    }
                    subCategoryItems.add(filter)
                }

                // A missing key defaults to showing unpaid transactions; the paid checkbox below
                // follows the same default.
                displayUnpaidCheckBox.isChecked = if (obj.has("display_unpaid_transactions")) {
                    obj.getBoolean("display_unpaid_transactions")
                } else true

                displayPaidCheckBox.isChecked = if (obj.has("display_paid_transactions")) {
                    obj.getBoolean("display_paid_transactions")
                } else true

            }
        } catch (e: JSONException) {
            // The error is printed and a toast is shown; the activity stays open with whatever
            // controls were already set.
            e.printStackTrace()
            Toast.makeText(applicationContext, "Unable to load preferences",
                    Toast.LENGTH_LONG).show()
        }
        // Runs after the try/catch, so the toolbar is set up even when loading the preferences
        // failed.
        ToolbarHelper.setup(this, toolbar, null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done_button, menu)
        // Inflates the done-button menu into the toolbar menu.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Home leaves without saving and reports RESULT_CANCELED with an empty intent.
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
                true
            }
            R.id.action_done -> {
                val intent = Intent()
                try {
                    // Re-reads the stored JSON so that keys this screen does not control are kept.
                    // If parsing fails, nothing is saved and RESULT_CANCELED is returned.
                    val obj = JSONObject(themeSettings.transactionAnalyticsDate)
                    // If no radio in a group is checked, that key keeps its previously stored
                    // value.
                    when {
                        displayModeRadio.isChecked -> {
                            obj.put("display_mode", 0)
                        }
                        displayModeAltRadio.isChecked -> {
                            obj.put("display_mode", 1)
                        }
                    }
                    when {
                        sortOnZeroRadio.isChecked -> {
                            obj.put("sort_on", 0)
                        }
                        sortOnFirstRadio.isChecked -> {
                            obj.put("sort_on", 1)
                        }
                        sortOnSecondRadio.isChecked -> {
                            obj.put("sort_on", 2)
                        }
                    }
                    when {
                        sortAscRadio.isChecked -> {
                            obj.put("sort_order", 0)
                        }
                        sortDescRadio.isChecked -> {
                            obj.put("sort_order", 1)
                        }
                    }
                    if (screenType == 2) {
                        var categoriesString = ""
                        // Joins the selected categories with commas, adding a comma only before a
                        // non-first entry. Example: Food selected, Rent not, Travel selected gives
                        // "Food,Travel"; nothing selected gives "".
                        categoryItems.forEach { categoriesString += if (it.isSelected) (if (categoriesString.isEmpty()) "" else ",") + it.category else "" }
                        obj.put("categories", categoriesString)
                        var subCategoriesString = ""
                        subCategoryItems.forEach { subCategoriesString += if (it.isSelected) (if (subCategoriesString.isEmpty()) "" else ",") + it.category else "" }
                        obj.put("sub_categories", subCategoriesString)
                        // The checkbox states are written as JSON booleans, which is the form
                        // onCreate reads back with getBoolean.
                        obj.put("display_unpaid_transactions", displayUnpaidCheckBox.isChecked)
                        obj.put("display_paid_transactions", displayPaidCheckBox.isChecked)
                    }
                    // The updated JSON is saved before RESULT_OK is set and the activity finishes.
                    themeSettings.setTransactionAnalyticsDate(obj.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } catch (e: JSONException) {
                    Toast.makeText(applicationContext, "Unable to save preferences",
                            Toast.LENGTH_LONG).show()
                    setResult(Activity.RESULT_CANCELED, intent)
                    finish()
                }
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    /**
     * Click handlers with empty bodies; the radio states are read only when the done action is
     * pressed.
     */
    fun onStructureDispClicked(view: View) {}
    fun onSortOnClicked(view: View) {}
    fun onOrderClicked(view: View) {}
}
