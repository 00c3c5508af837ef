/*
 * Form screen for a new budget: onCreateView builds the view, wires the balance toggle and reads
 * optional start, end and balance arguments, then onViewCreated fills any still-zero dates with
 * the current month and binds the date buttons and other listeners. Date pickers, through the
 * inner click and set listener pairs, write startDate and endDate back into the fragment and keep
 * the start no later than the end. The calculator dialog writes into the balance field. Saving,
 * from the menu or the form button, packs the dates, balance, name and description into a Bundle
 * and hands it to backHandler with result code 172.
 */
package app.budget.categories;

import com.welrotor.diamondcoming.isavemoney.R;
import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

public class NewBudgetFragment extends BaseFragment {

	/**
	 * Date formatting settings passed to DateButtonBinder; it is created in onCreateView, so it is
	 * null until then.
	 */
	public AppPreferences formatter;
	public Button startDateButton, endDateButton, autoFillButton;
	public EditText budgetNameInput, descriptionInput;
	public Button balanceToggleButton;
	public LinearLayout balanceLayout;
	public EditText balanceInput;
	public ImageButton calculatorButton;

	/**
	 * Epoch milliseconds; zero means unset, and onViewCreated replaces it with the current month's
	 * first or last day.
	 */
	public long startDate = 0;
	public long endDate = 0;
	/**
	 * Copied into balanceInput when the view is created, and overwritten from that field's text by
	 * saveBudget.
	 */
	public double initialBalance = 0.0;

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//start and end dates
		Calendar dateCalendar = Calendar.getInstance();
		// Both calendars start at the current time, so the month and year copied here are today's;
		// only the day is moved to the 1st.
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
		myCalendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
		myCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// Arguments read in onCreateView, which runs first, win over this default because it
		// applies only while startDate is still zero.
		if (startDate == 0) startDate = ValueUtils.startOfDay(myCalendar.getTimeInMillis());

		myCalendar = Calendar.getInstance();
		myCalendar.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
		myCalendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
		myCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// getActualMaximum gives the length of the current month, e.g. 30 in a 30-day month, so
		// the end falls on its last day; endOfDay then moves it to that day's end.
		myCalendar.set(Calendar.DAY_OF_MONTH, myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (endDate == 0) endDate = ValueUtils.endOfDay(myCalendar.getTimeInMillis());

		DateButtonBinder.bindDate(formatter, startDate, startDateButton);
		DateButtonBinder.bindDate(formatter, endDate, endDateButton);

		startDateButton.setOnClickListener(new StartDateClickListener(this));
		endDateButton.setOnClickListener(new EndDateClickListener(this));

		autoFillButton.setOnClickListener(new SaveClickListener(this));

		// With no argument this shows "0.0", which the focus listener clears when the field gains
		// focus.
		balanceInput.setText(Double.toString(initialBalance));
		calculatorButton.setOnClickListener(new CalculatorClickListener(this));

	}

	public NewBudgetFragment() {
	}

	@Nullable
	@Override
	public String getTitleText() {
		return "NewBudgetFragment";
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must exist before onViewCreated binds the date buttons with it.
		formatter = new AppPreferences(getContext());

		backHandler.setActionBarTitle(getString(R.string.budget_create_title), false);

		View view = inflater.inflate(R.layout.budget_definition, container, false);

		startDateButton = view.findViewById(R.id.startDateButton);
		endDateButton = view.findViewById(R.id.endDateButton);
		autoFillButton = view.findViewById(R.id.autoFillButton);
		budgetNameInput = view.findViewById(R.id.budgetNameEditText);
		descriptionInput = view.findViewById(R.id.descriptionEditText);
		balanceToggleButton = view.findViewById(R.id.balanceToggleButton);
		balanceLayout = view.findViewById(R.id.balanceLayout);
		balanceInput = view.findViewById(R.id.balanceEditText);
		calculatorButton = view.findViewById(R.id.calculatorButton);

		// Hide by default
		setBalanceVisible(false);
		balanceToggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle visibility logic
				boolean isCurrentlyVisible = balanceLayout.getVisibility() == View.VISIBLE;
				setBalanceVisible(!isCurrentlyVisible);
			}
		});
		balanceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, a value that parses to zero is cleared so typing doesn't
				// append to "0.0"; losing focus leaves the text as it is.
				String amountStr = balanceInput.getText().toString().trim();
				double amount = ValueUtils.toDoubleOrZero(amountStr);
				if (hasFocus) {
					// Clear the value if it is zero
					if (amount == 0.0 || amount == 0f) {
						balanceInput.setText("");
					}
				}
			}
		});


		Bundle bundle = getArguments();
		if (bundle != null) {

			// Dates arrive as int seconds and are scaled to milliseconds; the 1000L makes the
			// product a long, so e.g. 86400 becomes 86,400,000, and present-day seconds values
			// don't overflow int.
			if (getArguments().getInt("start_date", 0) != 0) {
				startDate = getArguments().getInt("start_date", 0) * 1000L;
			}

			if (getArguments().getInt("end_date", 0) != 0) {
				endDate = getArguments().getInt("end_date", 0) * 1000L;
			}

			// A zero balance argument is ignored, leaving initialBalance at its current value.
			if (getArguments().getDouble("initial_balance", 0.d) != 0.0d) {
				initialBalance = getArguments().getDouble("initial_balance", 0.d);
			}
		}

		return view;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The menu item and the form's autoFillButton both end in saveBudget.
		if (menuItem.getItemId() == R.id.action_save) {

			saveBudget();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_save_item, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Unlike the incoming arguments, dates leave as long milliseconds; name and description are
	 * sent untrimmed and unchecked, so an empty name is passed on as "".
	 */
	public void saveBudget() {

		// Reparsed from the field so edits made by typing or by the calculator are picked up.
		initialBalance = ValueUtils.parseDoubleSafe(balanceInput.getText().toString());

		Bundle bundle = new Bundle();
		bundle.putLong("start_date",startDate);
		bundle.putLong("end_date",endDate);
		bundle.putDouble("initial_balance", initialBalance);
		bundle.putString("budgetDispName", budgetNameInput.getText().toString());
		bundle.putString("budgetDescription",descriptionInput.getText().toString());
		backHandler.onFragmentResult(172,bundle);

	}

	/**
	 * Shows or hides the balance section and switches the toggle's label and chevron to match;
	 * onCreateView calls it with false so the section starts hidden.
	 */
	public void setBalanceVisible(boolean visible) {
		if (visible) {
			balanceLayout.setVisibility(View.VISIBLE);
			balanceToggleButton.setText(getString(R.string.txt_hide_details));

			balanceToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_up, 0);
		} else {
			balanceLayout.setVisibility(View.GONE);
			balanceToggleButton.setText(getString(R.string.txt_set_initial_balance));

			balanceToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_down, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1220 with RESULT_OK goes on, and it forwards an empty Bundle under
		// result code 0.
		if (requestCode == 1220 && resultCode == Activity.RESULT_OK) {
			String ch = data.getStringExtra("result");

			Bundle bundle = new Bundle();
			backHandler.onFragmentResult(0,bundle);
			}

	}

	/**
	 * Inner class, so getChildFragmentManager in onClick is the outer fragment's; the fragment
	 * field is read by StartDateSetListener to reach the dates and buttons.
	 */
	public final class StartDateClickListener implements View.OnClickListener {

		private final NewBudgetFragment fragment;

		public StartDateClickListener(@NonNull NewBudgetFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Read before the next line: from there on, the local name fragment means the
			// DatePickerFragment and hides the field.
			bundle.putLong("current_date", fragment.startDate);
			DatePickerFragment fragment = DatePickerFragment.newInstance(bundle);
			// The set listener holds this click listener, and through it reaches back to the
			// budget fragment.
			fragment.listener = new StartDateSetListener(this);
			fragment.show(getChildFragmentManager(), "startDate");
		}

	}

	public final class StartDateSetListener implements DatePickerFragment.DateSelectListener {

		private final StartDateClickListener clickListener;

		public StartDateSetListener(@NonNull StartDateClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onDateSelected(Calendar date) {

			clickListener.fragment.startDate = ValueUtils.startOfDay(date.getTimeInMillis());

			// If the new start is after the end, the end becomes exactly seven days after the new
			// start, at the same start-of-day time; e.g. a start picked on the 10th with the end
			// on the 5th gives an end on the 17th.
			if (clickListener.fragment.startDate > clickListener.fragment.endDate) {
				Calendar endCal = Calendar.getInstance();
				endCal.setTimeInMillis(clickListener.fragment.startDate);
				endCal.add(Calendar.DAY_OF_MONTH, 7);
				clickListener.fragment.endDate = endCal.getTimeInMillis(); // new end date is one week after
			}

			// Both buttons are rebound because the end may have moved.
			DateButtonBinder.bindDate(clickListener.fragment.formatter,clickListener.fragment.startDate, clickListener.fragment.startDateButton);
			DateButtonBinder.bindDate(clickListener.fragment.formatter,clickListener.fragment.endDate, clickListener.fragment.endDateButton);
		}

	}

	/**
	 * Mirror of StartDateClickListener for the end date, including the local name fragment hiding
	 * the field after its first use.
	 */
	public final class EndDateClickListener implements View.OnClickListener {

		private final NewBudgetFragment fragment;

		public EndDateClickListener(@NonNull NewBudgetFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putLong("current_date", fragment.endDate);
			DatePickerFragment fragment = DatePickerFragment.newInstance(bundle);
			fragment.listener = new EndDateSetListener(this);
			fragment.show(getChildFragmentManager(), "endDate");
		}

	}

	public final class EndDateSetListener implements DatePickerFragment.DateSelectListener {

		private final EndDateClickListener clickListener;

		public EndDateSetListener(@NonNull EndDateClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onDateSelected(Calendar date) {

			clickListener.fragment.endDate = ValueUtils.endOfDay(date.getTimeInMillis());
			// If the new end is before the start, the start becomes seven days before the new end,
			// keeping the end-of-day time; e.g. an end picked on the 20th with the start on the
			// 25th gives a start on the 13th.
			if (clickListener.fragment.startDate > clickListener.fragment.endDate) {
				Calendar startCal = Calendar.getInstance();
				startCal.setTimeInMillis(clickListener.fragment.endDate);
				startCal.add(Calendar.DAY_OF_MONTH, -7);
				clickListener.fragment.startDate = startCal.getTimeInMillis(); // new start date is one week before

			}

			DateButtonBinder.bindDate(clickListener.fragment.formatter,clickListener.fragment.startDate, clickListener.fragment.startDateButton);
			DateButtonBinder.bindDate(clickListener.fragment.formatter,clickListener.fragment.endDate, clickListener.fragment.endDateButton);
		}

	}

	/**
	 * The form's save button (AutoFillClickListener's type 1 before): the same as the menu's save.
	 */
	public static final class SaveClickListener implements View.OnClickListener {

		private final NewBudgetFragment fragment;

		public SaveClickListener(@NonNull NewBudgetFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.saveBudget();
		}
	}

	/**
	 * Opens the calculator on the balance field (CalculatorClickListener's type 1 before).
	 */
	public static final class CalculatorClickListener implements View.OnClickListener {

		private final NewBudgetFragment fragment;

		public CalculatorClickListener(@NonNull NewBudgetFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The value is the balance field's current text parsed, so the calculator opens on
			// what the user has typed.
			bundle.putInt("action", 6466);
			bundle.putDouble("value", ValueUtils.parseDoubleSafe(fragment.balanceInput.getText().toString()));
			CalculatorDialogFragment dialog = CalculatorDialogFragment.newInstance(bundle);
			// The result listener holds the budget fragment, not this click listener.
			dialog.resultListener = new CalculatorResultListener(fragment);
			dialog.show(fragment.getChildFragmentManager(), "calculator");
		}
	}

	public static final class CalculatorResultListener implements CalculatorDialogFragment.ResultListener {

		private final NewBudgetFragment fragment;

		public CalculatorResultListener(@NonNull NewBudgetFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResult(@NonNull Bundle b) {

			// Writes the calculator's result string straight into the field; initialBalance itself
			// changes only when saveBudget reparses it.
			fragment.balanceInput.setText(b.getString("value"));

		}

	}
}
