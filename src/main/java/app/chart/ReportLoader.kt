/*
 * Builds one combined list of income and expense entries for the period from start to end, then
 * splits it into per-period and per-label totals for charts. The init block first loads accounts,
 * payees, payers and active expense categories into id-keyed maps. It then turns each income into
 * a Category with kind 1 and each expense into one with kind 2, filling their labels from those
 * maps. Expenses also carry their budget section title in icon, which the filtered summaries and
 * summarizeByTag match and group on. The summarize methods only read items, so they can be called
 * in any order after construction.
 */
package app.chart

import app.backup2.Account2
import app.backup2.Budget2
import app.backup2.Category
import app.backup2.SavingGoal
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.ItemDao
import app.db.PayeeMapper
import app.db.PayerDao
import app.db.SaveMoneyDbHelper
import app.format.DateFormatter.formatDateRange
import app.navigation.PermissionActivity
import app.util.ValueUtils.endOfDay
import app.util.ValueUtils.startOfDay
import com.welrotor.diamondcoming.isavemoney.utils.ListArrayComparator

/**
 * The constructor does all of the database reading; every method after it works from the in-memory
 * items list and the maps filled here.
 */
class ReportLoader(context: PermissionActivity, start: Long, end: Long) : BaseCalculator(context) {

    init {
        // start and end arrive in milliseconds and are cut to seconds for the queries, so each
        // loaded transactionDate, and the dueDate copied from it, is in seconds.
        val incomes = IncomeRepository(context).getByDateRange(start / 1000L, end / 1000L);
        val expenses = ExpenseDao(context).findActiveBetween(start / 1000L, end / 1000L);

        val accountDao = AccountDao(context);
        // Each map is a LinkedHashMap keyed by the id cut to Int, so its order follows the DAO's
        // list order and a repeated id keeps only the last record.
        this.accounts = (accountDao.listAccounts() as ArrayList<Account2>).map { (it.id).toInt() to it }.toMap(LinkedHashMap());

        val payeeDao = PayeeMapper(context);
        this.sections = payeeDao.getPayees().map { (it.contactId).toInt() to it }.toMap(LinkedHashMap());

        val tagDao = PayerDao(context);
        this.tags = (tagDao.listActivePayers() as ArrayList<SavingGoal>).map { (it.savingId).toInt() to it }.toMap(LinkedHashMap());

        val categoryDao = ItemDao(context);
        this.categories = categoryDao.getActiveExpenses().map { (it.recordId).toInt() to it }.toMap(LinkedHashMap());

        // Income entries get kind 1 and never set icon or parentIndex; displayLabel, extra and
        // hint stay unset when the account, payer or category id has no match in the maps.
        incomes.forEach {
            this.items
                    .add(Category().apply {
                        this.id = it.id;
                        this.kind = 1;
                        this.name = it.title;
                        this.dueDate = it.transactionDate.toLong();
                        this.budget = (it.amount).toDouble();
                        if (this@ReportLoader.accounts!!.get(it.accountId) != null) {
                            this.displayLabel = this@ReportLoader.accounts!!.get(it.accountId)?.name;
                        }
                        if (this@ReportLoader.tags!!.get(it.payerId) != null) {
                            this.extra = this@ReportLoader.tags!!.get(it.payerId)?.name;
                        }
                        if (this@ReportLoader.categories!!.get(it.labelId) != null) {
                            this.hint = this@ReportLoader.categories!!.get(it.labelId)?.title
                            this@ReportLoader.categories!!.get(it.labelId)?.expenseId!!
                        }
                        this.level = it.active
                    })
        }

        val budgetDao = BudgetSectionDao(context);
        expenses
                .forEach { it ->
                    this.items
                            .add(Category().apply {
                                this.id = it.id;
                                // Kind 2 marks an expense; the summary methods tell the two kinds
                                // apart only by this value.
                                this.kind = 2;
                                this.name = it.title;
                                this.dueDate = it.transactionDate.toLong();
                                this.budget = (it.amount).toDouble();
                                this.parentIndex = it.budgetSessionId;
                                this.icon =
                                        when (val item = budgetDao.findById(it.budgetSessionId)) {
                                            null -> context.getString(2132018992);
                                            else -> item.title
                                        };
                                if (accounts!!.get(it.account) != null) {
                                    this.displayLabel = accounts!!.get(it.account)?.name;
                                }
                                if (sections!!.get(it.payee) != null) {
                                    this.extra = sections!!.get(it.payee)?.name;
                                }
                                if (this@ReportLoader.categories!!.get(it.labelId) != null) {
                                    this.hint = this@ReportLoader.categories!!.get(it.labelId)?.title
                                    this@ReportLoader.categories!!.get(it.labelId)?.expenseId!!
                                }

                                this.level = it.active
                            })
                };

        // Budget section titles are only loaded while none are present yet
        if (this.sectionNames.size == 0) {
            // A separate readable database is opened here, and both the cursor and the database
            // are closed before the titles are used.
            val db = SaveMoneyDbHelper(budgetDao.context).readableDatabase;
            val sections = ArrayList<Budget2>();
            db.query("budget_sections", budgetDao.columns, null, null, "title", null, null)
                    .apply {
                        // moveToFirst reads the first row and the loop reads the rest, so an empty
                        // table leaves sections empty.
                        if (moveToFirst()) sections.add(BudgetSectionDao.readBudgetSection(this));
                        while (moveToNext()) sections.add(BudgetSectionDao.readBudgetSection(this));
                        close()
                    };
            if (db.isOpen) db.close();

            this.sectionNames = ArrayList<String>()
                    .apply { sections.forEach { add(it.title) } };
            // The titles are sorted again by ListArrayComparator(), which replaces the SQL title
            // order.
            sectionNames.sortWith(ListArrayComparator());
        }

    }

    companion object {
        fun isInRange(range: TimeRange, time: Long): Boolean {
            // range.start goes through startOfDay and range.end through endOfDay, then both are
            // divided by 1000 to compare with dueDate in seconds; both bounds are inclusive.
            return (startOfDay(range.start) / 1000L) <= time && (endOfDay(range.end) / 1000L) >= time
        }
    }

    /**
     * Produces one CategoryItem per date range, in the given order, holding the kind 2 entries in
     * that range whose icon appears in titles; an empty titles list lets every expense through.
     */
    fun summarizeExpensesFiltered(dateRanges: ArrayList<TimeRange>, titles: ArrayList<String>, context: PermissionActivity): ArrayList<CategoryItem> {
        return ArrayList<CategoryItem>()
                .apply {
                    dateRanges.forEach { range ->
                        val list = ArrayList<Category>();
                        this@ReportLoader.items.forEach { if (it.kind == 2 && isInRange(range, it.dueDate) && (titles.indexOf(it.icon) > -1 || titles.size < 1)) list.add(it) };

                        var total: Double;
                        if (list.isEmpty()) {
                            total = 0.0
                        } else {
                            // reduce throws on an empty list, which is why the empty case is set
                            // to 0.0 first.
                            total = list.map { it.budget }.reduce { a: Double, b: Double -> a + b }
                        }
                        // The label bounds are cut to whole seconds and scaled back, so
                        // 1700000000123 ms becomes 1700000000000 before formatDateRange sees it.
                        add(CategoryItem((range), (total), (formatDateRange(context, (range.start / 1000L).toInt() * 1000L, (range.end / 1000L).toInt() * 1000L)), (list)));
                    }
                }
    }

    /**
     * Works like summarizeExpensesFiltered but keeps kind 1 entries; the titles test still reads
     * icon.
     */
    fun summarizeIncomeFiltered(dateRanges: ArrayList<TimeRange>, titles: ArrayList<String>, context: PermissionActivity): ArrayList<CategoryItem> {
        return ArrayList<CategoryItem>()
                .apply {
                    dateRanges.forEach { range ->
                        val list = ArrayList<Category>()
                        this@ReportLoader.items.forEach { if (it.kind == 1 && isInRange(range, it.dueDate) && (titles.indexOf(it.icon) > -1 || titles.size < 1)) list.add(it) };

                        var total: Double;
                        if (list.isEmpty()) {
                            total = 0.0
                        } else {
                            total = list.map { it.budget }.reduce { a: Double, b: Double -> a + b }
                        }
                        add(CategoryItem((range), (total), (formatDateRange(context, (range.start / 1000L).toInt() * 1000L, (range.end / 1000L).toInt() * 1000L)), (list)));
                    }
                }
    }

    /**
     * The unfiltered versions keep every entry of the matching kind inside each range; a range
     * with no entries still yields a CategoryItem with total 0.0 and an empty list.
     */
    fun summarizeExpenses(dateRanges: ArrayList<TimeRange>, context: PermissionActivity): ArrayList<CategoryItem> {
        return ArrayList<CategoryItem>()
                .apply {
                    dateRanges.forEach { range ->
                        val list = ArrayList<Category>()
                        this@ReportLoader.items.forEach { if (it.kind == 2 && isInRange(range, it.dueDate)) list.add(it) };

                        var total: Double;
                        if (list.isEmpty()) {
                            total = 0.0
                        } else {
                            total = list.map { it.budget }.reduce { a: Double, b: Double -> a + b }
                        }
                        add(CategoryItem((range), (total), (formatDateRange(context, (range.start / 1000L).toInt() * 1000L, (range.end / 1000L).toInt() * 1000L)), (list)));
                    }
                }
    }

    /**
     * Income counterpart of summarizeExpenses, selecting kind 1 entries.
     */
    fun summarizeIncome(dateRanges: ArrayList<TimeRange>, context: PermissionActivity): ArrayList<CategoryItem> {
        return ArrayList<CategoryItem>()
                .apply {
                    dateRanges.forEach { range ->
                        val list = ArrayList<Category>()
                        this@ReportLoader.items.forEach { if (it.kind == 1 && isInRange(range, it.dueDate)) list.add(it) };


                        var total: Double;
                        if (list.isEmpty()) {
                            total = 0.0
                        } else {
                            total = list.map { it.budget }.reduce { a: Double, b: Double -> a + b }
                        }
                        add(CategoryItem((range), (total), formatDateRange(context, (range.start / 1000L).toInt() * 1000L, (range.end / 1000L).toInt() * 1000L), (list)));
                    }
                }
    }

    /**
     * Groups all entries by icon, skipping null or blank ones; the LinkedHashMap keeps groups in
     * first-seen order until the final sort.
     */
    fun summarizeByTag(): ArrayList<CategoryTotal> {
        val groups = LinkedHashMap<String, ArrayList<Category>>()
        this@ReportLoader.items.forEach {
            val icon = it.icon
            if (icon != null && icon.trim().length > 0) {
                if (groups.get(icon) == null) {
                    groups.put(icon, ArrayList())
                }
                groups.get(icon)?.add(it)
            }
        }
        return groups
                .map { CategoryTotal((it.key), (it.value.map { it.budget }.reduce { a: Double, b: Double -> a + b }), (it.value)) }
                .let { it: List<CategoryTotal> ->
                    var list = ArrayList<CategoryTotal>(it);
                    // With 20 groups, the list is sorted with CategoryTotalComparator. The groups
                    // at indices 14 to 19 are summed into r and their transactions are pooled. The
                    // result is 14 groups plus one merged entry, 15 in all. Lists of 15 or fewer
                    // groups pass through unchanged.
                    if (list.size > 15) {
                        var r: Double? = 0.0;
                        list.sortWith(CategoryTotalComparator());

                        // Everything after the first 14 entries is merged into one entry
                        val arrayList2 = ArrayList<Category>();
                        for (i in 14..list.size - 1) {
                            r = r?.plus(list.get(i).total);
                            arrayList2.addAll(list.get(i).transactions)
                        }
                        list = ArrayList(list.subList(0, 14));

                        // The merged entry takes its name from a string resource and carries the
                        // combined total and every transaction of the folded groups.
                        list.add(CategoryTotal(context.getString(2132018961), (r!!), (arrayList2)))
                    }

                    (list).apply { sortWith(CategoryTotalSorter(0)) }
                }
    }

}
