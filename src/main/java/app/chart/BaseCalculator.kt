package app.chart

import app.backup2.Account2
import app.backup2.Category
import app.backup2.Contact
import app.backup2.ExpenseRecord
import app.backup2.SavingGoal
import app.navigation.PermissionActivity

/**
 * What a report calculator loads once and sums over: the transactions of its range as Category
 * items (kind 1 income, kind 2 expense) and the lookups that name them, keyed by id.
 */
open class BaseCalculator(@JvmField val context: PermissionActivity) {
    @JvmField
    var items = ArrayList<Category>()
    @JvmField
    var accounts: Map<Int, Account2>? = null
    @JvmField
    var sections: Map<Int, Contact>? = null
    @JvmField
    var tags: Map<Int, SavingGoal>? = null
    @JvmField
    var categories: Map<Int, ExpenseRecord>? = null
    @JvmField
    var sectionNames = ArrayList<String>()
}
