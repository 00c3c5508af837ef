/*
 * Shows a form that creates or edits a payer, stored as a SavingGoal through PayerDao. onCreate
 * reads the "id", "isCreate" and "type" arguments and sets the action bar title. onCreateView
 * wires the inputs, both date pickers, the goal options and the calculator; when an id is given,
 * it loads the active payer and fills the fields from it. The save menu item checks the name,
 * builds a SavingGoal from the fields, and updates or inserts it. On success it goes back, or in
 * create mode it returns the new key and name through backHandler.onFragmentResult.
 */
package com.pelrivel.communforms.payer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import app.navigation.BaseFragment;

import java.util.Calendar;

import app.backup2.SavingGoal;
import app.db.PayerDao;
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.settings.AppPreferences;
import lib.core.forms.account.AmountCalculatorListener;
import app.form.AccountNameErrorWatcher;
import com.app.forms.DateClickListener;
import com.app.forms.MoreOptionsClickListener;
import com.app.forms.OptionsCheckListener;

public class NewPayerFragment extends BaseFragment {

	/**
	 * Returned by getTitleText; the action bar title set in onCreate comes from string resources
	 * instead.
	 */
	public String title = "PayeeFragment";
	public View rootView;

	/**
	 * When true, a successful save sends the saved key and name back to the caller instead of
	 * going back.
	 */
	public boolean createMode = false;
	/**
	 * Zero means a new payer; any other value switches the title, the prefill and the save to edit
	 * mode.
	 */
	public long payerId;
	/**
	 * Echoed back as both the result code and the "action" extra; it is -1 when the argument is
	 * absent.
	 */
	public int payerType;

	public AppPreferences appPreferences;

	public EditText nameInput;
	public EditText telephoneInput;
	public EditText addressInput;
	public CheckBox goalCheckBox;
	public EditText goalAmountInput;
	public Button createdDateButton;

	/**
	 * DateClickListener changes this calendar in place, so at save time it holds the creation date
	 * the user picked.
	 */
	public Calendar createdCalendar;


	public LinearLayout goalOptionsLayout;
	public Button dueDateButton;

	/**
	 * Defaults to one month ahead and is changed in place by its DateClickListener, like
	 * createdCalendar.
	 */
	public Calendar dueCalendar;

	public ConstraintLayout moreOptionsButton;
	public TextView moreOptionsText;
	public LinearLayout optionalOptionsLayout;
	public ImageButton calculatorButton;


	public NewPayerFragment() {
		// Required empty public constructor
	}

	public static NewPayerFragment newInstance(Bundle args) {
		NewPayerFragment fragment = new NewPayerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getTitleText() {
		return title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appPreferences = new AppPreferences(getContext());

		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing "id" reads as 0, which keeps the form in create mode.
			payerId = arguments.getLong("id");
			createMode = arguments.getBoolean("isCreate", false);
			payerType = arguments.getInt("type", -1);
		} else {
			payerId = 0;
		}

		String title = getString(R.string.new_payer_title);

		if (payerId != 0) {
			title = getString(R.string.update_payer_tile);
		}

		backHandler.setActionBarTitle(title, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.save_nemu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		rootView = inflater.inflate(R.layout.fragment_new_payer, container, false);
		nameInput = rootView.findViewById(R.id.name);
		telephoneInput = rootView.findViewById(R.id.telephone);
		addressInput = rootView.findViewById(R.id.address);
		createdDateButton = rootView.findViewById(R.id.created);

		goalCheckBox = rootView.findViewById(R.id.checkbox_goal);
		goalOptionsLayout = rootView.findViewById(R.id.goal_options);
		goalAmountInput = rootView.findViewById(R.id.gaolAmount);
		dueDateButton = rootView.findViewById(R.id.due_date);

		calculatorButton = rootView.findViewById(R.id.calculator);
		moreOptionsButton = rootView.findViewById(R.id.more_options_button);
		moreOptionsText = rootView.findViewById(R.id.more_options_text);
		optionalOptionsLayout = rootView.findViewById(R.id.optional_options);

		nameInput.addTextChangedListener(new AccountNameErrorWatcher(nameInput));

		createdDateButton.setCursorVisible(false);
		createdDateButton.cancelLongPress();

		// A new payer defaults to a creation date of now; loaded data may overwrite it below.
		createdCalendar = Calendar.getInstance();
		String createdDateString = FormatUtils.formatDate(createdCalendar.getTimeInMillis(), appPreferences.getDateFormat());

		createdDateButton.setText(createdDateString);
		createdDateButton.setOnClickListener(new DateClickListener(getChildFragmentManager(), createdCalendar, appPreferences, createdDateButton, "created_date"));

		// The preference remembers whether the optional section was left open, and
		// MoreOptionsClickListener writes to the same key.
		if (appPreferences.preferences.getBoolean("pref_more_option_payer", false)) {
			optionalOptionsLayout.setVisibility(View.VISIBLE);
			moreOptionsText.setText(getString(R.string.less_options));
		} else {
			optionalOptionsLayout.setVisibility(View.GONE);
			moreOptionsText.setText(getString(R.string.more_options));
		}
		moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(optionalOptionsLayout, moreOptionsText, appPreferences, "pref_more_option_payer"));

		goalCheckBox.setOnCheckedChangeListener(new OptionsCheckListener(goalOptionsLayout));
		dueCalendar = Calendar.getInstance();
		// Calendar clamps the day when the next month is shorter, so 31 January becomes 28 or 29
		// February.
		dueCalendar.add(Calendar.MONTH,1);
		final String payDate = FormatUtils.formatDate(dueCalendar.getTimeInMillis(), appPreferences.getDateFormat());
		dueDateButton.setText(payDate);
		dueDateButton.setOnClickListener(new DateClickListener(getChildFragmentManager(), dueCalendar, appPreferences, dueDateButton, "due_date"));

		calculatorButton.setOnClickListener(new AmountCalculatorListener(getChildFragmentManager(), goalAmountInput));

		if (payerId != 0) {
			// If no active payer matches, the form keeps its defaults, and saving still updates by
			// payerId.
			SavingGoal payer = new PayerDao(getContext()).findActivePayer(payerId);
			if (payer != null) {
				nameInput.setText(payer.name);
				telephoneInput.setText(payer.telephone);
				addressInput.setText(payer.address);
				// Dates are stored in seconds; multiplying by 1000L keeps the product in long,
				// since 1,700,000,000 × 1000 would overflow an int.
				createdCalendar.setTimeInMillis(payer.insertDate * 1000L);
				createdDateButton.setText(FormatUtils.formatDate(createdCalendar.getTimeInMillis(), appPreferences.getDateFormat()));

				goalCheckBox.setChecked(payer.isCollection == 1);
				// Double.toString writes a goal of 150 as "150.0".
				goalAmountInput.setText(Double.toString(payer.savingGoal));


				// A due date of zero or less counts as unset, so the one-month default stays.
				if(payer.dueDate >0) {
					dueCalendar.setTimeInMillis(payer.dueDate * 1000L);
					final String dueDate = FormatUtils.formatDate(dueCalendar.getTimeInMillis(), appPreferences.getDateFormat());
					dueDateButton.setText(dueDate);
				}

			}
		}
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_save) {
			hideKeyboard();

			int errors = 0;

			if (nameInput.getText().toString().equals("")) {
				nameInput.setError(getString(R.string.payer_name_error));
				errors++;
			}
			if (errors > 0) {
				showToast(getString(R.string.apayee_correct_error));
			} else {
				long response = 0;

				PayerDao repository = new PayerDao(getContext());
				SavingGoal payer = new SavingGoal();
				payer.name = nameInput.getText().toString();
				payer.telephone = telephoneInput.getText().toString();
				payer.address = addressInput.getText().toString();
				// Milliseconds are cut to whole seconds to match the stored format, so
				// 1,700,000,000,123 ms becomes 1,700,000,000.
				payer.insertDate = (int) (createdCalendar.getTimeInMillis() / 1000);
				payer.isCollection = goalCheckBox.isChecked() ? 1 : 0;
				payer.dueDate = (int) (dueCalendar.getTimeInMillis() / 1000);

				// If the amount cannot be parsed, the failure is logged and reported, and the save
				// continues with the savingGoal the fresh SavingGoal already holds.
				try {
					payer.savingGoal = FormatUtils.parseAmount(goalAmountInput.getText().toString());
					Log.v("BALANCE", " " + goalAmountInput.getText().toString());
				} catch (Exception e) {
					ErrorLogger.logException(e);
					ErrorLogger.report(new Throwable("(FormPayer)Error while checking " + goalAmountInput.getText().toString() ));
				}

				if (payerId != 0) {
					payer.savingId = payerId;
					// The update count is mapped to payerId on success or -1 otherwise, so a
					// single check below covers both update and insert.
					response = repository.updatePayer(payer) > 0 ? payerId : -1;
				} else {
					// The insert result serves as the new key, and -1 signals failure.
					response = repository.insertPayer(payer);
				}

				if (response != -1) {
					showToast(getStringById(R.string.alert_save_success));
					if (!createMode) {
						backHandler.handleBackPress();
					} else {
						// The caller reads the new payer's row key under "key" and its name under
						// "value".
						Bundle args = new Bundle();
						args.putInt("action", payerType);
						args.putLong("key", response);
						args.putString("value", payer.name);
						backHandler.onFragmentResult(payerType, args);
					}
				} else {
					showToast(getStringById(R.string.alert_error_save));
				}
			}
			// The save item counts as handled even when checks fail, so the error stays on this
			// screen.
			return true;
		} else return false;
	}
}
