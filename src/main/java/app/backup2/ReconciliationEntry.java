/*
 * Holds one transaction line of a reconciliation, read from backup JSON by fromJson. Two static
 * lookups find entries in a list, one by id and one by a link held in customInt. The class only
 * reads JSON and has no toJson.
 */
package app.backup2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReconciliationEntry {
  public int transactionId;
  public int reconciliationId;
  public String description;
  public String notes = "";
  public double amount;
  public double balance = 0.0d;
  public long transactionDate;
  /**
   * Set to the clock time in milliseconds when the entry is built, and fromJson does not change
   * it.
   */
  public long createdAt = Calendar.getInstance().getTimeInMillis();
  public int type;
  public int ticked = 0;
  public String customString;
  public int customInt;
  public long insertDate;
  public long lastUpdated;
  public int active = 1;
  public boolean editable = false;
  public String token;

  /**
   * The loop does not stop at a match, so the last matching position wins: if the entries at
   * positions 1 and 4 both match, the result is 4. No match gives -1.
   */
  public static int indexOfById(ReconciliationEntry item, ArrayList<ReconciliationEntry> items) {
    int index = 0;
    int foundIndex = -1;
    for (ReconciliationEntry item2 : items) {
      if (item2.transactionId == item.transactionId) {
        foundIndex = index;
      }
      index++;
    }
    return foundIndex;
  }

  /**
   * Finds the last entry whose customInt equals the given entry's transactionId, or returns -1,
   * using the same last-wins scan as indexOfById.
   */
  public static int indexOfLinked(ReconciliationEntry item, ArrayList<ReconciliationEntry> items) {
    int index = 0;
    int foundIndex = -1;
    for (ReconciliationEntry item2 : items) {
      if (item2.customInt == item.transactionId) {
        foundIndex = index;
      }
      index++;
    }
    return foundIndex;
  }

  /**
   * Keys that are present and not null overwrite fields, while notes, balance and createdAt are
   * never read. A JSONException, such as a non-boolean editable, stops reading and keeps the
   * fields already set.
   */
  public final void fromJson(JSONObject json) {
    try {
      if (!json.isNull("id")) {
        this.transactionId = json.getInt("id");
      }
      if (!json.isNull("reconciliation_id")) {
        this.reconciliationId = json.getInt("reconciliation_id");
      }
      if (!json.isNull("description")) {
        this.description = json.getString("description");
      }
      if (!json.isNull("amount")) {
        this.amount = json.getDouble("amount");
      }
      if (!json.isNull("transaction_date")) {
        this.transactionDate = json.getLong("transaction_date");
      }
      if (!json.isNull("type")) {
        this.type = json.getInt("type");
      }
      if (!json.isNull("ticked")) {
        this.ticked = json.getInt("ticked");
      }
      if (!json.isNull("active")) {
        this.active = json.getInt("active");
      }
      if (!json.isNull("customString")) {
        this.customString = json.getString("customString");
      }
      if (!json.isNull("customInt")) {
        this.customInt = json.getInt("customInt");
      }
      if (!json.isNull("insert_date")) {
        this.insertDate = json.getLong("insert_date");
      }
      if (!json.isNull("last_updated")) {
        this.lastUpdated = json.getLong("last_updated");
      }
      if (!json.isNull("token")) {
        this.token = json.getString("token");
      }
      if (!json.isNull("editable")) {
        this.editable = json.getBoolean("editable");
      }
    } catch (JSONException e) {
      Log.v("BackupJSOException",e.getMessage());
    }
  }
}
