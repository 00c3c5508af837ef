/*
 * Looks up the rate for one currency pair in the currency_rates table and returns it as a
 * BigDecimal. Each call opens a readable database through the helper and queries with both codes
 * as bound arguments. It copies the first matching row into a CurrencyRate, then closes the cursor
 * and database before returning. The context and column list come from whichever constructor ran,
 * and findRate casts them to Context and Array<String>.
 */
package currency

import android.content.Context
import android.database.Cursor
import app.db.SaveMoneyDbHelper
import app.search.SearchTnxFragment
import app.search.TransactionDetailFragment
import java.math.BigDecimal

class CurrencyRateStore {
    fun findRate(base: String, to: String): BigDecimal {
        val dbHelper = SaveMoneyDbHelper(context as Context)
        val db = dbHelper.readableDatabase

        // The placeholders take their values from selectionArgs in order, base first and then to.
        val selection = "from_currency = ? AND to_currency = ?"
        val selectionArgs = arrayOf(base, to)

        val cursor: Cursor = db.query(
            "currency_rates",
            columns as Array<String>,
            selection,
            selectionArgs,
            null,
            null,
            null
        )

        // Only the first row is read, so any further rows for the same pair are ignored.
        if (cursor.moveToFirst()) {
            val rate = CurrencyRate()
            if (cursor.getColumnIndex("_id") != -1) {
                // the id is read but not kept
                cursor.getLong(cursor.getColumnIndex("_id"))
            }
            // Each column is copied only if the result contains it, so an absent column leaves the
            // field's default.
            if (cursor.getColumnIndex("from_currency") != -1) {
                rate.fromCurrency = cursor.getString(cursor.getColumnIndex("from_currency"))
            }
            if (cursor.getColumnIndex("to_currency") != -1) {
                rate.toCurrency = cursor.getString(cursor.getColumnIndex("to_currency"))
            }
            if (cursor.getColumnIndex("rate_value") != -1) {
                rate.rateValue = cursor.getDouble(cursor.getColumnIndex("rate_value"))
            }

            // The cursor and the database are closed on both return paths.
            cursor.close()
            if (db.isOpen) db.close()
            // Going through toString keeps the printed decimal, so a stored 1.1 becomes exactly
            // 1.1 rather than the double's long binary expansion.
            return BigDecimal(rate.rateValue.toString())
        }

        cursor.close()
        if (db.isOpen) db.close()
        // With no matching row, a missing pair and a stored rate of 0.0 both come back as zero.
        return BigDecimal(0)
    }

    constructor(context: Context) {
        this.context = context
        // These names match the columns findRate reads back.
        this.columns = arrayOf("_id", "from_currency", "to_currency", "rate_value")
    }

    constructor(ctx: SearchTnxFragment, cols: TransactionDetailFragment) {
        this.context = ctx
        this.columns = cols
    }

    val context: Any
    val columns: Any
}
