package com.welrotor.diamondcoming.isavemoney.budget

import android.app.Activity
import android.content.Intent
import android.view.View
import app.backup2.Budget2
import app.backup2.Payment
import org.json.JSONArray

/**
 * The confirm button of [PickCategoryCloneActivity] (BudgetClickListener's kind 2 before): returns
 * the incomes and expense categories left in the list, with their titles and amounts, to the clone
 * screen.
 */
class CloneCategoriesConfirmClickListener(@JvmField val activity: PickCategoryCloneActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val pickCategoryActivity = activity
        val adapterItems = pickCategoryActivity.categoryAdapter.items
        val count = adapterItems.size
        // First pass: merges each adapter row into the matching list by id, copying title,
        // amount and sort order. Rows with no match are appended as new entries without an
        // id.
        var i = 0
        while (true) {
            if (i >= count) break
            val categoryItem = adapterItems[i]
            // itemType 2 is an expense category, 1 is an income
            if (categoryItem.repeatCount2 == 2) {
                var found = false
                val budgetIterator = pickCategoryActivity.expenseCategoryItems.iterator()
                while (budgetIterator.hasNext()) {
                    val budget = budgetIterator.next()
                    // The loop does not stop at the first match, so every entry with an
                    // equal id is updated.
                    if (budget.id == categoryItem.id) {
                        budget.title = categoryItem.title
                        budget.amount = categoryItem.amount
                        found = true
                    }
                }
                if (!found) {
                    val budget = Budget2()
                    budget.title = categoryItem.title
                    budget.amount = categoryItem.amount
                    pickCategoryActivity.expenseCategoryItems.add(budget)
                }
            }
            if (categoryItem.repeatCount2 == 1) {
                var found = false
                val paymentIterator = pickCategoryActivity.incomeItems.iterator()
                while (paymentIterator.hasNext()) {
                    val payment = paymentIterator.next()
                    if (payment.id == categoryItem.id) {
                        payment.title = categoryItem.title
                        payment.amount = categoryItem.amount
                        found = true
                    }
                }
                if (!found) {
                    val payment = Payment()
                    payment.title = categoryItem.title
                    payment.amount = categoryItem.amount
                    pickCategoryActivity.incomeItems.add(payment)
                }
            }
            i++
        }
        // Second pass: the result is built again from the adapter rows, not from the lists
        // merged above, so only rows still in the adapter are returned.
        val resultIntent = Intent()
        val jsonArray = JSONArray()
        val items = pickCategoryActivity.categoryAdapter.items
        val incomeList = ArrayList<Payment>()
        val itemIterator = items.iterator()
        while (true) {
            // itemCount is set to 1 each time round and cleared for non-income rows, so it
            // only marks whether the current row is an income.
            var itemCount = 1
            if (!itemIterator.hasNext()) break
            val item = itemIterator.next()
            if (item.repeatCount2 != 1) itemCount = 0
            if (itemCount != 0) {
                val payment = Payment()
                payment.id = item.id
                payment.monthlyBudgetId = item.weekday
                payment.payerId = item.interval
                payment.comment = item.tagLabel
                payment.accountId = item.periodDays
                payment.title = item.title
                payment.amount = item.amount
                incomeList.add(payment)
            }
        }
        val incomeIterator = incomeList.iterator()
        while (incomeIterator.hasNext()) {
            jsonArray.put(incomeIterator.next().toJson())
        }
        resultIntent.putExtra("incomes", jsonArray.toString())
        val expenseJsonArray = JSONArray()
        val items2 = pickCategoryActivity.categoryAdapter.items
        val expenseList = ArrayList<Budget2>()
        val itemIterator2 = items2.iterator()
        while (itemIterator2.hasNext()) {
            val item = itemIterator2.next()
            if (item.repeatCount2 == 2) {
                val budget = Budget2()
                budget.id = item.id
                budget.monthlyBudgetId = item.weekday
                budget.state = item.slot
                budget.comment = item.tagLabel
                budget.title = item.title
                budget.amount = item.amount
                budget.rollover = item.isRecurring
                expenseList.add(budget)
            }
        }
        val expenseIterator = expenseList.iterator()
        while (expenseIterator.hasNext()) {
            expenseJsonArray.put(expenseIterator.next().toJson())
        }
        resultIntent.putExtra("expenses", expenseJsonArray.toString())
        // RESULT_OK tells the caller to read the incomes and expenses extras.
        pickCategoryActivity.setResult(Activity.RESULT_OK, resultIntent)
        pickCategoryActivity.finish()
    }
}
