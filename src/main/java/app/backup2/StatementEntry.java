/*
 * Holds one line of a statement, linked to its statement by statementId; this class can fill it
 * from JSON but has no method that writes it back.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatementEntry {

    public int id, statementId;
    public int active=1;
    public long transactionDate,insertDate,lastUpdated;

    public String description, customText, token;

    public double amount;
    public int customInt;

    /**
     * Reads snake_case keys such as "statement_id", "transaction_date" and "last_updated", with
     * customText under "customString". A missing or null key keeps the current value, so active
     * stays 1 on a fresh object.
     */
    public final void fromJson(JSONObject jsonObject){
        try {

            if(!jsonObject.isNull("id")){
                this.id= jsonObject.getInt("id");
            }

            if(!jsonObject.isNull("statement_id")){
                this.statementId = jsonObject.getInt("statement_id");
            }

            if(!jsonObject.isNull("description")){
                this.description = jsonObject.getString("description");
            }

            if(!jsonObject.isNull("amount")){
                this.amount = jsonObject.getDouble("amount");
            }

            if(!jsonObject.isNull("transaction_date")){
                this.transactionDate = jsonObject.getLong("transaction_date");
            }

            if(!jsonObject.isNull("active")){
                this.active = jsonObject.getInt("active");
            }

            if(!jsonObject.isNull("customString")){
                this.customText = jsonObject.getString("customString");
            }

            if(!jsonObject.isNull("customInt")){
                this.customInt = jsonObject.getInt("customInt");
            }

            if(!jsonObject.isNull("insert_date")){
                this.insertDate = jsonObject.getLong("insert_date");
            }

            if(!jsonObject.isNull("last_updated")){
                this.lastUpdated = jsonObject.getLong("last_updated");
            }

            if (!jsonObject.isNull("token")) {
                token= jsonObject.getString("token");
            }

        } catch (JSONException e) {
            // A value of the wrong type stops parsing there, leaving every later field at its
            // previous value.
            Log.v("BackupJSOException", e.getMessage());
        }
    }
}
