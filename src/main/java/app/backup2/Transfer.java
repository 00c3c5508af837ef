/*
 * Holds one transfer between two accounts and maps it to and from JSON, where fromAccount and
 * toAccount use the keys "from" and "to". fromJson only overwrites a field whose key is present
 * and non-null.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Transfer {

    public long id;
    public long fromAccount;
    public long toAccount;
    public int type;

    public double amount;
    public String comment;
    public int transactionDate;
    public int insertDate;
    public int lastUpdate;
    /**
     * Defaults to 1, which fromJson keeps when "active" is missing or null.
     */
    public int active=1;
    public String token;

    /**
     * A null comment or token is left out, since put removes a key given null; a NaN or infinite
     * amount makes put throw, so the keys after it are missing.
     */
    public final JSONObject toJson(){
        JSONObject transferJson = new JSONObject();
        try {

            transferJson.put("id", this.id);
            transferJson.put("from", this.fromAccount);
            transferJson.put("to", this.toAccount);
            transferJson.put("type", this.type);
            transferJson.put("amount", this.amount);
            transferJson.put("comment", this.comment);
            transferJson.put("transaction_date", this.transactionDate);
            transferJson.put("insert_date",insertDate);
            transferJson.put("last_update", lastUpdate);
            transferJson.put("active", active);

            transferJson.put("token", this.token);

        } catch (JSONException e) {
            Log.v("BackupJSOException", e.getMessage());
        }
        return transferJson;
    }

    /**
     * Reads the keys toJson writes, so toJson followed by fromJson on a new Transfer restores
     * every field.
     */
    public final void fromJson(JSONObject jsonObject){
        try {

            if(!jsonObject.isNull("id")){
                id= jsonObject.getLong("id");
            }

            if(!jsonObject.isNull("from")){
                fromAccount = jsonObject.getLong("from");
            }

            if(!jsonObject.isNull("to")){
                toAccount = jsonObject.getLong("to");
            }

            if(!jsonObject.isNull("type")){
                type = jsonObject.getInt("type");
            }

            if(!jsonObject.isNull("amount")){
                amount = jsonObject.getDouble("amount");
            }

            if(!jsonObject.isNull("comment")){
                comment = jsonObject.getString("comment");
            }

            if(!jsonObject.isNull("transaction_date")){
                transactionDate = jsonObject.getInt("transaction_date");
            }

            if(!jsonObject.isNull("insert_date")){
                insertDate = jsonObject.getInt("insert_date");
            }

            if(!jsonObject.isNull("last_update")){
                lastUpdate = jsonObject.getInt("last_update");
            }

            if(!jsonObject.isNull("active")){
                active = jsonObject.getInt("active");
            }

            if (!jsonObject.isNull("token")) {
                token= jsonObject.getString("token");
            }

        } catch (JSONException e) {
            // The first wrong-typed value, such as text under "from", ends parsing and leaves the
            // later fields unchanged.
            Log.v("BackupJSOException", e.getMessage());
        }
    }
}
