/*
 * Holds one account reconciliation as public fields and converts it to and from a backup JSON
 * object. Most keys are camelCase, but insert_date and last_updated are snake_case, and toJson and
 * fromJson use exactly the same spellings, so the two stay in step for a round trip. Dates and
 * timestamps are longs, while the id is an int.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Reconciliation {
  public int reconciliationId;
  public String reconciliationNumber;
  public long reconciliationDate;
  public int statementId;
  public int accountId;
  public int filterOn;
  /**
   * Both initial balances stay 0 when fromJson finds no value for them.
   */
  public double accountInitialBalance = 0.0d;
  public double statementInitialBalance = 0.0d;
  public long startDate;
  public long endDate;
  public String note;
  public String customString;
  public int customInt;
  public long insertDate;
  public long lastUpdated;
  public int active = 1;
  public String token;

  /**
   * A null reconciliationNumber, note, customString or token is left out, since JSONObject.put
   * with null removes the key. A JSONException, such as one from a NaN balance, stops the filling
   * and returns the partial object.
   */
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", this.reconciliationId);
      json.put("reconciliationNumber", this.reconciliationNumber);
      json.put("reconciliationDate", this.reconciliationDate);
      json.put("statementId", this.statementId);
      json.put("accountId", this.accountId);
      json.put("filterOn", this.filterOn);
      json.put("accountInitialBalance", this.accountInitialBalance);
      json.put("statementInitialBalance", this.statementInitialBalance);
      json.put("startDate", this.startDate);
      json.put("endDate", this.endDate);
      json.put("note", this.note);
      json.put("active", this.active);
      json.put("customString", this.customString);
      json.put("customInt", this.customInt);
      json.put("insert_date", this.insertDate);
      json.put("last_updated", this.lastUpdated);
      json.put("token", this.token);
    } catch (JSONException e) {
      Log.v("BackupJSOException",e.getMessage());
    }
    return json;
  }

  /**
   * Only keys that are present and not null change a field, so an absent key keeps the current
   * value, including the defaults active = 1 and zero balances. A JSONException, such as a
   * non-numeric id, stops reading and leaves the fields already read in place.
   */
  public final void fromJson(JSONObject json) {
    try {
      if (!json.isNull("id")) {
        this.reconciliationId = json.getInt("id");
      }
      if (!json.isNull("reconciliationNumber")) {
        this.reconciliationNumber = json.getString("reconciliationNumber");
      }
      if (!json.isNull("reconciliationDate")) {
        this.reconciliationDate = json.getLong("reconciliationDate");
      }

      if (!json.isNull("statementId")) {
        this.statementId = json.getInt("statementId");
      }
      if (!json.isNull("accountId")) {
        this.accountId = json.getInt("accountId");
      }

      if (!json.isNull("filterOn")) {
        this.filterOn = json.getInt("filterOn");
      }
      if (!json.isNull("accountInitialBalance")) {
        this.accountInitialBalance = json.getDouble("accountInitialBalance");
      }

      if (!json.isNull("statementInitialBalance")) {
        this.statementInitialBalance = json.getDouble("statementInitialBalance");
      }
      if (!json.isNull("startDate")) {
        this.startDate = json.getLong("startDate");
      }
      if (!json.isNull("endDate")) {
        this.endDate = json.getLong("endDate");
      }
      if (!json.isNull("note")) {
        this.note = json.getString("note");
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
      // The key here is last_updated, not last_update as in the other records, and toJson writes
      // the same spelling.
      if (!json.isNull("last_updated")) {
        this.lastUpdated = json.getLong("last_updated");
      }

      if (!json.isNull("token")) {
        this.token = json.getString("token");
      }
    } catch (JSONException e) {
        Log.v("BackupJSOException",e.getMessage());
    }
  }
}
