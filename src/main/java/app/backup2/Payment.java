/*
 * Holds one payment row and copies it to and from a JSONObject under snake_case keys; fromJson
 * applies only keys that are present and non-null, so absent keys keep the current value. Both
 * methods catch JSONException and log it, so a failure yields a partly filled result instead of an
 * exception.
 */
package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Payment {
	public long id;
	public int monthlyBudgetId, categoryId, labelId, payerId, accountId;
	/**
	 * payerName and accountName are not written by toJson or read by fromJson.
	 */
	public String categoryName, title, comment, payerName, accountName, token;
	public Double amount;
	/**
	 * rank starts at 1000 and active becomes 1 in the constructor; fromJson keeps these defaults
	 * when the keys are missing.
	 */
	public int state = 0, transactionDate = 0, insertDate = 0, rank = 1000;
	public int active;
	public int lastUpdate;

	public Payment() {
		this.active = 1;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// A put that throws skips every later key; the object is returned with the keys
			// already written.
			json.put("id", this.id);
			json.put("monthly_budget_id", this.monthlyBudgetId);
			json.put("category_id", this.categoryId);
			json.put("label_id", this.labelId);
			json.put("payer_id", this.payerId);
			json.put("account_id", this.accountId);
			json.put("category_name", this.categoryName);
			json.put("title", this.title);
			json.put("amount", this.amount);
			json.put("comment", this.comment);
			json.put("transaction_date", this.transactionDate);
			json.put("active", this.active);
			json.put("state", this.state);
			json.put("insert_date", this.insertDate);
			json.put("last_update", this.lastUpdate);
			json.put("token", this.token);
			json.put("rank", this.rank);
		} 
		catch (JSONException e) {
			Log.v("BackupJSOException", e.getMessage());
		}
		return json;
	}

	public final void fromJson(JSONObject json) {
		try {
			if (!json.isNull("id")) this.id = json.getLong("id");
			if (!json.isNull("monthly_budget_id")) this.monthlyBudgetId = json.getInt("monthly_budget_id");
			if (!json.isNull("category_id")) this.categoryId = json.getInt("category_id");
			if (!json.isNull("category_name")) this.categoryName = json.getString("category_name");
			if (!json.isNull("label_id")) this.labelId = json.getInt("label_id");
			if (!json.isNull("payer_id")) this.payerId = json.getInt("payer_id");
			if (!json.isNull("account_id")) this.accountId = json.getInt("account_id");
			if (!json.isNull("title")) this.title = json.getString("title");
			// getDouble is boxed into the Double amount; without an amount key the field stays
			// null on a fresh instance.
			if (!json.isNull("amount")) this.amount = json.getDouble("amount");
			if (!json.isNull("comment")) this.comment = json.getString("comment");
			if (!json.isNull("transaction_date")) this.transactionDate = json.getInt("transaction_date");
			if (!json.isNull("active")) this.active = json.getInt("active");
			if (!json.isNull("state")) this.state = json.getInt("state");
			if (!json.isNull("insert_date")) this.insertDate = json.getInt("insert_date");
			if (!json.isNull("last_update")) this.lastUpdate = json.getInt("last_update");
			if (!json.isNull("token")) this.token = json.getString("token");
			if (!json.isNull("rank")) this.rank = json.getInt("rank");
		} 
		catch (JSONException e) {
			// A value of the wrong type stops reading at its key, and fields assigned earlier keep
			// their values.
			Log.v("BackupJSOException", e.getMessage());
		}
	}

}
