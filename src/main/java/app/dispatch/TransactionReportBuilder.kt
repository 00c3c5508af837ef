/*
 * Builds a JSON description of a six-column report table from a list of Category entries,
 * formatting amounts in the locale of the user's currency and dates with the stored date and time
 * patterns. Rows come in this order: the date range, the header, every kind-0 entry, a section
 * title, then kind-1 entries and kind-4 groups with their children in list order. The table goes
 * under "data" and the column count 6 under "nunberOfRow". A JSONException is swallowed, and
 * because both keys are written only at the end, a failure returns an empty object.
 */
package app.dispatch

import android.content.Context
import app.backup2.Category
import app.format.AmountFormatter
import app.format.DateFormatter
import app.settings.AppPreferences
import app.util.CurrencyUtils
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The CSV report of a list of transactions (the day book's and the transactions screen's export).
 */
class TransactionReportBuilder {
    companion object {
        @JvmStatic
        fun buildReportJson(
            context: Context,
            dateRange: String,
            transactions: ArrayList<Category>
        ): JSONObject {
            val prefs = AppPreferences(context)
            // This locale is used for every amount in the report.
            val locale = CurrencyUtils.toLocale(prefs.currency)

            var data = JSONArray()
            var dataParent = JSONObject()

            try {
                // we need 6 columns for each row of the report
                val nunberOfRow = 6

                // add date range
                val row0 = JSONArray()
                // Five empty cells pad the date-range row to the full six columns.
                row0.put(dateRange)
                row0.put("")
                row0.put("")
                row0.put("")
                row0.put("")
                row0.put("")
                data.put(row0)

                // add header
                val row1 = JSONArray()
                // Column titles come from string resources, and the third column stays blank in
                // the header and in every entry row.
                row1.put(context.getString(2132018952))
                row1.put(context.getString(2132018953))
                row1.put("")
                row1.put(context.getString(2132018951))
                row1.put(context.getString(2132018945))
                row1.put(context.getString(2132018962))
                data.put(row1)

                // First pass: only kind-0 entries, in list order, with extra in the sixth cell.
                for (i in transactions.indices) {
                    val category = transactions.get(i)

                    if (category.kind == 0) {
                        val itemData = JSONArray()

                        // The pattern joins the date and time formats with a space, so
                        // "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
                        itemData.put(
                            DateFormatter.format(
                                category.dueDate,
                                prefs.dateFormat + " " + prefs.timeFormat
                            )
                        )
                        itemData.put(category.name)
                        itemData.put("")
                        itemData.put(AmountFormatter.format(category.budget, locale, prefs.isDisplayDecimal()))
                        itemData.put(category.displayLabel)
                        itemData.put(category.extra)
                        data.put(itemData)
                    }
                }

                // add section title row
                val row3 = JSONArray()
                // The section title row separates kind-0 entries from the kind-1 and kind-4
                // entries below it.
                row3.put(context.getString(2132018954))
                row3.put("")
                row3.put("")
                row3.put("")
                row3.put("")
                row3.put("")
                data.put(row3)

                // Second pass over the same list; kinds other than 0, 1 and 4 appear in neither
                // pass.
                for (i in transactions.indices) {
                    val category = transactions.get(i)

                    if (category.kind == 1) {
                        val itemData = JSONArray()

                        itemData.put(
                            DateFormatter.format(
                                category.dueDate,
                                prefs.dateFormat + " " + prefs.timeFormat
                            )
                        )
                        itemData.put(category.name)
                        itemData.put("")
                        itemData.put(AmountFormatter.format(category.budget, locale, prefs.isDisplayDecimal()))
                        itemData.put(category.displayLabel)
                        // Kind-1 rows put note in the sixth cell, while kind-0 rows put extra
                        // there.
                        itemData.put(category.note)
                        data.put(itemData)
                    } else if (category.kind == 4) {
                        // A kind-4 group writes a four-cell row of icon, two blanks and its
                        // budget, followed by one four-cell row per child.
                        val itemData = JSONArray()

                        itemData.put(category.icon)
                        itemData.put("")
                        itemData.put("")
                        itemData.put(
                            AmountFormatter.format(
                                category.budget,
                                locale,
                                prefs.isDisplayDecimal()
                            )
                        )
                        data.put(itemData)

                        // children
                        for (j in category.children.indices) {
                            val child = category.children.get(j)
                            val item = JSONArray()

                            item.put(
                                DateFormatter.format(
                                    child.dueDate,
                                    prefs.dateFormat + " " + prefs.timeFormat
                                )
                            )
                            item.put(child.name)
                            item.put("")
                            item.put(
                                AmountFormatter.format(
                                    child.budget,
                                    locale,
                                    prefs.isDisplayDecimal()
                                )
                            )
                            data.put(item)
                        }
                    }
                }

                // Reached only when no JSONException was thrown before this point.
                dataParent.put("data", data)
                dataParent.put("nunberOfRow", nunberOfRow)
            } catch (e: JSONException) {
            }

            return dataParent
        }
    }
}
