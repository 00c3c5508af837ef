/*
 * Reads and writes rows of the "items" table through SaveMoneyDbHelper, opening a database in each
 * call and closing it before returning. The lookups select the same eight columns and turn each
 * row into an ExpenseRecord with expenseFromCursor. saveOrUpdateExpense matches an incoming record
 * by its token. With no match it inserts through insertExpense. With a match it keeps whichever
 * side has the larger lastUpdate, and writes the incoming side through updateExpense. Both write
 * paths call dataChanged on the BackupManager in secondary, so primary must stay a Context and
 * secondary a BackupManager.
 */
package app.db

import android.app.backup.BackupManager
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.backup2.ExpenseRecord
import app.util.HashUtils
import app.values.ContentValuesUtil
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

/**
 * DAO for the "items" table (the labels that expenses and incomes carry). Its members stood in
 * app.backup.BackupHelper, built with type 3: primary holds the context and secondary a
 * BackupManager, which the insert and update paths need.
 */
class ItemDao(context: Context) {
    /**
     * Cast to Context by every method that opens the database, so any other value makes each call
     * throw ClassCastException.
     */
    var primary: Any? = context
    /**
     * Cast to BackupManager after each insert and update to report that the stored data changed.
     */
    var secondary: Any? = BackupManager(context)

    /**
     * Returns the row with this _id only while its active column is 1. It returns null when no row
     * matches or the row is inactive.
     */
    fun findById(id: Int): ExpenseRecord? {
        val db = SaveMoneyDbHelper(primary as Context).readableDatabase
        var item: ExpenseRecord? = ExpenseRecord()
        val c = db.query(
            "items",
            arrayOf(
                "_id",
                "expense_id",
                "title",
                "amount",
                "transaction_date",
                "insert_date",
                "last_update",
                "token"
            ),
            "_id = ? AND active = ?", arrayOf(
                id.toString(),
                "1"
            ),
            null, null, null
        )
        // Only the first matching row is read, and the ExpenseRecord() created above is replaced
        // on both branches.
        if (c.moveToFirst()) {
            item = expenseFromCursor(c)
        } else {
            item = null
        }

        c.close()
        if (db.isOpen) {
            db.close()
        }
        return item
    }

    /**
     * Works like findById but matches on title. No order is given, so if several active rows share
     * a title, SQLite decides which one comes back.
     */
    fun findByTitle(title: String?): ExpenseRecord? {
        val db = SaveMoneyDbHelper(primary as Context).readableDatabase
        var item: ExpenseRecord? = ExpenseRecord()
        val c = db.query(
            "items",
            arrayOf(
                "_id",
                "expense_id",
                "title",
                "amount",
                "transaction_date",
                "insert_date",
                "last_update",
                "token"
            ),
            "title = ? AND active = ?", arrayOf(
                title,
                "1"
            ),
            null, null, null
        )
        if (c.moveToFirst()) {
            item = expenseFromCursor(c)
        } else {
            item = null
        }

        c.close()
        if (db.isOpen) {
            db.close()
        }
        return item
    }

    /**
     * Returns rows whose active is 1 or 9, sorted by title in descending order, and drops any row
     * whose title is null. An empty table gives an empty list.
     */
    fun getActiveExpenses(): ArrayList<ExpenseRecord> {
        val db = SaveMoneyDbHelper(primary as Context).readableDatabase
        val items = ArrayList<ExpenseRecord>()

        val c = db.query(
            "items",
            arrayOf(
                "_id",
                "expense_id",
                "title",
                "amount",
                "transaction_date",
                "insert_date",
                "last_update",
                "token"
            ),
            "active IN (?, ?) ",
            arrayOf(
                1.toString(),
                9.toString()
            ),
            null, null, "title DESC"
        )

        // moveToFirst reads the first row and moveToNext walks the rest, so together they visit
        // each row once.
        if (c.moveToFirst()) {
            val item = expenseFromCursor(c)
            if (item.title != null) {
                items.add(item)
            }
        }

        while (c.moveToNext()) {
            val item = expenseFromCursor(c)
            if (item.title != null) {
                items.add(item)
            }
        }
        c.close()

        if (db.isOpen) {
            db.close()
        }

        return items
    }

    /**
     * Returns the id of the row the record ends up in. That is the matched row's id when a stored
     * row shares the token, or else the new id from insertExpense. A null token is first replaced
     * by an empty string on the caller's record itself.
     */
    fun saveOrUpdateExpense(expense: ExpenseRecord): Long {
        val db = SaveMoneyDbHelper(primary as Context).readableDatabase
        var item = ExpenseRecord()
        val PAYER_COLUMNS = arrayOf(
            "_id",
            "last_update"
        )

        val token = expense.token ?: ""
        expense.token = token

        val c = db.query(
            "items", PAYER_COLUMNS,
            "token = ? ",
            arrayOf(token), null, null, null
        )

        val id: Long

        if (c.moveToFirst()) {
            // Only _id and last_update are selected here, so expenseFromCursor leaves every other
            // field at its default. A newer stored row is therefore left as it is.
            val itemDb = expenseFromCursor(c)
            val itemExt = expense
            // Ties go to the incoming record. With stored 200 and incoming 200 the row is updated.
            // With stored 200 and incoming 150 nothing is written and the stored id is returned.
            if (itemDb.lastUpdate > itemExt.lastUpdate) {
                item = itemDb
            } else {
                item = itemExt
                item.recordId = itemDb.recordId
                updateExpense(item)
            }
            id = item.recordId
        } else {
            // When the token is empty here, insertExpense replaces it on the record with a token
            // computed from the record's fields.
            id = insertExpense(expense)
        }
        c.close()
        if (db.isOpen) {
            db.close()
        }

        return id
    }

    /**
     * Inserts the record as active and returns the new row id, which is -1 when
     * SQLiteDatabase.insert fails.
     */
    fun insertExpense(item: ExpenseRecord): Long {
        val db = SaveMoneyDbHelper(primary as Context).writableDatabase

        // Uses the record's transaction date when it is above 0, and otherwise the current time in
        // seconds. insert_date and last_update always get the current time in seconds.
        val insertDate: Long =
            if (item.transactionDate > 0) item.transactionDate.toLong() else System.currentTimeMillis() / 1000
        val lastUpdate = System.currentTimeMillis() / 1000

        // Token used only when hashing throws: the date in seconds followed by a fixed suffix, so
        // 1000 gives "1000unknow".
        var token = insertDate.toString() + "unknow"

        try {
            // SHA-1 hex of the title, amount and date joined as text. Two records with the same
            // title, amount and date therefore get the same token, and saveOrUpdateExpense treats
            // them as one row.
            token = HashUtils.sha1Hex("${item.title}${item.amount}$insertDate")
        } catch (ignored: NoSuchAlgorithmException) {
        } catch (ignored: UnsupportedEncodingException) {
        }
        // A token the caller already set is kept. The computed one fills only a null or empty
        // token.
        if (item.token == null || item.token == "") {
            item.token = token
        }

        val values = ContentValues()
        values.put("expense_id", item.expenseId)
        values.put("title", item.title)
        values.put("amount", item.amount)
        values.put("comment", item.comment)
        values.put("active", 1)
        values.put("transaction_date", insertDate)
        values.put("insert_date", lastUpdate)
        values.put("last_update", lastUpdate)
        values.put("token", item.token)

        val id = db.insert("items", null, values)

        if (db.isOpen) {
            db.close()
        }

        (secondary as BackupManager).dataChanged()

        return id
    }

    /**
     * Overwrites title, expense_id, amount, comment and the dates of the row with item.recordId,
     * and stamps last_update with the current time in seconds. The active and token columns are
     * left as they are.
     */
    fun updateExpense(item: ExpenseRecord) {
        val db = SaveMoneyDbHelper(primary as Context).readableDatabase
        val lastUpdate = System.currentTimeMillis() / 1000

        val values = ContentValues()
        values.put("title", item.title)
        values.put("expense_id", item.expenseId)
        values.put("amount", item.amount)
        values.put("comment", item.comment)
        values.put("last_update", lastUpdate)
        values.put(
            "insert_date",
            ContentValuesUtil.putInt(
                item.transactionDate,
                values,
                "transaction_date",
                lastUpdate
            )
        )

        // Rows are matched by _id, so item.recordId must already hold the stored row id.
        // saveOrUpdateExpense sets it before calling here.
        db.update(
            "items", values, "_id = ?",
            arrayOf(item.recordId.toString())
        )
        if (db.isOpen) {
            db.close()
        }

        (secondary as BackupManager).dataChanged()
    }

    companion object {
        /**
         * Builds a record from the cursor's current row and sets only the fields whose column the
         * cursor has. getColumnIndex returns -1 for a missing column, so a narrower projection
         * leaves the other fields at ExpenseRecord's defaults.
         */
        @JvmStatic
        fun expenseFromCursor(cursor: Cursor): ExpenseRecord {
            val item = ExpenseRecord()
            if (cursor.getColumnIndex("_id") != -1) {
                item.recordId = cursor.getLong(cursor.getColumnIndex("_id"))
            }
            if (cursor.getColumnIndex("expense_id") != -1) {
                item.expenseId = cursor.getInt(cursor.getColumnIndex("expense_id"))
            }
            if (cursor.getColumnIndex("title") != -1) {
                item.title = cursor.getString(cursor.getColumnIndex("title"))
            }
            if (cursor.getColumnIndex("amount") != -1) {
                item.amount = cursor.getDouble(cursor.getColumnIndex("amount"))
            }
            if (cursor.getColumnIndex("transaction_date") != -1) {
                // Dates are read as Int, which matches the second counts that insertExpense and
                // updateExpense store.
                item.transactionDate = cursor.getInt(cursor.getColumnIndex("transaction_date"))
            }
            if (cursor.getColumnIndex("insert_date") != -1) {
                item.insertDate = cursor.getInt(cursor.getColumnIndex("insert_date"))
            }
            if (cursor.getColumnIndex("last_update") != -1) {
                item.lastUpdate = cursor.getInt(cursor.getColumnIndex("last_update"))
            }

            if (cursor.getColumnIndex("token") != -1) {
                item.token = cursor.getString(cursor.getColumnIndex("token"))
            }

            return item
        }
    }
}
