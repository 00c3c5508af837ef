/*
 * Keeps the app's settings in a private SharedPreferences file and wraps each key in a typed
 * getter or setter. Getters fall back to defaults when a key is missing, several of them computed
 * at call time, such as today's dates or small JSON objects built with JsonMap. Every method that
 * writes goes through the one shared Editor and commits at once; all but setLoggedIn then call
 * BackupManager.dataChanged so the platform backs the settings up again. Two lists live as
 * delimited strings: per-account date ranges as "id:start:end" entries joined by "::", and
 * recently opened account ids joined by "|", newest first.
 */
package app.settings;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.json.JsonMap;
import app.sort.SortOptionsBuilder;
import app.text.StringUtils;
import app.util.ValueUtils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stores the application settings
 */
public final class AppPreferences {
    public final Context context;
    public final SharedPreferences preferences;
    /**
     * Shared by every write in the class; each write commits right after its puts, so nothing is
     * left waiting for a later commit.
     */
    public final SharedPreferences.Editor editor;
    public final BackupManager backupManager;

    public AppPreferences(Context context) {
        this.context = context;
        // Opened by this name in MODE_PRIVATE, so every AppPreferences instance, and any other
        // code opening the same name, reads and writes one shared set of values.
        this.preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        this.backupManager = new BackupManager(context);
    }

    public static String defaultSortOptions() {
        JsonMap jsonObj = new JsonMap();
        try {
            // The default sort is sort_on 0 with sort_order 1; if a put throws, the exception is
            // only logged and the string is built from whatever keys were set.
            jsonObj.put("sort_on", 0);
            jsonObj.put("sort_order", 1);
        } catch (Exception ex) {
            Log.v("JsonError", ex.getMessage());
        }

        return JsonMap.toJsonString(jsonObj);
    }

    /**
     * Builds the same JSON as defaultSortOptions; getAccountTxnsDisplay takes its default from
     * this method.
     */
    public static String defaultSortOptionsJson() {
        JsonMap jsonObj = new JsonMap();
        try {
            jsonObj.put("sort_on", 0);
            jsonObj.put("sort_order", 1);
        } catch (Exception ex) {
            Log.v("JsonError", ex.getMessage());
        }

        return JsonMap.toJsonString(jsonObj);
    }

    public String getCurrency() {
        // The stored value is a locale-style code, by default the device locale's toString, such
        // as "ta_IN" or "fr_FR". The check lowercases both sides, so "TA_in" matches too; each
        // listed locale, all with the India country code, comes back as "en_IN", and anything
        // else, including a bare "hi", is returned as stored.
        String currPrefer = preferences.getString("currency", Locale.getDefault().toString());
        String sControl = ("en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN").toLowerCase();
        // Each entry of the list is compared whole, so only a listed locale maps to en_IN.
        if (Arrays.asList(sControl.split(",")).contains(currPrefer.toLowerCase())) {
            return "en_IN";
        }
        return currPrefer;
    }

    public boolean isDisplayDecimal() {
        return preferences.getBoolean("pref_display_decimal", true);
    }

    public String getDateFormat() {
        Resources resources = context.getResources();
        // The fallback format is an app string resource, so it follows the resource picked for the
        // device; any stored date_format takes its place.
        String defaultDateDisplayFormat = resources.getString(2132017628);
        return preferences.getString("date_format", defaultDateDisplayFormat);
    }

    public String getTimeFormat() {
        Resources resources = context.getResources();
        String defaultTimeDisplayFormat = resources.getString(2132018857);
        return preferences.getString("time_format", defaultTimeDisplayFormat);
    }

    public void setTimeFormat(String format) {
        editor.putString("time_format", format);
        // commit saves to storage before returning, so the backup request that follows already
        // sees the new value.
        editor.commit();
        backupManager.dataChanged();
    }

    public void setDateFormat(String format) {
        editor.putString("date_format", format);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setCurrency(String code) {
        editor.putString("currency", code);
        editor.commit();
        backupManager.dataChanged();
    }

    public String getSortCategoryTransaction() {
        // The default is rebuilt on every call from a SortOptionsBuilder with nothing set.
        String defaultValueToReturn = new SortOptionsBuilder().build().toString();
        return preferences.getString("pref_sort_category_transaction", defaultValueToReturn);
    }

    public String getAccountTxnsDisplay() {

        String defaultValue = defaultSortOptionsJson();
        return preferences.getString("pref_account_txns_display", defaultValue);
    }

    public int getSortOrder() {
        // Unlike the JSON sort settings, this one is a plain int, 2 when unset.
        return preferences.getInt("pref_sort_order", 2);
    }

    public void setTheme(int ch) {
        editor.putInt("pref_theme_choose", ch);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setMoreFormOptions(boolean on) {
        editor.putBoolean("pref_more_form_options", on);
        editor.commit();
        backupManager.dataChanged();
    }

    public int getTheme() {
        return preferences.getInt("pref_theme_choose", 0);
    }

    /** The same setting, under the name that the app.* screens call. */
    public int getThemeChoice() {
        return getTheme();
    }

    /**
     * Returns the whole "id:start:end" entry whose id equals accountId, or "" when none does. The
     * stored string is split on "::"; empty pieces, such as the one before a leading "::", and
     * pieces without exactly three ":"-parts are skipped. E.g. with "::5:100:200::7:300:400" and
     * accountId 7 the result is "7:300:400".
     */
    public String getAccountDateRange(int accountId) {
        String dateRanges = preferences.getString("pref_acc_date_ranges", "");
        if (dateRanges != null && dateRanges.length() > 0) {
            String[] dRs = dateRanges.split("::");
            for (String dR : dRs) {
                if (dR != null && dR.trim().length() > 0) {
                    String[] dSs = dR.split(":");
                    if (dSs.length == 3) {
                        String accId = dSs[0];
                        // An id that is not a whole number makes Integer.parseInt throw
                        // NumberFormatException out of this method.
                        if (accId != null && accountId == Integer.parseInt(accId)) {
                            return dR;
                        }
                    }
                }
            }
        }
        return "";
    }

    public void setPayerDateRange(String dateRange) {
        editor.putString("pref_payer_date_range", dateRange);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setPayeeDateRange(String dateRange) {
        editor.putString("pref_payee_date_range", dateRange);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setTransactionAnalyticsDate(String json) {
        editor.putString("pref_transaction_analytics_date", json);
        editor.commit();
        backupManager.dataChanged();
    }

    /**
     * Rewrites the whole list: well-formed entries of other accounts are copied in their order,
     * any entry of accId and any malformed one is dropped, and the new entry goes last. E.g.
     * "::5:1:2::7:3:4" saved for account 5 with 8 and 9 becomes "::7:3:4::5:8:9".
     */
    public void saveAccountDateRange(int accId, int dateStart, int dateEnd) {
        String dateRanges = preferences.getString("pref_acc_date_ranges", "");
        StringBuilder sb = new StringBuilder("");

        if (dateRanges != null && dateRanges.length() > 0) {
            String[] dRs = dateRanges.split("::");
            for (String dR : dRs) {
                if (dR != null && dR.trim().length() > 0) {
                    String[] dSs = dR.split(":");
                    if (dSs.length == 3) {
                        String accIdFromStr = dSs[0];
                        if (accIdFromStr != null && accId != Integer.parseInt(accIdFromStr)) {
                            sb.append("::").append(dR);
                        }
                    }
                }
            }
        }

        // A zero start or end stores no entry, so saving 0 for either removes the account's range.
        if (dateStart != 0 && dateEnd != 0) {
            sb.append("::").append(accId).append(":").append(dateStart).append(":").append(dateEnd);
        }

        editor.putString("pref_acc_date_ranges", sb.toString());
        editor.commit();
        backupManager.dataChanged();
    }

    /**
     * These switches read as true until something stores false.
     */
    public boolean isSaveAccountDateRanges() {
        return preferences.getBoolean("pref_save_acc_date_ranges", true);
    }

    public boolean isSavePayeeDateRanges() {
        return preferences.getBoolean("pref_save_payee_date_ranges", true);
    }

    public boolean isSavePayerDateRanges() {
        return preferences.getBoolean("pref_save_payer_date_ranges", true);
    }

    public boolean isLabelExpensesEnabled() {
        return preferences.getBoolean("pref_enable_label_expenses", true);
    }

    public void setLastBackupDateTime(long lastDateTime) {
        editor.putLong("pref_last_backup_date_time", lastDateTime);
        editor.commit();
        backupManager.dataChanged();
    }

    public long getLastBackupDateTime() {
        long lastBackupDateTime = preferences.getLong("pref_last_backup_date_time", 0);
        // When nothing is stored yet, the current time is saved and returned, so later reads
        // report the time of that first read rather than 0.
        if (lastBackupDateTime == 0) {
            setLastBackupDateTime(Calendar.getInstance().getTimeInMillis());
            lastBackupDateTime = Calendar.getInstance().getTimeInMillis();
        }
        return lastBackupDateTime;
    }

    /** The Dropbox access token that the Dropbox screens keep; "" while not linked. */
    public String getDropBoxToken() {
        return preferences.getString("pref_drop_box_token_pref", "");
    }

    public void setDropBoxLinked(boolean linked) {
        editor.putBoolean("pref_drop_box_linked", linked);
        editor.commit();
        backupManager.dataChanged();
    }

    /** The key of a sync in progress (the Dropbox screen clears it when it opens). */
    public String getSyncKey() {
        return preferences.getString("pref_sync_key", "");
    }

    /** Marks that a sync was set up (the older sync screen, when a sync key is kept). */
    public void setSyncEnabled(boolean enabled) {
        editor.putBoolean("pref_sync_enabled", enabled);
        editor.commit();
        backupManager.dataChanged();
    }

    public void clearSyncKey() {
        editor.putString("pref_sync_key", "");
        editor.commit();
        backupManager.dataChanged();
    }

    /** When the last Dropbox backup was started (ms); BackupDboxWorker reads the same key. */
    public long getLastDropboxBackupTime() {
        return preferences.getLong("pref_last_backup_dropbox", 0);
    }

    public void setLastDropboxBackupTime(long time) {
        editor.putLong("pref_last_backup_dropbox", time);
        editor.commit();
        backupManager.dataChanged();
    }

    public boolean isDropboxBackupEnabled() {
        // Automatic backups read as off until the key is set to true.
        return preferences.getBoolean("pref_turn_on_dbox_auto", false);
    }

    /** When the last automatic backup to the device was started (ms). */
    public long getLastLocalBackupTime() {
        return preferences.getLong("pref_last_backup_local", 0);
    }

    public void setLastLocalBackupTime(long time) {
        editor.putLong("pref_last_backup_local", time);
        editor.commit();
        backupManager.dataChanged();
    }

    public boolean isLocalBackupEnabled() {
        return preferences.getBoolean("pref_turn_on_local_auto", false);
    }

    /** The CSV files' encoding (UTF-8 unless ISO-8859-15 was chosen). */
    public String getEncoding() {
        return preferences.getString("pref_encoding", "UTF-8");
    }

    public void setLastBackupReminder(long lastDateTime) {
        editor.putLong("pref_last_backup_reminder", lastDateTime);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setAccountPreferred(long accountId) {
        editor.putLong("pref_account_preferred", accountId);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setNewRecurringTransactionAdded(boolean value) {
        editor.putBoolean("pref_new_recurring_transaction_added", value);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setWarnedUserForNextMonth(boolean value) {
        editor.putBoolean("pref_warned_user_for_next_month", value);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setLastReminderDateTime(long lastDateTime) {
        editor.putLong("pref_last_reminder_date_time", lastDateTime);
        editor.commit();
        backupManager.dataChanged();
    }

    public long getLastReminderDateTime() {
        long lastReminderDateTime = preferences.getLong("pref_last_reminder_date_time", 0);
        // Same first-read rule as getLastBackupDateTime: a missing value becomes the current time.
        if (lastReminderDateTime == 0) {
            setLastReminderDateTime(Calendar.getInstance().getTimeInMillis());
            lastReminderDateTime = Calendar.getInstance().getTimeInMillis();
        }
        return lastReminderDateTime;
    }

    /** When the search index was last brought up to date (milliseconds; 0 before the first time). */
    public long getLastIndexingDateTime() {
        return preferences.getLong("pref_last_indexing_date_time", 0);
    }

    public void setLastIndexingDateTime(long lastDateTime) {
        editor.putLong("pref_last_indexing_date_time", lastDateTime);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setLearnedSwipeAccount() {
        editor.putBoolean("pref_learned_swipe_account", true);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setLearnedSwipeExpense() {
        editor.putBoolean("pref_learned_swipe_expense", true);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setLearnedSwipePayer() {
        editor.putBoolean("pref_learned_swipe_payer", true);
        editor.commit();
        backupManager.dataChanged();
    }

    /**
     * Rewrites the "|"-separated id list without any copy of accountId, keeping the others in
     * order; e.g. "4|9|4|2" with 4 removed becomes "9|2". An empty stored list is written back as
     * "".
     */
    public void removeRecentlyOpened(long accountId) {
        String openedAccsStr = preferences.getString("recently_opened", "");
        String newStr = "";
        if (openedAccsStr != "") {
            String[] openedAccs = openedAccsStr.split("\\|", -1);
            int idx = 0;
            for (String str : openedAccs) {
                // Empty pieces are skipped, and a piece that is not a number is logged and left
                // out of the result rather than ending the loop.
                try {
                    if (!str.equals("")) {
                        if (Long.parseLong(str) != accountId) {
                            if (idx == 0) {
                                newStr = str;
                            } else {
                                newStr = newStr + "|" + str;
                            }
                            idx++;
                        }
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }
        editor.putString("recently_opened", newStr);
        editor.commit();
        backupManager.dataChanged();
    }

    /**
     * Puts accountId first and keeps at most two other ids, in their stored order, with any older
     * copy of accountId dropped, so the list never holds more than three ids. E.g. "9|4|2" becomes
     * "4|9|2" after opening 4 and "7|9|4" after opening 7.
     */
    public void addRecentlyOpened(long accountId) {

        String openedAccsStr = preferences.getString("recently_opened", "");
        String activeAccounts;
        if (openedAccsStr == null || openedAccsStr.isEmpty()) {
            activeAccounts = Long.toString(accountId);
        } else {
            String[] openedAccs = openedAccsStr.split("\\|", -1);
            String newStr = "";
            int idx = 0;
            for (String str : openedAccs) {
                if (str != null && !str.isEmpty()) {
                    // Unlike removeRecentlyOpened, a piece that is not a number is not caught here
                    // and ends the call with NumberFormatException.
                    if (Long.parseLong(str) != accountId && idx < 2) {
                        if (idx == 0) {
                            newStr = str;
                        } else {
                            newStr = StringUtils.join(newStr, "|", str);
                        }
                        idx++;
                    }
                }
            }
            // If no other id is kept, newStr is empty and the stored string ends in "|", e.g.
            // "4|"; the readers of this list skip that empty piece.
            activeAccounts = accountId + "|" + newStr;
        }

        editor.putString("recently_opened", activeAccounts);
        editor.commit();

        // Putting null removes pref_insight, so getInsight next builds its default from the newly
        // opened account's active budget.
        editor.putString("pref_insight", null);
        editor.commit();

        backupManager.dataChanged();
        backupManager.dataChanged();
    }

    /**
     * Parses up to three ids from the front of the list and returns the first, the most recently
     * opened account, or 0 when the list is empty; e.g. "4|9|2" gives 4 and "4|" gives 4.
     */
    public long getRecentlyOpenedAccountId() {
        long[] iOpenedAccounts = {0, 0, 0};
        String openedAccsStr = preferences.getString("recently_opened", "");
        if (openedAccsStr != "") {
            String[] openedAccs = openedAccsStr.split("\\|", -1);
            int idx = 0;
            for (String str : openedAccs) {
                if (str != null && !str.isEmpty() && idx < 3) {
                    iOpenedAccounts[idx] = Long.parseLong(str, 10);
                    idx++;
                }
            }
        }
        return iOpenedAccounts[0];
    }

    public long getFcstStartDate() {
        // With no stored start date the default is the start of today, computed fresh on each
        // call.
        long cal = ValueUtils.startOfDay(Calendar.getInstance().getTimeInMillis());
        return preferences.getLong("pref_fcst_start_date", cal);
    }

    public void setFcstStep(int p) {
        editor.putInt("pref_PREF_fcst_step", p);
        editor.commit();
        backupManager.dataChanged();
    }

    public String getVerificationEmail() {
        return preferences.getString("pref_verification_email", "");
    }

    /**
     * The accounts-list default adds group_account true to the usual sort_on 0 and sort_order 1.
     */
    public String getAccountsDisplay() {
        JsonMap jsonObj = new JsonMap();
        try {
            jsonObj.put("sort_on", 0);
            jsonObj.put("sort_order", 1);
            jsonObj.put("group_account", true);
        } catch (Exception ex) {
            Log.v("JsonError", ex.getMessage());
        }
        String defaultValue = JsonMap.toJsonString(jsonObj);
        return preferences.getString("pref_accounts_display", defaultValue);
    }

    public void setLoggedIn() {
        editor.putBoolean("pref_logged_in", true);
        editor.commit();
    }

    public String getPinCode() {
        return preferences.getString("pref_pin_code", "");
    }

    public Long getReminderTime() {
        // default reminder time: 7 pm
        Calendar cal = Calendar.getInstance();
        // Setting HOUR to 7 with AM_PM set to PM gives 19:00 of today; seconds and milliseconds
        // keep their values from the moment of the call.
        cal.set(Calendar.HOUR, 7);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.AM_PM, Calendar.PM);
        long sixPm = cal.getTimeInMillis();

        return preferences.getLong("pref_reminder_time", sixPm);
    }

    public String getAnalytics() {
        Calendar cal = Calendar.getInstance();
        long dateEnd = cal.getTimeInMillis();
        dateEnd = ValueUtils.endOfDay(dateEnd);

        cal = Calendar.getInstance();
        // The default window runs from the start of the day 180 days back to the end of today, and
        // compare is on; the other numbers are stored as given.
        cal.add(Calendar.DATE, -180);
        long dateStart = cal.getTimeInMillis();
        dateStart = ValueUtils.startOfDay(dateStart);

        JsonMap jsonObj = new JsonMap();
        try {
            jsonObj.put("date_start", dateStart);
            jsonObj.put("date_end", dateEnd);
            jsonObj.put("compare", true);
            jsonObj.put("preceding_period_type", 1);
            jsonObj.put("monthly_or_weekly", 1);
        } catch (Exception ex) {
            Log.v("JsonError", ex.getMessage());
        }
        String defaultValue = JsonMap.toJsonString(jsonObj);
        return preferences.getString("pref_analytics", defaultValue);
    }

    public String getTransactionAnalyticsDate() {
        JsonMap jsonObj = new JsonMap();
        try {
            jsonObj.put("display_mode", 0);
            jsonObj.put("sort_on", 2);
            jsonObj.put("sort_order", 1);
            jsonObj.put("date_range_type", 5);
            // Both ends default to the current moment, read from the clock separately, so the
            // default range is empty or a few milliseconds wide.
            jsonObj.put("start_date", Calendar.getInstance().getTimeInMillis());
            jsonObj.put("end_date", Calendar.getInstance().getTimeInMillis());

            // default categories empty
            jsonObj.put("categories", "");
            jsonObj.put("sub_categories", "");

            // default display unpaid and paid transactions
            jsonObj.put("display_unpaid_transactions", true);
            jsonObj.put("display_paid_transactions", true);
        } catch (Exception ex) {
            Log.v("JsonError", ex.getMessage());
        }
        String defaultValue = JsonMap.toJsonString(jsonObj);
        return preferences.getString("pref_transaction_analytics_date", defaultValue);
    }

    public String getInsight() {
        // The default window comes from the active budget of the most recently opened account,
        // looked up on every call even when pref_insight is stored; 0 is passed when no account
        // has been opened.
        long accountId = getRecentlyOpenedAccountId();
        Budget budget = new MonthlyBudgetDao(context)
                .findActiveBudget((int) accountId);

        JsonMap jsonObj = new JsonMap();
        try {
            // The budget's dates are multiplied by 1000, so they are taken as seconds and stored
            // here as milliseconds; e.g. 86400 becomes 86400000.
            jsonObj.put("date_start", budget.startDate * 1000L);
            jsonObj.put("date_end", budget.endDate * 1000L);
        } catch (Exception ex) {
            Log.v("JsonError", ex.getMessage());
        }
        String defaultValue = JsonMap.toJsonString(jsonObj);
        return preferences.getString("pref_insight", defaultValue);
    }

    /** "premium" once a purchase or a redeem code has been verified, else "free". */
    public void setLicenceType(String type) {
        editor.putString("pref_licence_type", type);
        editor.commit();
        backupManager.dataChanged();
    }

    /** The older checkout screens' licence state: checked, when it is checked again, renewals, payments. */
    public void setLicenceChecked(boolean checked) {
        editor.putBoolean("pref_licence_checked", checked);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setLicenceExpiry(long time) {
        editor.putLong("pref_check_licence_time", time);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setAutoRenew(boolean on) {
        editor.putBoolean("pref_auto_renew", on);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setPaymentPending(boolean pending) {
        editor.putBoolean("pref_payment_pending", pending);
        editor.commit();
        backupManager.dataChanged();
    }

    public void setNextPromptTime(long time) {
        editor.putLong("pref_next_payment_prompt", time);
        editor.commit();
        backupManager.dataChanged();
    }

    /** A review was given: the feedback prompt (Dialog.AskFeedBackDialog) asks no more. */
    public void setReviewGiven(boolean given) {
        editor.putBoolean("pref_asked_feedback", given);
        editor.commit();
        backupManager.dataChanged();
    }
}
