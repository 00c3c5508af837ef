/*
 * Holds one budget row as public fields and converts it to and from the backup format. toJson and
 * toMap write the same keys, with expenses and incomes always 0, and fromJson reads those keys
 * back into the fields. fromJson also accepts a month and year pair and turns it into a one-month
 * period in epoch seconds, setting type to 1. toSummary copies only the period and the comment
 * into a YearMonth.
 */
package app.backup2;

import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValueUtils;
import app.common.ui.YearMonth;

public final class Budget {
  public long budgetId;
  public int type;
  public int startDate;
  public int endDate;
  public String description;
  public int sortType;
  public double initialBalance = 0.0d;
  public String comment;
  /**
   * Stored under the key "allowOutOfRang" by toJson, toMap and fromJson alike, so the three must
   * keep that exact spelling to round-trip.
   */
  public int allowOutOfRange = 0;
  public int insertDate;
  public int lastUpdate;
  public int active = 1;
  public String token;

  /**
   * A null comment, token or description is left out, since JSONObject.put with null removes the
   * key. A JSONException, such as one from a NaN initialBalance, stops the filling and the partial
   * object is still returned.
   */
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", this.budgetId);
      json.put("start_date", this.startDate);
      json.put("end_date", this.endDate);
      json.put("type", this.type);
      json.put("expenses", 0.0d);
      json.put("incomes", 0.0d);
      json.put("comment", this.comment);
      json.put("insert_date", this.insertDate);
      json.put("last_update", this.lastUpdate);
      json.put("active", this.active);
      json.put("sortType", this.sortType);
      json.put("initialBalance", this.initialBalance);
      json.put("allowOutOfRang", this.allowOutOfRange);
      json.put("token", this.token);
      json.put("description", description);
    } catch (JSONException error) {
      Log.v("BackupJSOException",error.getMessage());
    }
    return json;
  }

  public final YearMonth toSummary() {
    YearMonth summary = new YearMonth();
    summary.startDate = this.startDate;
    summary.endDate = this.endDate;
    summary.comment = this.comment;
    return summary;
  }

  /**
   * Works on a copy made by reparsing the text, so removing keys never touches the caller's
   * object. A field changes only when its key is present and not null. A JSONException, such as a
   * non-numeric id, stops reading and keeps the fields already set.
   */
  public final void fromJson(JSONObject json) {
    try {
      JSONObject json2 = new JSONObject(json.toString());
      json2.put("expenses", null);
      json2.put("incomes", null);

      if (!json2.isNull("id")) {
        this.budgetId = json2.getLong("id");
      }
      if (!json2.isNull("start_date")) {
        this.startDate = json2.getInt("start_date");
      }
      if (!json2.isNull("end_date")) {
        this.endDate = json2.getInt("end_date");
      }
      // When month and year are present, they overwrite start_date and end_date, so the check
      // below sees them as a month and a year.
      if (!json2.isNull("month")) {
        this.startDate = json2.getInt("month");
      }
      if (!json2.isNull("year")) {
        this.endDate = json2.getInt("year");
      }
      if (!json2.isNull("type")) {
        this.type = json2.getInt("type");
      }
      if (!json2.isNull("comment")) {
        this.comment = json2.getString("comment");
      }
      if (!json2.isNull("insert_date")) {
        this.insertDate = json2.getInt("insert_date");
      }
      if (!json2.isNull("last_update")) {
        this.lastUpdate = json2.getInt("last_update");
      }
      if (!json2.isNull("active")) {
        this.active = json2.getInt("active");
      }
      if (!json2.isNull("token")) {
        this.token = json2.getString("token");
      }
      if (!json2.isNull("sortType")) {
        this.sortType = json2.getInt("sortType");
      }
      if (!json2.isNull("allowOutOfRang")) {
        this.allowOutOfRange = json2.getInt("allowOutOfRang");
      }
      if (!json2.isNull("initialBalance")) {
        this.initialBalance = json2.getDouble("initialBalance");
      }
      // An end date that looks like a year means start/end hold a month and a year;
      // turn them into the bounds of that month in seconds.
      int i = this.endDate;
      // The bounds are exclusive: 2024 converts, while 1950, 2090 or an epoch-seconds value stays
      // as it is. Calendar months count from 0, so start 0 with end 2024 gives January 1 to
      // January 31, 2024.
      if (1950 < i && i < 2090) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, this.endDate);
        // Setting the day to 1 keeps a current day such as the 31st from pushing a shorter month
        // into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, this.startDate);
        long firstDay = ValueUtils.startOfDay(calendar.getTimeInMillis());

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.YEAR, this.endDate);
        calendar1.set(Calendar.DAY_OF_MONTH, 1);
        calendar1.set(Calendar.MONTH, this.startDate);
        // getActualMaximum gives the month's length, for example 29 for February 2024, so this
        // calendar lands on the last day.
        calendar1.set(Calendar.DAY_OF_MONTH,
          calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
        long lastDay = ValueUtils.endOfDay(calendar1.getTimeInMillis());

        this.startDate = (int) (firstDay / 1000);
        this.endDate = (int) (lastDay / 1000);
        this.type = 1;
      }
      if (!json2.isNull("description")) {
        this.description = json2.getString("description");
      }
    } catch (final JSONException error) {
      Log.v("JSONExceptionBudget", error.getMessage());
    }
  }

  /**
   * Same keys and values as toJson, but a null comment, token or description stays in the HashMap
   * as an entry with a null value instead of being dropped.
   */
  public final HashMap toMap() {
    HashMap map = new HashMap<String, Comparable>();
    map.put("id", this.budgetId);
    map.put("start_date", this.startDate);
    map.put("end_date", this.endDate);
    map.put("type", this.type);
    map.put("expenses", 0.0d);
    map.put("incomes", 0.0d);
    map.put("comment", this.comment);
    map.put("insert_date", this.insertDate);
    map.put("last_update", this.lastUpdate);
    map.put("active", this.active);
    map.put("sortType", this.sortType);
    map.put("initialBalance", this.initialBalance);
    map.put("allowOutOfRang", this.allowOutOfRange);

    map.put("token", this.token);
    map.put("description", this.description);
    return map;
  }
}
