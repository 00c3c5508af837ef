/*
 * Describes how a recurring transaction repeats and turns that into a next date and a readable
 * summary. nextOccurrence adds step days, weeks, months or years to nextOccurred and then applies
 * the end rule chosen by maxOccurrences. describe builds the matching localized text from string
 * resources and the saved date format. toJson, fromJson and toMap move the fields through one set
 * of keys, and getName parses transactionStr for the scheduled transaction's name; nextOccurrence
 * does not write back the date it computes.
 */
package app.backup2;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.welrotor.diamondcoming.isavemoney.R;

import app.text.StringUtils;
import app.format.DateFormatter;
import app.values.ContentValuesUtil;


public class ReminderSchedule {

    /**
     * Values of scheduleType; each picks the calendar unit that step counts in nextOccurrence and
     * the unit word in describe.
     */
    public static final int SCHEDULE_DAILY = 0;
    public static final int SCHEDULE_WEEKLY = 1;
    public static final int SCHEDULE_MONTHLY = 2;
    public static final int SCHEDULE_YEARLY = 3;

    /**
     * Values of maxOccurrences: no end, end after dateLimit, or end once eventCount is zero or
     * below.
     */
    public static final int AT_MAX_OCCUR = 0;
    public static final int AT_LIMIT_DATE = 1;
    public static final int AT_LIMIT_NUMBER = 2;

    /**
     * Values of monthlyOption; in nextOccurrence any other value also advances by whole months,
     * like MONTHLY_DAY_OF_MONTH.
     */
    public static final int MONTHLY_DAY_OF_MONTH = 1;
    public static final int MONTHLY_DAY_OF_WEEK = 2;

    /**
     * Stays -1 unless fromJson finds a non-null id.
     */
    public long id = -1;

    public long transactionId;
    public int transactionType;

    /**
     * step is the interval count for scheduleType; weeklyDay indexes days_of_week_array in
     * describe, with -1 meaning no day, and nextOccurrence does not use it.
     */
    public int scheduleType, step, weeklyDay, monthlyOption;

    //How the repetition ends (one of the AT_* values)
    public int maxOccurrences;

    //Number of remaining events
    public int eventCount;

    //End date of the limit
    public long dateLimit;

    //Last and Next occurrence
    public long lastOccurred=0;

    /**
     * Epoch milliseconds that nextOccurrence counts from; at 0 the first result is step units
     * after the epoch.
     */
    public long nextOccurred=0;

    //active
    public boolean enabled=false;
    /**
     * enabled is not written by toJson or toMap and not read by fromJson; active is.
     */
    public int active=1;

    public long insertDate, lastUpdate;

    /**
     * JSON text of the scheduled transaction, decoded by getName according to transactionType.
     */
    public String transactionStr;
    public String token;

    /**
     * Returns a new Calendar one interval after nextOccurred, or null once the end rule is
     * reached; nextOccurred is left unchanged, so the caller must store the result before calling
     * again.
     */
    public Calendar nextOccurrence(){

        Calendar nextDate = Calendar.getInstance();

        // Calendar.getInstance uses the default time zone and locale, so the week and month
        // arithmetic below follows the device settings.
        nextDate.setTimeInMillis(nextOccurred);

        // A scheduleType matching no case leaves the date at nextOccurred before the end rule is
        // checked.
        switch(scheduleType){

            case ReminderSchedule.SCHEDULE_DAILY://every [step] days

                Log.v("RemindersFragment", "SCHEDULE_DAILY");

                nextDate.add(Calendar.DAY_OF_YEAR, step);

                break;
            case ReminderSchedule.SCHEDULE_WEEKLY://every [step] weeks

                nextDate.add(Calendar.WEEK_OF_YEAR, step);

                break;

            case ReminderSchedule.SCHEDULE_MONTHLY://every [step] months

                Log.v("RemindersFragment", "SCHEDULE_MONTHLY");

                if (monthlyOption == MONTHLY_DAY_OF_MONTH) {
                    // Calendar.add clamps the day to the target month's length, so January 31 plus
                    // 1 month gives the last day of February.
                    nextDate.add(Calendar.MONTH, step);
                } else if (monthlyOption == MONTHLY_DAY_OF_WEEK) {

                    nextDate.add(Calendar.MONTH, step);
                    //try and get last day of month

                    nextDate.set(Calendar.DAY_OF_MONTH, nextDate.getActualMaximum(Calendar.DATE));

                    //Step back to the last Monday of the month
                    int currentDayOfWeek = nextDate.get(Calendar.DAY_OF_WEEK);

                    // Walks back at most six days; for example, a month ending on a Thursday moves
                    // back three days to that Monday.
                    while (currentDayOfWeek != Calendar.MONDAY) {
                        nextDate.add(Calendar.DAY_OF_YEAR, -1);
                        currentDayOfWeek = nextDate.get(Calendar.DAY_OF_WEEK);
                    }

                } else {
                    Log.v("RemindersFragment", "default on the same day");
                    nextDate.add(Calendar.MONTH, step);
                }
                break;
            case ReminderSchedule.SCHEDULE_YEARLY: //every [step] years

                Log.v("RemindersFragment", "SCHEDULE_YEARLY");

                nextDate.add(Calendar.YEAR, step);
                break;
        }

        switch(maxOccurrences){

            case ReminderSchedule.AT_MAX_OCCUR: //no limit
                break;

            case ReminderSchedule.AT_LIMIT_DATE://a time limit
                // A limit equal to the computed time still passes; only a limit strictly earlier
                // returns null.
                if(dateLimit < nextDate.getTimeInMillis()){
                    return null;
                }
                break;
            // eventCount is only read here; this method does not decrement it.
            case ReminderSchedule.AT_LIMIT_NUMBER://a number of times
                //no event left means no next occurrence
                if(eventCount <= 0){
                    return null;
                }
                break;
        }

        long newTimeStamp = nextDate.getTimeInMillis();

        // hh with a gives 12-hour time; the formatted text only feeds the log line below.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

        Log.v("RemindersFragment", "Next run: "+mSimpleDateFormat.format(new Date(newTimeStamp)));

        return nextDate;
    }

    /**
     * The scheduled transaction's name, from its stored JSON: an income's or expense's title, a
     * transfer's comment; empty when there is none.
     */
    public final String getName() {
        if (transactionStr == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(transactionStr);
            // Type 4 is parsed as a Transfer and type 0 as a Payment; every other type falls
            // through to Expense2.
            if (transactionType == 4) {
                Transfer transfer = new Transfer();
                transfer.fromJson(json);
                // Transfer.fromJson leaves comment unset when its key is missing or null, so this
                // can return null.
                return transfer.comment;
            }
            if (transactionType == 0) {
                Payment income = new Payment();
                income.fromJson(json);
                return income.title;
            }
            Expense2 expense = new Expense2();
            expense.fromJson(json);
            return expense.title;
        } catch (JSONException e) {
            // Reached when transactionStr is not valid JSON and the JSONObject constructor rejects
            // it.
            return "";
        }
    }

    /**
     * Keys differ from field names: scheduleType is "type", maxOccurrences "typeMaxOccur",
     * eventCount "numberEvent" and dateLimit "dateLimitOccur". A null transactionStr or token is
     * left out because put removes a key given null.
     */
    public final JSONObject toJson(){
        JSONObject settingsJson = new JSONObject();
        try {

            settingsJson.put("id", this.id);
            settingsJson.put("transaction_id", transactionId);
            settingsJson.put("transaction_type", transactionType);
            settingsJson.put("type", this.scheduleType);
            settingsJson.put("step", this.step);
            settingsJson.put("weeklyDay", this.weeklyDay);
            settingsJson.put("monthlyOption", this.monthlyOption);
            settingsJson.put("typeMaxOccur", this.maxOccurrences);
            settingsJson.put("numberEvent", this.eventCount);
            settingsJson.put("dateLimitOccur", this.dateLimit);
            settingsJson.put("active", this.active);
            settingsJson.put("insert_date", this.insertDate);
            settingsJson.put("last_update", this.lastUpdate);
            settingsJson.put("lastOccurred", this.lastOccurred);
            settingsJson.put("nextOccurred", this.nextOccurred);
            settingsJson.put("transaction_str", this.transactionStr);
            settingsJson.put("token", this.token);

        } catch (JSONException e) {
            Log.v("BackupJSOException", e.getMessage());
        }
        return settingsJson;
    }

    /**
     * A missing or null key keeps the current value, and the first value of the wrong type ends
     * parsing with all later fields untouched.
     */
    public final void fromJson(JSONObject jsonObject){
        try {

            if(!jsonObject.isNull("id")){
                this.id = jsonObject.getLong("id");
            }

            if(!jsonObject.isNull("transaction_id")){
                this.transactionId = jsonObject.getLong("transaction_id");
            }

            if(!jsonObject.isNull("transaction_type")){
                this.transactionType = jsonObject.getInt("transaction_type");
            }

            if(!jsonObject.isNull("type")){
                this.scheduleType = jsonObject.getInt("type");
            }

            if(!jsonObject.isNull("step")){
                this.step = jsonObject.getInt("step");
            }

            if(!jsonObject.isNull("weeklyDay")){
                this.weeklyDay = jsonObject.getInt("weeklyDay");
            }

            if(!jsonObject.isNull("monthlyOption")){
                this.monthlyOption = jsonObject.getInt("monthlyOption");
            }

            if(!jsonObject.isNull("typeMaxOccur")){
                this.maxOccurrences = jsonObject.getInt("typeMaxOccur");
            }

            if(!jsonObject.isNull("numberEvent")){
                this.eventCount = jsonObject.getInt("numberEvent");
            }

            if(!jsonObject.isNull("dateLimitOccur")){
                this.dateLimit = jsonObject.getLong("dateLimitOccur");
            }

            if(!jsonObject.isNull("active")){
                this.active = jsonObject.getInt("active");
            }

            if(!jsonObject.isNull("insert_date")){
                this.insertDate = jsonObject.getLong("insert_date");
            }

            if(!jsonObject.isNull("last_update")){
                this.lastUpdate = jsonObject.getLong("last_update");
            }

            if(!jsonObject.isNull("lastOccurred")){
                this.lastOccurred = jsonObject.getLong("lastOccurred");
            }

            if(!jsonObject.isNull("nextOccurred")){
                this.nextOccurred = jsonObject.getLong("nextOccurred");
            }

            if(!jsonObject.isNull("transaction_str")){
                this.transactionStr = jsonObject.getString("transaction_str");
            }

            if (!jsonObject.isNull("token")) {
                token = jsonObject.getString("token");
            }

        } catch (JSONException e) {
            Log.v("BackupJSOException", e.getMessage());
        }
    }

    /**
     * Same keys as toJson, but null strings are kept as null entries instead of being dropped.
     */
    public final HashMap toMap(){

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("transaction_id", transactionId);
        hashMap.put("transaction_type", transactionType);
        hashMap.put("type", scheduleType);
        hashMap.put("step", step);
        hashMap.put("weeklyDay", weeklyDay);
        hashMap.put("monthlyOption", monthlyOption);
        hashMap.put("typeMaxOccur", maxOccurrences);
        hashMap.put("numberEvent", eventCount);
        hashMap.put("dateLimitOccur", dateLimit);
        hashMap.put("active", active);
        hashMap.put("insert_date", insertDate);
        hashMap.put("last_update", lastUpdate);
        hashMap.put("lastOccurred", lastOccurred);
        hashMap.put("nextOccurred", nextOccurred);
        hashMap.put("transaction_str", transactionStr);
        hashMap.put("token", token);

        return hashMap;
    }

    /**
     * Builds the interval part, an optional weekday or same-day-of-week note, then the end clause.
     * For example, step 2 with SCHEDULE_WEEKLY and weeklyDay 0 gives the every text, 2, the weeks
     * word and the first entry of days_of_week_array in brackets. For an unknown scheduleType the
     * interval part stays empty.
     */
    public final String describe(Context context) {

        // The "date_format" preference in the "iSaveMoney" file chooses how dateLimit is printed
        // in the end clause.
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        BackupManager mBackupManager = new BackupManager(context);

        //Get weeks array
        String[] daysOfWeekArray;
        daysOfWeekArray = context.getResources().getStringArray(R.array.days_of_week_array);

        //The string we will add to
        String result = "";

        // This writes back to the field, so a negative step also stays corrected for later
        // nextOccurrence calls; a step of 0 is left as it is.
        if (step < 0) {
            //A negative step falls back to 1
            step = 1;
        }

        switch (scheduleType) {
            case ReminderSchedule.SCHEDULE_DAILY: {
                StringBuilder builder = new StringBuilder("").append(context.getResources().getString(R.string.remindersFragmentEvery)).append(" ");
                result = StringUtils.builderOf(ContentValuesUtil.appendInt(step, " ", builder)).append(context.getResources().getString(R.string.day_s_)).toString();
                break;
            }

            case ReminderSchedule.SCHEDULE_WEEKLY: {
                StringBuilder builder = new StringBuilder("").append(context.getResources().getString(R.string.remindersFragmentEvery)).append(" ");
                String stepText = ContentValuesUtil.appendInt(step, " ", builder);
                // weeklyDay must be -1 or a valid index into daysOfWeekArray, or the lookup throws
                // ArrayIndexOutOfBoundsException.
                if (weeklyDay != -1) {
                    result = StringUtils.appendBoth(StringUtils.builderOf(stepText).append(context.getResources().getString(R.string.remindersFragmentWeeks)).append(" ("), daysOfWeekArray[weeklyDay], ")");
                } else {
                    result = StringUtils.builderOf(stepText).append(context.getResources().getString(R.string.remindersFragmentWeeks)).toString();
                }
                break;
            }

            case ReminderSchedule.SCHEDULE_MONTHLY: {
                StringBuilder builder = new StringBuilder("").append(context.getResources().getString(R.string.remindersFragmentEvery)).append(" ");
                result = StringUtils.builderOf(ContentValuesUtil.appendInt(step, " ", builder)).append(context.getResources().getString(R.string._months_)).toString();
                // Only MONTHLY_DAY_OF_WEEK adds a note; other monthly options print just the
                // interval.
                if (monthlyOption == ReminderSchedule.MONTHLY_DAY_OF_WEEK) {
                    result = StringUtils.builderOfJoined(result, " (").append(context.getResources().getString(R.string.remindersFragmentSameDayOfWeek)).append(")").toString();
                }
                break;
            }

            case ReminderSchedule.SCHEDULE_YEARLY: {
                StringBuilder builder = new StringBuilder("").append(context.getResources().getString(R.string.remindersFragmentEvery)).append(" ");
                result = StringUtils.builderOf(ContentValuesUtil.appendInt(step, " ", builder)).append(context.getResources().getString(R.string.remindersFragmentYears)).toString();
                break;
            }
        }

        //AT_MAX_OCCUR 0 //LIMIT DATE 1//LIMIT NUMBER 2
        switch (maxOccurrences) {
            case ReminderSchedule.AT_MAX_OCCUR:
                result = StringUtils.builderOfJoined(result, "; ").append(context.getResources().getString(R.string.remindersFragmentInfinite)).toString();
                break;
            case ReminderSchedule.AT_LIMIT_DATE:
                // The "[xxdtexx]" placeholder in endAfterDate is replaced by dateLimit formatted
                // with the saved date format, or with the format_full_date resource when none is
                // saved.
                result = StringUtils.builderOfJoined(result, "; ").append(context.getResources().getString(R.string.endAfterDate).replace("[xxdtexx]", DateFormatter.format(dateLimit, sharedPreferences.getString("date_format", context.getResources().getString(R.string.format_full_date))))).toString();
                break;
            case ReminderSchedule.AT_LIMIT_NUMBER:
                // With no events left the no-remaining text goes through builderOf without the ";
                // " separator; otherwise "[x]" is replaced by eventCount, for example 3.
                if (eventCount <= 0) {
                    result = StringUtils.builderOf(result).append(context.getResources().getString(R.string.remindersFragmentNoRemainingEntries)).toString();
                } else {
                    result = StringUtils.builderOfJoined(result, "; ").append(context.getResources().getString(R.string.remindersFragmentNumberOfRemainingEntries).replace("[x]", Integer.toString(eventCount))).toString();
                }
                break;
        }

        return result;
    }
}
