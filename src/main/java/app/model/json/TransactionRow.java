/*
 * A single transaction row that can be saved to and restored from JSON under fixed keys. toJson
 * writes every field. readJson copies back only the keys that are present and non-null. The error
 * flags and the raw strings are stored next to each parsed value.
 */
package app.model.json;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionRow implements Serializable {
    /**
     * The -1 default stays in place when the JSON has no id.
     */
    public long id = -1L;
    public String title;
    public boolean titleError = false;
    public String titleStr = "";
    public double amount;
    public boolean amountError = false;
    public String amountStr = "";
    public String category;
    public long transactionDate;
    public boolean dateError = false;
    public String dateStr = "";
    public int line = 0;
    public int type;
    public String account;
    public String payee;
    public String payer;
    public String label;
    public String subCategory;


    /**
     * isNull is true for both absent keys and JSON null, so a missing key leaves that field at its
     * current value.
     */
    public final void readJson(JSONObject obj) {
        try {
            if (!obj.isNull("id")) {
                id = obj.getLong("id");
            }
            if (!obj.isNull("title")) {
                title = obj.getString("title");
            }
            if (!obj.isNull("title_error")) {
                titleError = obj.getBoolean("title_error");
            }
            if (!obj.isNull("title_str")) {
                titleStr = obj.getString("title_str");
            }
            if (!obj.isNull("amount")) {
                amount = obj.getDouble("amount");
            }
            if (!obj.isNull("amount_error")) {
                amountError = obj.getBoolean("amount_error");
            }
            if (!obj.isNull("amount_str")) {
                amountStr = obj.getString("amount_str");
            }
            if (!obj.isNull("category")) {
                category = obj.getString("category");
            }
            if (!obj.isNull("transactionDate")) {
                transactionDate = obj.getLong("transactionDate");
            }

            Log.v("SCVRowJson", "Date2 " + transactionDate);
            // This read has no isNull guard. If transactionDate is missing or null, it throws, and
            // the catch skips date_error and every field after it.
            Log.v("SCVRowJson", "Date3 " + obj.getLong("transactionDate"));

            if (!obj.isNull("date_error")) {
                dateError = obj.getBoolean("date_error");
            }
            if (!obj.isNull("date_str")) {
                dateStr = obj.getString("date_str");
            }
            if (!obj.isNull("line")) {
                line = obj.getInt("line");
            }
            if (!obj.isNull("type")) {
                type = obj.getInt("type");
            }
            if (!obj.isNull("account")) {
                account = obj.getString("account");
            }
            if (!obj.isNull("payee")) {
                payee = obj.getString("payee");
            }
            if (!obj.isNull("payer")) {
                payer = obj.getString("payer");
            }
            if (!obj.isNull("label")) {
                label = obj.getString("label");
            }
            if (!obj.isNull("subCategory")) {
                subCategory = obj.getString("subCategory");
            }

        } catch (JSONException e) {
            // The exception is only logged. Fields read before the failure keep their new values,
            // and the rest stay unchanged.
            Log.v("BackupJSOException", e.getMessage());
        }
    }

    /**
     * org.json's put with a null value removes the key. So null strings such as title or payee are
     * left out, and a later readJson keeps their defaults.
     */
    public final JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("title", title);
            obj.put("title_error", titleError);
            obj.put("title_str", titleStr);
            // put(double) throws JSONException for NaN or infinity. The catch then returns the
            // object with only id through amount_error filled in.
            obj.put("amount", amount);
            obj.put("amount_error", amountError);
            obj.put("amount_str", amountStr);
            obj.put("category", category);
            obj.put("transactionDate", transactionDate);

            obj.put("date_error", dateError);
            obj.put("date_str", dateStr);
            obj.put("line", line);
            obj.put("type", type);
            obj.put("account", account);
            obj.put("payee", payee);
            obj.put("payer", payer);
            obj.put("label", label);
            obj.put("subCategory", subCategory);

        } catch (JSONException e) {
            Log.v("BackupJSOException", e.getMessage());
        }
        return obj;
    }

}
