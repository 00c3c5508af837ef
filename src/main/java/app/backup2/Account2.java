/*
 * Holds one account record and converts it to and from flat key/value forms. toJson builds a
 * JSONObject with snake_case keys, fromJson reads the same keys back into an existing instance,
 * and toMap gives a HashMap. fromJson only assigns a field when its key is present and non-null,
 * so a new instance keeps the constructor defaults for any key the JSON lacks.
 */
package app.backup2;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Account2 {

    public long id;
    public String name;
    public int type;

    public double balance;

    public int active;
    public int balanceChecked;
    public double creditLimit;
    public double savingGoal;


    /**
     * minBalance, maxBalance, averageBalance, reserve and position are not written by toJson or
     * toMap, nor read by fromJson, so they do not survive a JSON round trip.
     */
    public double minBalance=0d, maxBalance=0d, averageBalance=0d, reserve=0d;

    public String note;
    public int insertDate, lastUpdate;
    public int position=0;

    public String token;

    /**
     * active and balanceChecked start at 1, and fromJson keeps that value when the JSON has no
     * usable value for them.
     */
    public Account2(){
        active =1;
        balanceChecked =1;

        reserve=0d;
        creditLimit=0d;
        savingGoal=0d;
    }

    /**
     * JSONObject.put with a null value removes the key, so a null name, note or token is left out
     * of the output rather than written as JSON null.
     */
    public final JSONObject toJson(){
        JSONObject accountJson = new JSONObject();
        try {
            accountJson.put("id", this.id);
            accountJson.put("name", this.name);
            accountJson.put("type", this.type);
            accountJson.put("balance", this.balance);
            accountJson.put("active", this.active);
            accountJson.put("balance_checked", this.balanceChecked);
            accountJson.put("credit_limit", this.creditLimit);
            accountJson.put("saving_goal", this.savingGoal);
            accountJson.put("note", this.note);
            accountJson.put("insert_date", this.insertDate);
            accountJson.put("last_update", this.lastUpdate);
            accountJson.put("token", this.token);

        } catch (JSONException e) {
            // A JSONException is logged and the partly filled object is still returned; for
            // example, a NaN balance makes put throw, so every key after balance is missing.
            Log.v("BackupJSOException", e.getMessage());
        }
        return accountJson;
    }

    /**
     * isNull is true both for a missing key and for JSON null, so either case leaves the current
     * field value untouched.
     */
    public final void fromJson(JSONObject jsonObject){
        try {

            if(!jsonObject.isNull("id")){
                id= jsonObject.getLong("id");
            }

            if(!jsonObject.isNull("name")){
                name = jsonObject.getString("name");
            }

            if(!jsonObject.isNull("type")){
                type = jsonObject.getInt("type");
            }

            if(!jsonObject.isNull("balance")){
                balance = jsonObject.getDouble("balance");
            }

            if(!jsonObject.isNull("active")){
                active = jsonObject.getInt("active");
            }

            if(!jsonObject.isNull("balance_checked")){
                balanceChecked = jsonObject.getInt("balance_checked");
            }

            if(!jsonObject.isNull("credit_limit")){
                creditLimit = jsonObject.getDouble("credit_limit");
            }

            if(!jsonObject.isNull("saving_goal")){
                savingGoal = jsonObject.getDouble("saving_goal");
            }

            if(!jsonObject.isNull("note")){
                note = jsonObject.getString("note");
            }

            if(!jsonObject.isNull("insert_date")){
                insertDate = jsonObject.getInt("insert_date");
            }

            if (!jsonObject.isNull("last_update")) {
                lastUpdate = jsonObject.getInt("last_update");
            }

            if (!jsonObject.isNull("token")) {
                token= jsonObject.getString("token");
            }

        } catch (JSONException e) {
            // One value of the wrong type, such as text under "type", throws and ends parsing at
            // that point, so the fields after it keep their old values.
            Log.v("BackupJSOException", e.getMessage());
        }
    }

    /**
     * Uses toJson's key names for the fields it carries, but has no insert_date entry; null
     * strings are stored as null values instead of being dropped.
     */
    public final HashMap toMap(){

        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("id", id);
        hashMap.put("name", name);
        hashMap.put("type", type);
        hashMap.put("balance", balance);
        hashMap.put("active", active);
        hashMap.put("balance_checked", balanceChecked);
        hashMap.put("credit_limit", creditLimit);
        hashMap.put("saving_goal", savingGoal);
        hashMap.put("note", note);
        hashMap.put("last_update", lastUpdate);
        hashMap.put("token", token);

        return hashMap;
    }

}
