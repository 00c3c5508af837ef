/*
 * Holds one transaction and moves it between a JSONObject, a HashMap and its fields under
 * snake_case keys. fromJson, mergeFromJson and updateFromJson each copy only the keys that are
 * present and non-null onto the existing fields, so the same instance can be filled in stages;
 * updateFromJson skips some keys the other two read. Every JSON method catches JSONException and
 * logs it, so callers never see a failure and get a partly converted result instead.
 */
package app.backup2;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Expense2 {

	public long id;
	public int budgetSessionId;
	/**
	 * Start empty rather than null, so toJson and toMap write an empty string when no name was
	 * loaded.
	 */
	public String categoryName="", subCategoryName="";
	/**
	 * note and memo are read by ExpenseRow.copyFrom but are not part of the JSON or map forms.
	 */
	public String title, comment, note, memo;
	/**
	 * Boxed, so it can be null until set; ExpenseRow.copyFrom unboxes it and throws
	 * NullPointerException on null.
	 */
	public Double amount;
	/**
	 * Dates are ints: RecurringItem.toExpense fills transactionDate from a long cast and
	 * insertDate with epoch seconds.
	 */
	public int state = 0, transactionDate = 0, insertDate = 0;
	public int active, root_category = 0;
	public int payee, account;
	public int subcategoryId;
	public int labelId;
	public int lastUpdate;
	public String token;

	public Expense2() {
		// active is 1 for a new row; fromJson keeps it when the JSON has no active key.
		this.active = 1;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Each put runs in turn; one that throws skips all later keys, and the object with the
			// earlier keys is still returned.
			json.put("id", this.id);
			json.put("budget_session_id", this.budgetSessionId);
			json.put("subcategory_id", this.subcategoryId);
			json.put("label_id", this.labelId);
			json.put("root_category", this.root_category);
			json.put("sub_category_name", this.subCategoryName);
			json.put("category_name", this.categoryName);
			json.put("payee", this.payee);
			json.put("account", this.account);
			json.put("title", this.title);
			json.put("amount", this.amount);
			json.put("comment", this.comment);
			json.put("transaction_date", this.transactionDate);
			json.put("active", this.active);
			json.put("state", this.state);
			json.put("insert_date", this.insertDate);
			json.put("last_update", this.lastUpdate);
			json.put("token", this.token);
		} 
		catch (JSONException e) {
			Log.v("BackupJSOException", e.getMessage());
		}
		return json;
	}

	public final void fromJson(JSONObject json) {
		try {
			// isNull treats a missing key and JSON null alike, so such keys leave the field
			// unchanged; for example, JSON with only title and amount changes just those two
			// fields.
			if (!json.isNull("id")) this.id = json.getLong("id");
			if (!json.isNull("budget_session_id")) this.budgetSessionId = json.getInt("budget_session_id");
			if (!json.isNull("category_name")) this.categoryName = json.getString("category_name");
			if (!json.isNull("subcategory_id")) this.subcategoryId = json.getInt("subcategory_id");
			if (!json.isNull("sub_category_name")) this.subCategoryName = json.getString("sub_category_name");
			if (!json.isNull("label_id")) this.labelId = json.getInt("label_id");
			if (!json.isNull("root_category")) this.root_category = json.getInt("root_category");
			if (!json.isNull("payee")) this.payee = json.getInt("payee");
			if (!json.isNull("account")) this.account = json.getInt("account");
			if (!json.isNull("title")) this.title = json.getString("title");
			if (!json.isNull("amount")) this.amount = json.getDouble("amount");
			if (!json.isNull("comment")) this.comment = json.getString("comment");
			if (!json.isNull("transaction_date")) this.transactionDate = json.getInt("transaction_date");
			if (!json.isNull("active")) this.active = json.getInt("active");
			if (!json.isNull("state")) this.state = json.getInt("state");
			if (!json.isNull("insert_date")) this.insertDate = json.getInt("insert_date");
			if (!json.isNull("last_update")) this.lastUpdate = json.getInt("last_update");
			if (!json.isNull("token")) this.token = json.getString("token");
		} 
		catch (JSONException e) {
			// A value of the wrong type stops reading at that key; fields assigned before it keep
			// their new values.
			Log.v("BackupJSOException", e.getMessage());
		}
	}
	
	public final void mergeFromJson(JSONObject json) {
		try {
			// Reads the same keys as fromJson; applied to a filled instance it overwrites only the
			// keys the JSON carries.
			if (!json.isNull("id")) this.id = json.getLong("id");
			if (!json.isNull("budget_session_id")) this.budgetSessionId = json.getInt("budget_session_id");
			if (!json.isNull("subcategory_id")) this.subcategoryId = json.getInt("subcategory_id");
			if (!json.isNull("sub_category_name")) this.subCategoryName = json.getString("sub_category_name");
			if (!json.isNull("label_id")) this.labelId = json.getInt("label_id");
			if (!json.isNull("root_category")) this.root_category = json.getInt("root_category");
			if (!json.isNull("category_name")) this.categoryName = json.getString("category_name");
			if (!json.isNull("payee")) this.payee = json.getInt("payee");
			if (!json.isNull("account")) this.account = json.getInt("account");
			if (!json.isNull("title")) this.title = json.getString("title");
			if (!json.isNull("amount")) this.amount = json.getDouble("amount");
			if (!json.isNull("comment")) this.comment = json.getString("comment");
			if (!json.isNull("transaction_date")) this.transactionDate = json.getInt("transaction_date");
			if (!json.isNull("active")) this.active = json.getInt("active");
			if (!json.isNull("state")) this.state = json.getInt("state");
			if (!json.isNull("insert_date")) this.insertDate = json.getInt("insert_date");
			if (!json.isNull("last_update")) this.lastUpdate = json.getInt("last_update");
			if (!json.isNull("token")) this.token = json.getString("token");
		}
		catch (JSONException e) {
			Log.v("BackupJSOException", e.getMessage());
		}
	}

	public final HashMap toMap() {
		// Keys use the snake_case names of toJson; amount and the strings go in as they are, so
		// they may be null.
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("id", this.id);
		m.put("budget_session_id", this.budgetSessionId);
		m.put("category_name", this.categoryName);
		m.put("subcategory_id", this.subcategoryId);
		m.put("sub_category_name", this.subCategoryName);
		m.put("label_id", this.labelId);
		m.put("root_category", this.root_category);
		m.put("payee", this.payee);
		m.put("account", this.account);
		m.put("title", this.title);
		m.put("amount", this.amount);
		m.put("comment", this.comment);
		m.put("transaction_date", this.transactionDate);
		m.put("active", this.active);
		m.put("insert_date", this.insertDate);
		m.put("last_update", this.lastUpdate);
		m.put("token", this.token);
		return m;
	}

	/**
	 * Applies the fields present in the JSON, leaving the budget session,
	 * label, payee and account untouched.
	 */
	public final void updateFromJson(JSONObject json) {
		// A bad value stops reading at its key, leaving the fields read before it changed.
		try {
			if (!json.isNull("id")) this.id = json.getLong("id");
			if (!json.isNull("root_category")) this.root_category = json.getInt("root_category");
			if (!json.isNull("subcategory_id")) this.subcategoryId = json.getInt("subcategory_id");
			if (!json.isNull("category_name")) this.categoryName = json.getString("category_name");
			if (!json.isNull("sub_category_name")) this.subCategoryName = json.getString("sub_category_name");
			if (!json.isNull("title")) this.title = json.getString("title");
			if (!json.isNull("amount")) this.amount = json.getDouble("amount");
			if (!json.isNull("comment")) this.comment = json.getString("comment");
			if (!json.isNull("transaction_date")) this.transactionDate = json.getInt("transaction_date");
			if (!json.isNull("active")) this.active = json.getInt("active");
			if (!json.isNull("state")) this.state = json.getInt("state");
			if (!json.isNull("insert_date")) this.insertDate = json.getInt("insert_date");
			if (!json.isNull("last_update")) this.lastUpdate = json.getInt("last_update");
			if (!json.isNull("token")) this.token = json.getString("token");
		} catch (JSONException e) {
			Log.v("BackupJSOException", e.getMessage());
		}
	}

}
