package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast

import android.content.Context
import android.view.View
import app.navigation.AlertDialogFragment
import com.google.android.material.tabs.TabLayout
import org.json.JSONArray
import org.json.JSONObject
import swipe.ItemClickListener

/** The confirmation of "compute the forecast again": the model is computed anew. */
class ComputeListener(val activity: ForecastDisplayActivity) : AlertDialogFragment.ActionListener {
    override fun onAction() {
        activity.computeForecast(true)
    }
}

/** The forecast's two tabs: the days (0) or the charts (1). */
class TabSelectionListener(val activity: ForecastDisplayActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val days = tab.position == 0
        activity.recyclerView.visibility = if (days) View.VISIBLE else View.GONE
        activity.scrollView.visibility = if (days) View.GONE else View.VISIBLE
        if (!days) {
            activity.refreshBarChart()
            activity.refreshLineChart()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

/** The forecast's rows are not tapped (nor swiped: app.budget.picker.NoOpSwipeCallback). */
class ItemGestureListener : ItemClickListener {
    override fun onItemClick(position: Int, view: View) {}
}

/**
 * The forecast's model: a least-squares line of each day's amount on its day of the month and its
 * day of the week, for the incomes and for the expenses that computeForecast sends
 * ({incomes: [{dayOfMonth, dayOfWeek, amount}], expenses: [...]}). It answers {numberRecord (the
 * days), income: {intercept, coef: [dayOfMonth, dayOfWeek]}, expense: {...}} to its callback.
 */
class LoadModelTask {
    @JvmField var context: Context? = null
    @JvmField var callback: ModelCallback? = null

    fun execute(data: JSONObject) {
        val incomes = data.getJSONArray("incomes")
        val model = JSONObject()
        model.put("numberRecord", incomes.length())
        model.put("income", fit(incomes))
        model.put("expense", fit(data.getJSONArray("expenses")))
        callback!!.onModel(model)
    }

    private fun fit(rows: JSONArray): JSONObject {
        // Normal equations of amount = b0 + b1 * dayOfMonth + b2 * dayOfWeek.
        val m = Array(3) { DoubleArray(4) }
        for (i in 0 until rows.length()) {
            val row = rows.getJSONObject(i)
            val x = doubleArrayOf(1.0, row.getDouble("dayOfMonth"), row.getDouble("dayOfWeek"))
            val y = row.getDouble("amount")
            for (r in 0..2) {
                for (c in 0..2) m[r][c] += x[r] * x[c]
                m[r][3] += x[r] * y
            }
        }
        val b = solve(m) ?: doubleArrayOf(if (m[0][0] > 0) m[0][3] / m[0][0] else 0.0, 0.0, 0.0)
        return JSONObject().put("intercept", b[0]).put("coef", JSONArray().put(b[1]).put(b[2]))
    }

    /** Gaussian elimination; null when the days do not fix all three terms. */
    private fun solve(m: Array<DoubleArray>): DoubleArray? {
        for (col in 0..2) {
            val pivot = (col..2).maxByOrNull { Math.abs(m[it][col]) }!!
            if (Math.abs(m[pivot][col]) < 1e-9) return null
            val t = m[col]; m[col] = m[pivot]; m[pivot] = t
            for (r in 0..2) if (r != col) {
                val f = m[r][col] / m[col][col]
                for (c in col..3) m[r][c] -= f * m[col][c]
            }
        }
        return DoubleArray(3) { m[it][3] / m[it][it] }
    }
}

/** The model computed: kept in the settings (pref_fcst_model_data) and applied to the days. */
class ModelCallback(val activity: ForecastDisplayActivity, val expensesCount: Int) {
    fun onModel(model: JSONObject) {
        val settings = activity.themeSettings
        settings.editor.putString("pref_fcst_model_data", model.toString()).commit()
        settings.backupManager.dataChanged()
        activity.applyModelData(model)
    }
}
