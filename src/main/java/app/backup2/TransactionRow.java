/*
 * Holds one parsed row's title, amount and date, filled from JSON by fromJson.
 */
package app.backup2;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionRow implements Serializable {

    public double amount;

    public String title;

    public long transactionDate;

    /**
     * Only title, amount and transactionDate are stored; the other keys are read and their values
     * discarded, yet a wrong type in any of them still throws and ends parsing.
     */
    public final void fromJson(JSONObject jsonObject){
        try {

            if(!jsonObject.isNull("id")){
                jsonObject.getLong("id");
            }

            if(!jsonObject.isNull("title")){
                title = jsonObject.getString("title");
            }

            if(!jsonObject.isNull("title_error")){
                jsonObject.getBoolean("title_error");
            }

            if(!jsonObject.isNull("title_str")){
                jsonObject.getString("title_str");
            }

            if(!jsonObject.isNull("amount")){
                amount = jsonObject.getDouble("amount");
            }

            if(!jsonObject.isNull("amount_error")){
                jsonObject.getBoolean("amount_error");
            }

            if(!jsonObject.isNull("amount_str")){
                jsonObject.getString("amount_str");
            }

            if(!jsonObject.isNull("category")){
                jsonObject.getString("category");
            }

            if(!jsonObject.isNull("transactionDate")){
                transactionDate = jsonObject.getLong("transactionDate");
            }

            Log.v("SCVRowJson", "Date2 " +transactionDate);
            // This read has no isNull check, so a missing or null "transactionDate" throws here;
            // the catch logs it and every read after this point is skipped.
            Log.v("SCVRowJson", "Date3 " +jsonObject.getLong("transactionDate"));

            if(!jsonObject.isNull("date_error")){
                jsonObject.getBoolean("date_error");
            }

            if(!jsonObject.isNull("date_str")){
                jsonObject.getString("date_str");
            }

            if(!jsonObject.isNull("line")){
                jsonObject.getInt("line");
            }

            if(!jsonObject.isNull("type")){
                jsonObject.getInt("type");
            }

        } catch (JSONException e) {
            Log.v("BackupJSOException", e.getMessage());
        }
    }
}
