/*
 * Form screen for creating or editing a sub-category. onCreate reads the ids from the arguments
 * and sets the bar title. onCreateView binds the fields, fills the parent-category spinner and, in
 * edit mode, loads the stored row. The save menu item validates the form, then inserts or updates
 * the row through SubCategoryDao. When an edited sub-category changes parent, its expenses are
 * moved first, and the row is updated only if that move succeeds.
 */
package app.budget.section

import android.app.backup.BackupManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.SaveMoneyDbHelper
import app.db.SubCategoryDao
import app.backup2.Transaction
import app.backup2.Budget2
import app.navigation.BaseFragment
import app.ui.core.PreferenceReader
import app.database.DatabaseProvider
import app.util.CurrencyUtils
import com.welrotor.diamondcoming.isavemoney.R
import spinner.SpinnerItem
import spinner.AccountItemAdapter
import java.util.Locale

class SubCategoryFragment : BaseFragment() {
    /**
     * Returned by getTitleText.
     */
    val screenTag: String
        get() = "SubCategory"
    var actionIcon: ImageView? = null
    var amountInput: EditText? = null
    /**
     * Parent category id from the arguments, 0 when none is passed; it preselects the spinner and
     * is the fallback parent on save.
     */
    var categoryId: Long = 0
    /**
     * Row being edited; it stays null for a new sub-category until save creates one.
     */
    var currentSection: Transaction? = null
    var rootView: View? = null
    var sectionSpinner: Spinner? = null
    /**
     * Taken from the recently opened account id and used to list that account's categories for the
     * spinner.
     */
    var sectionType: Int = -1
    /**
     * Set during save validation from the spinner's chosen item; it stays 0 until a real category
     * is picked.
     */
    var selectedCategoryId = 0
    /**
     * Made visible only while the title has text, through SearchTextWatcher kind 0.
     */
    var clearTitleButton: ImageView? = null
    var sortLayout: LinearLayout? = null
    var spinnerAdapter: AccountItemAdapter? = null
    /**
     * Parent-category choices; index 0 is always the placeholder item with id 0.
     */
    var spinnerItems: ArrayList<SpinnerItem>? = null
    /**
     * A non-zero value puts the screen in edit mode.
     */
    var subcategoryId: Long = 0
    @JvmField var titleInput: EditText? = null
    var noteInput: EditText? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        sectionType = themeSettings.getRecentlyOpenedAccountId().toInt()
        val arguments = getArguments()
        if (arguments != null) {
            arguments.getBoolean("isCreate", false)
            subcategoryId = arguments.getLong("subcategory_id", 0L)
            categoryId = arguments.getLong("category_id", 0L)
        }
        // The first title string is replaced by the second whenever a sub-category id was passed.
        var string = getString(2132017297)
        if (subcategoryId != 0L) {
            string = getString(2132019013)
        }
        backHandler.setActionBarTitle(string, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_form, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        rootView = layoutInflater.inflate(2131558639, viewGroup, false)
        sortLayout = rootView!!.findViewById(2131362181)
        sectionSpinner = rootView!!.findViewById(2131363256)
        titleInput = rootView!!.findViewById(2131363656)
        amountInput = rootView!!.findViewById(2131361961)
        actionIcon = rootView!!.findViewById(2131362154)
        noteInput = rootView!!.findViewById(2131362268)
        clearTitleButton = rootView!!.findViewById(2131362230)
        Log.v("SubCategory", "SubCategory: " + subcategoryId)
        // The list is rebuilt each time the view is created, so recreating the view does not
        // duplicate entries.
        spinnerItems = ArrayList<SpinnerItem>()
        for (section in BudgetSectionDao(getContext()).listByBudget(this.sectionType, 0)) {
            // Sections without a title are left out of the choices.
            if (section.title != null) {
                spinnerItems!!.add(SpinnerItem(section.id.toInt(), section.title!!))
            }
        }
        // The names are sorted before the placeholder is inserted, so the placeholder always stays
        // first.
        spinnerItems!!.sortBy { it.name.lowercase(Locale.getDefault()) }
        spinnerItems!!.add(0, SpinnerItem(0, getStringById(2132018782)))
        clearTitleButton?.setOnClickListener(SubCategoryTitleClearListener(this))
        actionIcon?.setOnClickListener(SubCategoryCalculatorListener(this))
        if (this.subcategoryId != 0L) {
            // Load the sub-category being edited
            val context = getContext()
            val columns = arrayOf(
                "_id", "category_id", "type", "title", "amount", "note", "active", "position", "insert_date",
                "last_update", "token", "expanded"
            )
            BackupManager(context)
            SaveMoneyDbHelper(context).getReadableDatabase().close()
            val selectionArgs = arrayOfNulls<String>(3)
            val id = this.subcategoryId
            val database: SQLiteDatabase = DatabaseProvider.openDatabase(context)
            Transaction()
            // Only rows whose active value is 1 or 9 match; any other value leads to the not-found
            // branch below.
            selectionArgs[0] = id.toString()
            selectionArgs[1] = 1.toString()
            selectionArgs[2] = 9.toString()
            val cursor: Cursor =
                database.query("sub_sections", columns, "_id = ? AND active IN (?, ?)", selectionArgs, null, null, null)
            val section: Transaction? = if (cursor.moveToFirst()) {
                SubCategoryDao.cursorToSubCategory(cursor)
            } else {
                null
            }
            // The cursor is closed before its database.
            cursor.close()
            if (database.isOpen()) {
                database.close()
            }
            currentSection = section
            if (this.currentSection != null) {
                titleInput!!.setText(currentSection!!.title)
                noteInput!!.setText(currentSection!!.note)
                // An amount of zero or less leaves the field blank: 0.0 shows nothing, while 12.5
                // shows "12.5".
                if (currentSection!!.amount > 0.0) {
                    amountInput!!.setText(currentSection!!.amount.toString())
                }
            } else {
                // A missing or inactive row shows a message and leaves the screen.
                Toast.makeText(getContext(), 2132019008, Toast.LENGTH_LONG).show()
                backHandler.handleBackPress()
            }
        }
        titleInput?.setOnFocusChangeListener(ClearErrorOnFocusListener(this))
        titleInput?.addTextChangedListener(SearchTextWatcher(this, 0))
        amountInput?.setOnFocusChangeListener(ZeroAmountClearListener(this))

        if (spinnerItems != null && spinnerItems!!.size > 0) {
            spinnerAdapter = AccountItemAdapter(requireContext(), spinnerItems!!)
            sectionSpinner!!.setSelection(0)
            sectionSpinner!!.setAdapter(spinnerAdapter)

            val categoryId: Long = this.categoryId
            // The id is matched against item ids, not positions. With categoryId 7, the item whose
            // id is 7 is selected; 0 selects the placeholder; an id not in the list leaves index
            // 0.
            if (categoryId > -1) {
                val spinnerPosition: Int = categoryId.toInt()
                val selectionIndex = spinnerItems!!.indexOfFirst { it.id == spinnerPosition }
                if (selectionIndex > -1) {
                    sectionSpinner!!.setSelection(selectionIndex)
                }
            }
        } else {
            sortLayout?.setVisibility(View.GONE)
        }

        return rootView
    }

    /**
     * Handles only the save item; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.getItemId() == 2131361898) {
            hideKeyboard()
            var errorCount = 0

            try {
                // An empty title counts as one error; a non-empty title resets the count to 0.
                if (titleInput!!.getText().toString() == "") {
                    titleInput!!.setError(getString(2132018305))
                    errorCount = 1
                } else {
                    errorCount = 0
                }
                val selectedItem = sectionSpinner!!.getSelectedItem() as SpinnerItem
                // The placeholder (id 0) counts as no choice, so the error is shown on the text
                // view of the spinner's selected row.
                if (!spinnerItems!!.isEmpty() && selectedItem.id > 0) {
                    selectedCategoryId = selectedItem.id
                } else {
                    val view: View = sectionSpinner!!.getSelectedView().findViewById(2131362391)
                    (view as TextView).setError(getString(2132018318))
                    errorCount++
                }
            } catch (e: Exception) {
                Throwable(
                    "(NewSubCategoryFragment)Error while checking " + titleInput!!.getText() + " / " + titleInput!!.getText()
                )
                // Any exception during validation, for example a null view, adds an error, so the
                // form is not saved.
                errorCount++
            }
            if (errorCount > 0) {
                Toast.makeText(getContext(), getString(2132018303), Toast.LENGTH_LONG).show()
            } else {
                // Whether this object is later updated or inserted depends on its id being above
                // 0.
                if (currentSection == null) {
                    currentSection = Transaction()
                }
                val subCategoryDao = SubCategoryDao(getContext())
                currentSection!!.title = titleInput!!.getText().toString()
                currentSection!!.note = noteInput!!.getText().toString()
                // The spinner choice wins; without one, the parent id from the arguments is kept.
                if (selectedCategoryId > 0) {
                    currentSection!!.categoryId = selectedCategoryId
                } else {
                    currentSection!!.categoryId = categoryId.toInt()
                }
                val amount = amountInput!!.getText().toString()
                val context = getContext()
                // The currency locale stored in the iSaveMoney preferences decides how many
                // fraction digits the amount is parsed with.
                val fromPreference: String? = PreferenceReader.readLocale(
                    context!!.getSharedPreferences(
                        "iSaveMoney",
                        0
                    ), context, "currency"
                )
                // Any of the listed Indian locales is normalised to en_IN. The check is a
                // match of a whole entry of the list, so for example "hi_IN" matches.
                val correctedCurrency =
                    if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".lowercase(Locale.getDefault())
                            .contains("," + fromPreference!!.lowercase(Locale.getDefault()) + ",")
                    ) "en_IN" else fromPreference
                currentSection!!.amount = CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(correctedCurrency), amount)
                val saved = if (currentSection!!.id > 0) {
                    // Example: with categoryId 4, choosing 4 (or nothing) updates directly;
                    // choosing 6 first moves the expenses to 6.
                    val updated = if (selectedCategoryId <= 0 || categoryId.toInt() == selectedCategoryId) {
                        true
                    } else {
                        // Move the expenses to the new category, falling back to the previous one on failure
                        val section = currentSection!!
                        val previousCategoryId = categoryId
                        val expenseDao = ExpenseDao(getContext())
                        // Each expense linked to this sub-category is repointed to its new parent
                        // and saved one at a time.
                        val list = expenseDao.findBySubcategory(section.id)
                        var selectedValueOptA: Boolean
                        try {
                            for (t in list) {
                                t.budgetSessionId = section.categoryId
                                expenseDao.updateExpense(t)
                            }
                            selectedValueOptA = true
                        } catch (e: Exception) {
                            val sectionContext = getContext()
                            val columns = arrayOf(
                                "_id", "monthly_budget_id", "root_category", "type", "title", "amount",
                                "initial_amount", "comment", "active", "insert_date", "last_update", "token",
                                "position"
                            )
                            BackupManager(sectionContext)
                            val selectionArgs = arrayOfNulls<String>(2)
                            val database: SQLiteDatabase = DatabaseProvider.openDatabase(sectionContext)
                            Budget2()
                            selectionArgs[0] = previousCategoryId.toInt().toString()
                            selectionArgs[1] = 1.toString()
                            val cursor: Cursor = database.query(
                                "budget_sections", columns, "_id = ? AND active = ? ", selectionArgs, null,
                                null, null
                            )
                            val budgetSection: Budget2? = if (cursor.moveToFirst()) {
                                BudgetSectionDao.readBudgetSection(cursor)
                            } else {
                                null
                            }
                            cursor.close()
                            if (database.isOpen()) {
                                database.close()
                            }
                            val partlySelectedCategory: Budget2 = budgetSection!!
                            for (t in list) {
                                t.budgetSessionId = partlySelectedCategory.id.toInt()
                                expenseDao.updateExpense(t)
                            }
                            // false makes saved false, so the row keeps its old parent and the
                            // error toast is shown.
                            selectedValueOptA = false
                        }
                        selectedValueOptA
                    }
                    if (updated) {
                        subCategoryDao.update(currentSection)
                    }
                    updated
                } else {
                    // insert returns the new row id, which is narrowed to Int and kept on the
                    // object.
                    currentSection!!.id = subCategoryDao.insert(
                        currentSection
                    ).toInt()
                    true
                }
                // Success shows a short message and leaves the screen; failure keeps the form
                // open.
                if (saved) {
                    Toast.makeText(getContext(), 2132017303, Toast.LENGTH_SHORT).show()
                    backHandler.handleBackPress()
                } else {
                    Toast.makeText(getContext(), 2132017302, Toast.LENGTH_LONG).show()
                }
            }
            // The save item is reported as handled even when validation fails.
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun getTitleText(): String {
        return screenTag
    }

    override fun onSaveState(bundle: Bundle) {
        bundle.getInt("action")
    }
}
