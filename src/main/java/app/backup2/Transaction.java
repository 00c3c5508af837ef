/*
 * Holds one transaction with non-null defaults and converts it to a HashMap, to JSON and back. All
 * three use the same camelCase keys, and fromJson leaves a field at its current value when its key
 * is missing or null.
 */
package app.backup2;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Transaction {

    public int id = 0;
    public int categoryId = 0;
    public int type = 0;
    /**
     * Strings start as "" rather than null, so a fresh object writes every key in toJson.
     */
    public String title = "";
    public String token = "";

    public double amount = 0.0;
    public double initialAmount = 0.0;

    public String note = "";

    public int active = 1;
    /**
     * frequency is not included in toMap, toJson or fromJson.
     */
    public int frequency = 2;

    public int position = 0, insertDate = 0, lastUpdate = 0;

    /**
     * The map holds the twelve fields that toJson writes, under the same keys.
     */
    public final HashMap toMap(){

        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("id", id);
        hashMap.put("categoryId", categoryId);
        hashMap.put("type", type);
        hashMap.put("title", title);
        hashMap.put("amount", amount);
        hashMap.put("initialAmount", initialAmount);
        hashMap.put("note", note);
        hashMap.put("active", active);
        hashMap.put("position", position);
        hashMap.put("insertDate", insertDate);
        hashMap.put("lastUpdate", lastUpdate);
        hashMap.put("token", token);

        return hashMap;
    }

    /**
     * If title, note or token was set to null, put removes that key, and fromJson then keeps the
     * reader's current value.
     */
    public final JSONObject toJson(){
        JSONObject settingsJson = new JSONObject();
        try {

            settingsJson.put("id", id);
            settingsJson.put("categoryId", categoryId);
            settingsJson.put("type", type);
            settingsJson.put("title", title);
            settingsJson.put("amount", amount);
            settingsJson.put("initialAmount", initialAmount);
            settingsJson.put("note", note);
            settingsJson.put("active", active);
            settingsJson.put("position", position);
            settingsJson.put("insertDate", insertDate);
            settingsJson.put("lastUpdate", lastUpdate);
            settingsJson.put("token", token);

        } catch (JSONException e) {
            // Only a non-finite amount or initialAmount, such as NaN, makes put throw here; the
            // keys after it are then missing from the returned object.
            Log.v("BackupJSOException", e.getMessage());
        }
        return settingsJson;
    }

    /**
     * A wrong-typed value, for example text under "amount", throws, and every field read after it
     * keeps its value.
     */
    public final void fromJson(JSONObject jsonObject){
        try {

            if(!jsonObject.isNull("id")){
                id = jsonObject.getInt("id");
            }

            if(!jsonObject.isNull("categoryId")){
                categoryId = jsonObject.getInt("categoryId");
            }

            if(!jsonObject.isNull("type")){
                type = jsonObject.getInt("type");
            }

            if(!jsonObject.isNull("title")){
                title = jsonObject.getString("title");
            }

            if(!jsonObject.isNull("amount")){
                amount = jsonObject.getDouble("amount");
            }

            if(!jsonObject.isNull("initialAmount")){
                initialAmount = jsonObject.getDouble("initialAmount");
            }

            if(!jsonObject.isNull("note")){
                note = jsonObject.getString("note");
            }

            if(!jsonObject.isNull("active")){
                active = jsonObject.getInt("active");
            }

            if(!jsonObject.isNull("position")){
                position = jsonObject.getInt("position");
            }

            if(!jsonObject.isNull("insertDate")){
                insertDate = jsonObject.getInt("insertDate");
            }

            if(!jsonObject.isNull("lastUpdate")){
                lastUpdate = jsonObject.getInt("lastUpdate");
            }

            if (!jsonObject.isNull("token")) {
                token= jsonObject.getString("token");
            }

        } catch (JSONException e) {
            Log.v("BackupJSOException", e.getMessage());
        }
    }
}
