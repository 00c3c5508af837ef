/*
 * Holds one expense record as public fields and converts it to and from a backup JSON object.
 * toJson and fromJson use the same ten snake_case keys, so a record survives a round trip.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExpenseRecord {
  public long recordId;
  public int expenseId;
  public String title;
  public double amount;
  public String comment;
  public int transactionDate;
  public int insertDate;
  public int lastUpdate;
  public int active;
  public String token;

  /**
   * A null title, comment or token is omitted, because JSONObject.put with null removes the key. A
   * JSONException, such as one from a NaN amount, ends the filling and the partial object is still
   * returned.
   */
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", this.recordId);
      json.put("expense_id", this.expenseId);
      json.put("title", this.title);
      json.put("amount", this.amount);
      json.put("comment", this.comment);
      json.put("transaction_date", this.transactionDate);
      json.put("insert_date", this.insertDate);
      json.put("last_update", this.lastUpdate);
      json.put("active", this.active);
      json.put("token", this.token);
    } catch (JSONException error) {
      Log.v("BackupJSOException",error.getMessage());
    }
    return json;
  }

  /**
   * Each field is set only when its key is present and not null, so missing keys keep the current
   * values. A JSONException, such as a non-numeric expense_id, stops reading and keeps the fields
   * already set.
   */
  public final void fromJson(JSONObject json) {
    try {
      if (!json.isNull("id")) {
        this.recordId = json.getLong("id");
      }
      if (!json.isNull("expense_id")) {
        this.expenseId = json.getInt("expense_id");
      }
      if (!json.isNull("title")) {
        this.title = json.getString("title");
      }
      if (!json.isNull("amount")) {
        this.amount = json.getDouble("amount");
      }
      if (!json.isNull("comment")) {
        this.comment = json.getString("comment");
      }
      if (!json.isNull("transaction_date")) {
        this.transactionDate = json.getInt("transaction_date");
      }
      if (!json.isNull("insert_date")) {
        this.insertDate = json.getInt("insert_date");
      }
      if (!json.isNull("last_update")) {
        this.lastUpdate = json.getInt("last_update");
      }
      if (!json.isNull("active")) {
        this.active = json.getInt("active");
      }
      if (!json.isNull("token")) {
        this.token = json.getString("token");
      }
    } catch (JSONException error) {
        Log.v("BackupJSOException",error.getMessage());
    }
  }
}
