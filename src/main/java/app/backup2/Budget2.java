/*
 * Holds one budget row and converts it to and from a JSONObject and a HashMap, all keyed by the
 * same snake_case names. toJson and fromJson catch JSONException themselves and only log it, so a
 * failure leaves a partly built object rather than reaching the caller.
 */
package app.backup2;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Budget2 {

	public long id;
	public int monthlyBudgetId, type=0;
	public String title, comment, token;
	public double amount, initialAmount, spent;
	public boolean rollover = false;
	/**
	 * Defaults: active becomes 1 in the constructor, rank starts at 1000, and type and state at 0;
	 * state is not in any of the three forms.
	 */
	public int insertDate, lastUpdate, active, rank = 1000, state = 0;

	public Budget2() {
		this.active = 1;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", this.id);
			json.put("monthly_budget_id", this.monthlyBudgetId);
			json.put("title", this.title);
			json.put("amount", this.amount);
			json.put("initial_amount", this.initialAmount);
			json.put("spent", this.spent);
			json.put("rollover", this.rollover);
			json.put("comment", this.comment);
			json.put("active", this.active);
			json.put("insert_date", this.insertDate);
			json.put("last_update", this.lastUpdate);
			json.put("rank", this.rank);
			json.put("type", this.type);
			json.put("token", this.token);
		} 
		catch (JSONException e) {
			// A put that throws stops the remaining keys; the keys written before it stay in the
			// returned object.
			Log.v("BackupJSOException", e.getMessage());
		}
		return json;
	}

	public final void fromJson(JSONObject json) {
		try {
			// isNull is true for both a missing key and JSON null, so such keys keep the current
			// value; a fresh Budget2 keeps its defaults.
			if (!json.isNull("id")) this.id = json.getLong("id");
			if (!json.isNull("monthly_budget_id")) this.monthlyBudgetId = json.getInt("monthly_budget_id");
			if (!json.isNull("title")) this.title = json.getString("title");
			if (!json.isNull("amount")) this.amount = json.getDouble("amount");
			if (!json.isNull("initial_amount")) this.initialAmount = json.getDouble("initial_amount");
			if (!json.isNull("spent")) this.spent = json.getDouble("spent");
			if (!json.isNull("rollover")) this.rollover = json.getBoolean("rollover");
			if (!json.isNull("comment")) this.comment = json.getString("comment");
			if (!json.isNull("active")) this.active = json.getInt("active");
			if (!json.isNull("insert_date")) this.insertDate = json.getInt("insert_date");
			if (!json.isNull("last_update")) this.lastUpdate = json.getInt("last_update");
			if (!json.isNull("token")) this.token = json.getString("token");
			if (!json.isNull("rank")) this.rank = json.getInt("rank");
			if (!json.isNull("type")) this.type = json.getInt("type");
		} 
		catch (JSONException e) {
			// A value that cannot be read as the needed type ends reading there; fields read
			// before it keep their new values.
			Log.v("BackupJSOException", e.getMessage());
		}
	}
	
	public final HashMap toMap() {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("id", this.id);
		m.put("monthly_budget_id", this.monthlyBudgetId);
		m.put("title", this.title);
		m.put("amount", this.amount);
		m.put("initial_amount", this.initialAmount);
		m.put("spent", this.spent);
		m.put("rollover", this.rollover);
		m.put("comment", this.comment);
		m.put("active", this.active);
		m.put("rank", this.rank);
		m.put("type", this.type);
		m.put("insert_date", this.insertDate);
		m.put("last_update", this.lastUpdate);
		m.put("token", this.token);
		return m;
	}
	
}
