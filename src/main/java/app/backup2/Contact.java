/*
 * Holds one contact record, including its loan fields, as public fields and converts it to and
 * from a backup JSON object under snake_case keys. toJson writes every field except term and rate,
 * and fromJson reads back the same keys, so term and rate are never filled from JSON.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Contact {
  public long contactId;
  public String name;
  public String address;
  public String telephone;
  public int isLoan;
  public double loanAmount;
  public int term;
  public double rate;
  public int dueDate;
  public double note;
  public double balance;
  public int insertDate;
  public int lastUpdate;
  public int active = 1;
  public String token;

  /**
   * A null name, telephone, address or token is left out, since JSONObject.put with null removes
   * the key. A JSONException, such as one from a NaN balance, stops the filling and returns the
   * partial object.
   */
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", this.contactId);
      json.put("name", this.name);
      json.put("telephone", this.telephone);
      json.put("address", this.address);
      json.put("is_loan", this.isLoan);
      json.put("loan_amount", this.loanAmount);
      json.put("due_date", this.dueDate);
      json.put("note", this.note);
      json.put("active", this.active);
      json.put("insert_date", this.insertDate);
      json.put("last_update", this.lastUpdate);
      json.put("token", this.token);
      json.put("balance", this.balance);
    } catch (JSONException e) {
      Log.v("BackupJSOException",e.getMessage());
    }
    return json;
  }

  /**
   * Reads the caller's object directly. Each field changes only when its key is present and not
   * null, and an exception stops reading while keeping the fields already set.
   */
  public final void fromJson(JSONObject json) {
    try {
      if (!json.isNull("id")) {
        this.contactId = json.getLong("id");
      }
      if (!json.isNull("name")) {
        this.name = json.getString("name");
      }
      if (!json.isNull("telephone")) {
        this.telephone = json.getString("telephone");
      }

      if (!json.isNull("address")) {
        this.address = json.getString("address");
      }
      if (!json.isNull("is_loan")) {
        this.isLoan = json.getInt("is_loan");
      }

      if (!json.isNull("loan_amount")) {
        this.loanAmount = json.getDouble("loan_amount");
      }
      if (!json.isNull("due_date")) {
        // due_date is read as a double and truncated, so 12.9 becomes 12, and a value written with
        // decimals still loads.
        this.dueDate = (int) json.getDouble("due_date");
      }
      if (!json.isNull("note")) {
        this.note = json.getDouble("note");
      }

      if (!json.isNull("active")) {
        this.active = json.getInt("active");
      }
      if (!json.isNull("insert_date")) {
        this.insertDate = json.getInt("insert_date");
      }
      if (!json.isNull("last_update")) {
        this.lastUpdate = json.getInt("last_update");
      }
      if (!json.isNull("token")) {
        this.token = json.getString("token");
      }
      if (!json.isNull("balance")) {
        this.balance = json.getDouble("balance");
      }
    } catch (JSONException e){
        Log.v("BackupJSOException",e.getMessage());
    }
  }
}
