/*
 * Builds a day-by-day forecast over one year. buildForecastDays creates a DailyEntry for every day
 * in the range, then adds real transactions, projected occurrences of recurring schedules and the
 * items of the first active forecast to the entry for their day. It publishes the finished map
 * through dailyForecastMap. Every source is keyed by ValueUtils.startOfDay of its date in
 * milliseconds, and anything whose day falls outside the range is dropped without notice. Schedule
 * and item occurrences advance only on the loaded objects; nothing here writes them back to the
 * database.
 */
package app.forecast

import android.app.backup.BackupManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.backup2.ReminderSchedule
import app.backup2.Expense2
import app.backup2.Payment
import app.db.ExpenseDao
import app.db.ForecastDao
import app.db.ForecastItemDao
import app.db.IncomeRepository
import app.db.ScheduleDao
import app.util.ValueUtils
import app.database.DatabaseProvider
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.HashMap

class ForecastViewModel : ViewModel() {
    /**
     * Keyed by start of day in milliseconds, and set only at the very end of buildForecastDays.
     */
    val dailyForecastMap = MutableLiveData<Map<Long, DailyEntry>>()
    /**
     * Observed by EstimatorChartFragment to feed its two charts.
     */
    val forecastDayList = MutableLiveData<List<DailyEntry>>()

    /**
     * Crea una entry per ogni giorno da startDate1 fino a un anno dopo,
     * vi aggiunge transazioni correnti, ricorrenti e voci di previsione
     * e pubblica la mappa in dailyForecastMap.
     */

    fun buildForecastDays(context: Context, startDate1:Long, includeCurrent:Boolean, includeRecurring:Boolean) {
        // Later stages only add to days already present here, so this map fixes which dates can
        // receive anything.
        val container = HashMap<Long, DailyEntry>()
        val today = Calendar.getInstance()
        // The range runs from the start of the day of startDate1 to the end of the same calendar
        // day one year later; despite its name, startDate holds that end. Both end days are
        // included, which gives 366 entries when no leap day falls between them.
        today.timeInMillis = ValueUtils.startOfDay(startDate1)

        val startDate = Calendar.getInstance()
        startDate.timeInMillis = today.timeInMillis
        startDate.add(Calendar.YEAR, 1)
        startDate.timeInMillis = ValueUtils.endOfDay(startDate.timeInMillis)

        // 1) Crea una entry per ogni giorno sino a startDate
        val tmp = Calendar.getInstance()
        tmp.timeInMillis = today.timeInMillis

        while (tmp.timeInMillis <= startDate.timeInMillis) {
            val key = ValueUtils.startOfDay(tmp.timeInMillis)
            // A day that is already present is left as it is, so each key holds exactly one
            // DailyEntry.
            if (!container.containsKey(key)) {
                val entry = DailyEntry()
                entry.millis = tmp.timeInMillis
                container[key] = entry
            }

            tmp.add(Calendar.DAY_OF_MONTH, 1) // passa al giorno successivo
        }

        val dayList = arrayListOf<DailyEntry>()

        val budgetDB = ExpenseDao(context)
        val incomeDB = IncomeRepository(context)
        // The columns read from the schedules table for ScheduleDao.fromCursor. They are used only
        // when includeRecurring is set.
        val columns = arrayOf(
            BaseColumns._ID,
            "transaction_id",
            "transaction_type",
            "type",
            "step",
            "weekly_day",
            "monthly_option",
            "type_max_occur",
            "number_event",
            "date_limit_occur",
            "last_occurred",
            "next_occurred",
            "active",
            "insert_date",
            "last_update",
            "transaction_str",
            "token"
        )
        val mbackupManager = BackupManager(context)
        if (includeCurrent) {
            // pull expenses for the range <today, startDate>
            val itemList = budgetDB.findActiveBetween(today.timeInMillis/1000,
                startDate.timeInMillis/1000
            )

            for (expense2 in itemList) {

                // Normalizza la data della spesa (azzeriamo l'orario per reggere la comparazione)
                val entryMillis = ValueUtils.startOfDay(expense2.transactionDate*1000L)

                if (container.containsKey(entryMillis)) {
                    // Generiamo un record fittizio
                    expense2.id = -1
                    expense2.active = 1

                    // Aggiungiamo il record fittizio come un'entry dedicata nel giorno calcolato
                    val newEntry = container[entryMillis]!!
                    newEntry.addExpense(expense2)
                    container[entryMillis] = newEntry
                }
            }

            val list = incomeDB.getByDateRange(today.timeInMillis / 1000, startDate.timeInMillis / 1000)

            for (payment in list) {

                // Normalizza la data della spesa (azzeriamo l'orario per reggere la comparazione)
                val entryMillis = ValueUtils.startOfDay(payment.transactionDate*1000L)

                if (container.containsKey(entryMillis)) {
                    // Generiamo un record fittizio
                    payment.id = -1
                    payment.active = 1

                    // Aggiungiamo il record fittizio come un'entry dedicata nel giorno calcolato
                    val newEntry = container[entryMillis]!!
                    newEntry.addPayment(payment)
                    container[entryMillis] = newEntry
                }
            }
        }

        if (includeRecurring) {
            // DB access: TABLE_SCHEDULE
            var schedulesList = arrayListOf<ReminderSchedule>()
            val newsDb: SQLiteDatabase = DatabaseProvider.openDatabase(context)
            // Reads every schedule, newest insert_date first. Filtering by transaction type
            // happens in the loop below.
            val cur = newsDb.query("schedules", // a. table
                columns, // b. column names
                null, // c. selections
                null, // d. selections args
                null, // e. group by
                null, // f. having
                "insert_date DESC" // g. order by
            )

            // 3. if we got results get the first one
            if (cur.moveToFirst()) {
                val item = ScheduleDao.fromCursor(cur)
                schedulesList.add(item)
            }
            // 4. read the remaining rows
            while (cur.moveToNext()) {
                val item = ScheduleDao.fromCursor(cur)
                schedulesList.add(item)
            }

            cur.close()


            if (newsDb.isOpen) {
                newsDb.close()
            }


            // Only transaction types 0 (payment) and 1 (expense) are projected; schedules of any
            // other type are skipped.
            for (schedule in schedulesList) {
                val schedulesFilter = schedule.transactionType

                if (schedulesFilter == 0
                    || schedulesFilter == 1 ) {

                    // nextOccurred is in milliseconds and is compared with the range end. Each
                    // pass adds one occurrence and moves nextOccurred forward. Occurrences before
                    // the range start find no day and are dropped, but they still count against
                    // eventCount.
                    while (schedule.nextOccurred <= startDate.timeInMillis) {

                        val max_occurrenza = schedule.maxOccurrences
                        // With maxOccurrences 2 the schedule is limited by eventCount. For
                        // example, eventCount 3 yields at most three occurrences, and then this
                        // break ends the loop.
                        if (max_occurrenza == 2 && schedule.eventCount <= 0) {
                            // pianificazione esaurita -> non aggiungo eventi
                            break
                        } else {

                            if (schedule.transactionType == 0) {

                                var mutablePayment: Payment? = null

                                // The payment is rebuilt from the schedule's stored JSON and dated
                                // at the occurrence, converted to seconds. monthlyBudgetId and
                                // token are reset on this projected copy.
                                try {
                                    mutablePayment = Payment()
                                    mutablePayment.fromJson(JSONObject(schedule.transactionStr))

                                    mutablePayment.active = 5
                                    mutablePayment.transactionDate =
                                        (schedule.nextOccurred/1000).toInt()
                                    mutablePayment.monthlyBudgetId = 0
                                    mutablePayment.token = ""
                                } catch (e: JSONException) {
                                    Log.v("jsonTrace",e.message.toString())
                                    mutablePayment = null
                                } catch (ignored: Exception) {
                                    mutablePayment = null
                                }

                                if (mutablePayment != null) {
                                    // Normalizza la data della spesa (azzeriamo l'orario per reggere la comparazione)
                                    val entryMillis = ValueUtils.startOfDay(mutablePayment.transactionDate*1000L)

                                    if (container.containsKey(entryMillis)) {
                                        // Generiamo un record fittizio basato sullo schedule
                                        mutablePayment.id = -1

                                        // Aggiungiamo il record fittizio come un'entry dedicata nel giorno calcolato
                                        val newEntry = container[entryMillis]!!
                                        // Several occurrences and sources on the same day all go
                                        // to the same DailyEntry. The map assignment stores the
                                        // same object again.
                                        newEntry.addPayment(mutablePayment)
                                        container[entryMillis] = newEntry
                                    }
                                }

                            } else if (schedule.transactionType == 1) {
                                var expense2: Expense2? = null

                                try {
                                    expense2 = Expense2()
                                    expense2.mergeFromJson(JSONObject(schedule.transactionStr))

                                    // A nextOccurred of 0 dates the expense at the current time
                                    // instead of the epoch.
                                    val currentTime2: Long =
                                        if (schedule.nextOccurred != 0L) schedule.nextOccurred / 1000 else Calendar.getInstance().timeInMillis / 1000

                                    expense2.active = 5
                                    expense2.transactionDate = currentTime2.toInt()
                                    expense2.insertDate = (Calendar.getInstance().timeInMillis / 1000).toInt()
                                } catch (e: JSONException) {
                                    Log.v("jsonTrace",e.message.toString())
                                    expense2 = null
                                } catch (ignored: Exception) {
                                    expense2 = null
                                }

                                if (expense2 != null) {
                                    // Normalizza la data della spesa (azzeriamo l'orario per reggere la comparazione)
                                    val entryMillis = ValueUtils.startOfDay(expense2.transactionDate*1000L)

                                    if (container.containsKey(entryMillis)) {
                                        // Generiamo un record fittizio basato sullo schedule
                                        expense2.id = -1

                                        // Aggiungiamo il record fittizio come un'entry dedicata nel giorno calcolato
                                        val newEntry = container[entryMillis]!!
                                        newEntry.addExpense(expense2)
                                        container[entryMillis] = newEntry
                                    }
                                }

                            }

                            // update next occurrence
                            // No next occurrence (the end rule is reached) ends this schedule.
                            var nextTime = Long.MAX_VALUE
                            if (schedule.nextOccurrence() != null) {
                                nextTime = schedule.nextOccurrence()!!.timeInMillis
                            }
                            schedule.nextOccurred = nextTime
                            // Each projected occurrence uses one of a limited schedule's events.
                            if (max_occurrenza == 2) schedule.eventCount -= 1

                        }

                    } // while
                } // if schedule
            } // for schedule
        }// if recurring

        // Only the items of the first active forecast are used, looked up by its scheduleId. With
        // no active forecast, this stage adds nothing.
        var forecastList = ForecastDao(context)
        val forecasts = forecastList.getActiveForecasts()
        val itemDao = ForecastItemDao(context)
        if (forecasts.size > 0) {
            val items = itemDao.getActiveItems(forecasts[0].scheduleId)
            for (item in items) {
                Log.v("TraceRealValue", item.toMap().toString())
                // items not repeating: added once on their due date
                if (item.status != 1) {
                    // dueDate is in seconds. Items due after the range end are skipped, and items
                    // due before its start find no day. The day used comes from the converted
                    // item's transactionDate, not from dueDate.
                    if (item.dueDate*1000L <= startDate.timeInMillis) {
                        if (item.transactionType == 1) {
                            // A non-repeating item becomes an expense for type 1 or a payment for
                            // type 0; any other type adds nothing.
                            val itemExpense = item.toExpense()
                            val entryMillis = ValueUtils.startOfDay(itemExpense.transactionDate*1000L)

                            if (container.containsKey(entryMillis)) {
                                val newEntry = container[entryMillis]!!
                                newEntry.addExpense(itemExpense)
                                container[entryMillis] = newEntry
                            }
                        } else if (item.transactionType == 0) {
                            val itemPayment = item.toPayment()
                            val entryMillis = ValueUtils.startOfDay(itemPayment.transactionDate*1000L)

                            if (container.containsKey(entryMillis)) {
                                val newEntry = container[entryMillis]!!
                                newEntry.addPayment(itemPayment)
                                container[entryMillis] = newEntry
                            }
                        }
                    }
                    // continue skips the repeating branch, so each item goes through exactly one
                    // of the two branches.
                    continue
                }

                // repeating items: added on every occurrence until the end of the range
                if (item.status == 1) {
                    // As with schedules, each pass projects the occurrence at nextOccurred (in
                    // milliseconds) with a transactionDate in seconds, then advances nextOccurred
                    // on the loaded item only.
                    while (item.nextOccurred <= startDate.timeInMillis) {

                        if(item.maxOccurrences == 2 && item.eventCount <= 0) break

                        if (item.transactionType == 1) {
                            val itemExpense = item.toExpense()
                            itemExpense.transactionDate = (item.nextOccurred/1000).toInt()

                            val entryMillis = ValueUtils.startOfDay(itemExpense.transactionDate*1000L)

                            if (container.containsKey(entryMillis)) {
                                val newEntry = container[entryMillis]!!
                                newEntry.addExpense(itemExpense)
                                container[entryMillis] = newEntry
                            }
                        } else if (item.transactionType == 0) {
                            val itemPayment = item.toPayment()
                            itemPayment.transactionDate = (item.nextOccurred/1000).toInt()
                            val entryMillis = ValueUtils.startOfDay(itemPayment.transactionDate*1000L)

                            if (container.containsKey(entryMillis)) {
                                val newEntry = container[entryMillis]!!
                                newEntry.addPayment(itemPayment)
                                container[entryMillis] = newEntry
                            }
                        }

                        // update next occurrence
                        item.nextOccurred = item.nextOccurrence().timeInMillis

                        // eventCount is decremented only while it is positive, so it stops at
                        // zero, and the break above then ends the loop.
                        if (item.maxOccurrences == 2 && item.eventCount > 0)
                            item.eventCount -= 1
                    }
                }
            }
        }

        // Assigning value calls setValue, so buildForecastDays must run on the main thread.
        // Observers receive the full map only once every stage has finished.
        dailyForecastMap.value = container
    }
}
