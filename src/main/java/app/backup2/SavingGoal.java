/*
 * Holds one saving goal as public fields and converts it to and from a backup JSON object under
 * snake_case keys. toJson writes every field except term and rate, and fromJson reads the same
 * twelve keys, so term and rate keep their defaults after loading.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class SavingGoal {
  public long savingId;
  public String name;
  public String address;
  public String telephone;
  public int isCollection;
  public double savingGoal;
  public int term;
  public double rate;
  public int dueDate;
  public int insertDate;
  public int lastUpdate;
  public int active = 1;
  public String token;
  public double balance;

  /**
   * A null name, telephone, address or token is left out, since JSONObject.put with null removes
   * the key. A JSONException, such as one from a NaN savingGoal, stops the filling and returns the
   * partial object.
   */
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", this.savingId);
      json.put("name", this.name);
      json.put("is_collection", this.isCollection);
      json.put("saving_goal", this.savingGoal);
      json.put("due_date", this.dueDate);
      json.put("telephone", this.telephone);
      json.put("address", this.address);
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
   * Each field changes only when its key is present and not null, so active stays 1 when its key
   * is missing. A JSONException, such as a non-numeric due_date, stops reading and keeps the
   * fields already set.
   */
  public final void fromJson(JSONObject json) {
    try {
      if (!json.isNull("id")) {
        this.savingId = json.getLong("id");
      }
      if (!json.isNull("name")) {
        this.name = json.getString("name");
      }
      if (!json.isNull("is_collection")) {
        this.isCollection = json.getInt("is_collection");
      }
      if (!json.isNull("saving_goal")) {
        this.savingGoal = json.getDouble("saving_goal");
      }
      if (!json.isNull("due_date")) {
        this.dueDate = json.getInt("due_date");
      }
      if (!json.isNull("telephone")) {
        this.telephone = json.getString("telephone");
      }
      if (!json.isNull("address")) {
        this.address = json.getString("address");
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
    } catch (JSONException e) {
        Log.v("BackupJSOException",e.getMessage());
    }
  }
}
