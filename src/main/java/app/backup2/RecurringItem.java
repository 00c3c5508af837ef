/*
 * Turns a scheduled entry into an Expense2 or a Payment and steps its date forward. The
 * conversions read name, amount and category from the JSON text in transactionStr and take dates
 * from dueDate and the current clock. nextOccurrence starts from nextOccurred in milliseconds and
 * adds step days, weeks, months or years by scheduleType.
 */
package app.backup2;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecurringItem extends ReminderSchedule implements Parcelable {

	public long dueDate;
	public int order;
	public int status;

	public RecurringItem() {
		status = 1;
	}

	/**
	 * Leaves status at 0; createFromParcel sets it to 1 afterwards.
	 */
	public RecurringItem(int flags) {}

	public static final Parcelable.Creator<RecurringItem> CREATOR = new Parcelable.Creator<RecurringItem>() {
		@Override
		public final RecurringItem createFromParcel(Parcel in) {
			RecurringItem f = new RecurringItem(0);
			f.status = 1;
			f.id = in.readInt();
			return f;
		}

		@Override
		public final RecurringItem[] newArray(int size) {
			return new RecurringItem[size];
		}
	};

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {}

	public final Expense2 toExpense() {
		Expense2 t = new Expense2();
		t.id = this.id;
		// status 1 maps to active 5, any other status to active 1.
		t.active = (this.status == 1) ? 5 : 1; 
		t.transactionDate = (int)this.dueDate;
		// Seconds since the epoch, e.g. 1700000000000 ms becomes 1700000000.
		t.insertDate = (int)(Calendar.getInstance().getTimeInMillis()/1000);
		try {
			// A bad or missing key stops parsing there; fields set before it stay, so a missing
			// amount leaves amount null.
			JSONObject json = new JSONObject(this.transactionStr);
			t.title = json.getString("name");
			t.amount = json.getDouble("amount");
			t.categoryName = json.getString("category");
		} 
		catch (JSONException e) {}
		return t;
	}
	
	public final Payment toPayment() {
		Payment t = new Payment();
		t.id = this.id;
		t.active = (this.status == 1) ? 5 : 1; 
		t.transactionDate = (int)this.dueDate;
		t.insertDate = (int)(Calendar.getInstance().getTimeInMillis()/1000);
		try {
			JSONObject json = new JSONObject(this.transactionStr);
			t.title = json.getString("name");
			t.amount = json.getDouble("amount");
			// Here the category text goes into comment, not a category field.
			t.comment = json.getString("category");
		} 
		catch (JSONException e) {}
		return t;
	}
	
	/** Next occurrence after nextOccurred, stepped according to the schedule type */
	@Override
	public final Calendar nextOccurrence() {
		Calendar pday = Calendar.getInstance();
		pday.setTimeInMillis(this.nextOccurred);
		// Any scheduleType outside 0 to 3 returns nextOccurred unchanged.
		switch(this.scheduleType) {
		case 0: { // daily
			Log.v("ForecastItem", "SCHEDULE_DAILY");
			pday.add(Calendar.DAY_OF_YEAR, this.step);
			break;
		}
		case 1: { // weekly
			pday.add(Calendar.WEEK_OF_YEAR, this.step);
			break;
		}
		case 2: { // monthly
			Log.v("ForecastItem", "SCHEDULE_MONTHLY");
			int monthlyOption = this.monthlyOption;
			switch(monthlyOption) {
				case 1: { // same day each month
					// Calendar clamps the day, so 31 January plus one month gives the last day of
					// February.
					pday.add(Calendar.MONTH, this.step);
					break;
				}
				case 2: { // last Monday of the month
					pday.add(Calendar.MONTH, this.step);
					// Jumps to the month's last day and walks back to Monday; January 2024 ends on
					// Wednesday the 31st, giving Monday the 29th.
					pday.set(Calendar.DATE, pday.getActualMaximum(Calendar.DATE));
					while (pday.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY) {
						pday.add(Calendar.DAY_OF_YEAR, -1);
					}
					break;
				}
				default: {
					Log.v("ForecastItem", "default on the same day");
					pday.add(Calendar.MONTH, this.step);
					break;
				}
			}
			break;
		}
		case 3: { // yearly
			Log.v("ForecastItem", "SCHEDULE_YEARLY");
			pday.add(Calendar.YEAR, this.step);
			break;
		}
		}
		return pday;
	}

}
