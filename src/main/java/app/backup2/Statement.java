/*
 * Holds one statement header and maps it to and from JSON. toJson and fromJson share one key set,
 * and fromJson only overwrites a field whose key is present and non-null.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Statement {

    public int id;
    public long statementDate, insertDate, lastUpdated;
    public int active = 1;
    public String statementNumber, note, customText, token;
    public double statingBalance;
    /**
     * sortOrder and flags are not part of the JSON, so they keep their current values through
     * fromJson.
     */
    public int sortOrder;
    public int flags;
    public int customInt;

    /**
     * Keys mostly follow field names, except customText as "customString" and lastUpdated as
     * "last_updated". A null statementNumber, note, customText or token is dropped because put
     * removes a key given null.
     */
    public final JSONObject toJson(){
        JSONObject statementJson = new JSONObject();
        try {

            statementJson.put("id", id);
            statementJson.put("statementNumber", statementNumber);
            statementJson.put("statementDate", statementDate);
            statementJson.put("statingBalance", statingBalance);
            statementJson.put("note", note);
            statementJson.put("active", active);
            statementJson.put("customString", customText);
            statementJson.put("customInt", customInt);
            statementJson.put("insert_date", insertDate);
            statementJson.put("last_updated", lastUpdated);

            statementJson.put("token", token);

        } catch (JSONException e) {
            Log.v("BackupJSOException", e.getMessage());
        }
        return statementJson;
    }

    /**
     * An object from toJson reads back field for field; a wrong-typed value, such as text under
     * "statementDate", throws and leaves every following field unchanged.
     */
    public final void fromJson(JSONObject jsonObject){
        try {

            if(!jsonObject.isNull("id")){
                id = jsonObject.getInt("id");
            }

            if(!jsonObject.isNull("statementNumber")){
                statementNumber = jsonObject.getString("statementNumber");
            }

            if(!jsonObject.isNull("statementDate")){
                statementDate = jsonObject.getLong("statementDate");
            }

            if(!jsonObject.isNull("statingBalance")){
                statingBalance = jsonObject.getDouble("statingBalance");
            }

            if(!jsonObject.isNull("note")){
                note = jsonObject.getString("note");
            }

            if(!jsonObject.isNull("active")){
                active = jsonObject.getInt("active");
            }

            if(!jsonObject.isNull("customString")){
                customText = jsonObject.getString("customString");
            }

            if(!jsonObject.isNull("customInt")){
                customInt = jsonObject.getInt("customInt");
            }

            if(!jsonObject.isNull("insert_date")){
                insertDate = jsonObject.getLong("insert_date");
            }

            if(!jsonObject.isNull("last_updated")){
                lastUpdated = jsonObject.getLong("last_updated");
            }

            if (!jsonObject.isNull("token")) {
                token = jsonObject.getString("token");
            }

        } catch (JSONException e) {
            // The exception is only logged, so the caller gets no sign that parsing stopped early.
            Log.v("BackupJSOException", e.getMessage());
        }
    }
}
