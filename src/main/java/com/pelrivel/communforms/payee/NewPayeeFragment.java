/*
 * A form fragment that creates or edits a payee, with an optional debt section and a "more
 * options" section. The open state of the "more options" section is kept in the preference
 * "pref_more_option_payee". onCreate reads the id, the create-for-caller flag and a result code
 * from the arguments. onCreateView wires the date pickers, the section toggles and the calculator.
 * When the id is non-zero, it also loads the Contact through PayeeMapper into the fields. Save
 * builds a new Contact from the fields and updates or inserts it. It then goes back or reports the
 * id and name to the host.
 */
package com.pelrivel.communforms.payee;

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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import app.navigation.BaseFragment;

import java.util.Calendar;

import app.backup2.Contact;
import app.db.PayeeMapper;
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.settings.AppPreferences;
import lib.core.forms.account.AmountCalculatorListener;
import app.form.AccountNameErrorWatcher;
import com.app.forms.DateClickListener;
import com.app.forms.MoreOptionsClickListener;
import com.app.forms.OptionsCheckListener;

public class NewPayeeFragment extends BaseFragment {

    public String tag = "PayeeFragment";

    public View view;

    public EditText nameField;
    public EditText telephoneField;
    public EditText addressField;
    public Button createdButton;
    public Calendar calendar;

    public CheckBox debtCheckBox;
    public LinearLayout debtOptions;
    public EditText debtBalanceField;
    public Button dueDateButton;
    public ImageButton calculatorButton;

    public ConstraintLayout moreOptionsButton;
    public TextView moreOptionsText;
    public LinearLayout optionalOptions;

    /**
     * The debt due date starts one month ahead and is replaced by the stored due date when one
     * exists.
     */
    public Calendar dueDate;

    public AppPreferences appPreferences;

    /**
     * Read from the "id" argument. getLong gives 0 when it is missing, which means create mode.
     */
    public long payeeId;
    public boolean isCreate = false;
    /**
     * Defaults to -1 and is used only as the result code sent to onFragmentResult on save.
     */
    public int payeeType;

    public NewPayeeFragment() {
    }

    @Override
    public String getTitleText() {
        return tag;
    }

    public static NewPayeeFragment newInstance(Bundle arguments) {
        NewPayeeFragment fragment = new NewPayeeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(getContext());

        Bundle arguments = getArguments();
        if (arguments != null) {
            payeeId = arguments.getLong("id");
            isCreate = arguments.getBoolean("isCreate", false);
            payeeType = arguments.getInt("type", -1);
        } else {
            payeeId = 0;
        }

        String userObjectByType = payeeId != 0 ? getString(R.string.update_payee_title) : getString(R.string.new_payee_title);
        backHandler.setActionBarTitle(userObjectByType, false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_nemu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_new_payee, container, false);

        nameField = view.findViewById(R.id.name);
        telephoneField = view.findViewById(R.id.telephone);
        addressField = view.findViewById(R.id.address);
        createdButton = view.findViewById(R.id.created);
        debtCheckBox = view.findViewById(R.id.checkbox_debt);
        debtOptions = view.findViewById(R.id.debt_options);
        debtBalanceField = view.findViewById(R.id.debtBalance);
        dueDateButton = view.findViewById(R.id.due_date);
        calculatorButton = view.findViewById(R.id.calculator);
        moreOptionsButton = view.findViewById(R.id.more_options_button);
        moreOptionsText = view.findViewById(R.id.more_options_text);
        optionalOptions = view.findViewById(R.id.optional_options);

        // Payee name text watcher
        nameField.addTextChangedListener(new AccountNameErrorWatcher(nameField));

        createdButton.setCursorVisible(false);
        createdButton.cancelLongPress();
        calendar = Calendar.getInstance();
        createdButton.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), appPreferences.getDateFormat()));
        createdButton.setOnClickListener(new DateClickListener(getChildFragmentManager(), calendar, appPreferences, createdButton, "created_date"));

        // Restores whether the optional section was left open. The button text is set to match the
        // state.
        if (appPreferences.preferences.getBoolean("pref_more_option_payee", false)) {
            optionalOptions.setVisibility(View.VISIBLE);
            moreOptionsText.setText(getString(R.string.less_options));
        }
        else {
            optionalOptions.setVisibility(View.GONE);
            moreOptionsText.setText(getString(R.string.more_options));
        }

        // The listener gets the same preference key that is read above, so the toggle and the
        // restored state use one stored value.
        moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(optionalOptions, moreOptionsText, appPreferences, "pref_more_option_payee"));
        debtCheckBox.setOnCheckedChangeListener(new OptionsCheckListener(debtOptions));

        // Calendar.add moves the day back when the next month is shorter than the current day of
        // the month.
        dueDate = Calendar.getInstance();
        dueDate.add(Calendar.MONTH, 1);
        dueDateButton.setText(FormatUtils.formatDate(dueDate.getTimeInMillis(), appPreferences.getDateFormat()));
        dueDateButton.setOnClickListener(new DateClickListener(getChildFragmentManager(), dueDate, appPreferences, dueDateButton, "due_date"));

        calculatorButton.setOnClickListener(new AmountCalculatorListener(getChildFragmentManager(), debtBalanceField));

        // Load data

        if (payeeId != 0) {
            PayeeMapper repository = new PayeeMapper(getContext());
            Contact userObject = repository.findById(payeeId);

            // If no record is found, a short toast appears and the fields keep their defaults.
            if (userObject != null) {

                nameField.setText(userObject.name);
                telephoneField.setText(userObject.telephone);
                addressField.setText(userObject.address);

                calendar.setTimeInMillis(userObject.insertDate * 1000L);
                createdButton.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), appPreferences.getDateFormat()));

                // isLoan is stored as an int; 1 means the debt box is checked and any other value
                // leaves it unchecked.
                debtCheckBox.setChecked(userObject.isLoan==1);
                debtBalanceField.setText(Double.toString(userObject.loanAmount));

                // A stored due date of 0 or less counts as none, so the one-month default is kept.
                // The stored value is in seconds and is scaled to milliseconds with a long
                // product.
                if (userObject.dueDate>0) {
                    dueDate.setTimeInMillis(userObject.dueDate * 1000L);
                    dueDateButton.setText(FormatUtils.formatDate(dueDate.getTimeInMillis(), appPreferences.getDateFormat()));
                }

            } else {

                Toast.makeText(getContext(), "Can't load data", Toast.LENGTH_SHORT).show();

            }

        }


        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_save:

                int error = 0;

                hideKeyboard();

                // The name is the only required field; the telephone, address and debt fields are
                // saved as entered.
                if (nameField.getText().toString().equals("")) {
                    nameField.setError(getString(R.string.payee_name_error));
                    error++;
                }

                if (error > 0) {
                    showToast(getString(R.string.apayee_correct_error));
                    return true;
                }

                PayeeMapper repository = new PayeeMapper(getContext());
                // A fresh Contact is built from the form each time. When editing, only contactId
                // links it to the stored record.
                Contact userObject = new Contact();

                userObject.name = nameField.getText().toString();
                userObject.telephone = telephoneField.getText().toString();
                userObject.address = addressField.getText().toString();

                // Seconds are computed by integer division of milliseconds and then stored as an
                // int, as the created date is read back above.
                Long createdTs = calendar.getTimeInMillis() / 1000;
                userObject.insertDate = createdTs.intValue();

                // Debt
                userObject.isLoan = debtCheckBox.isChecked() ? 1 : 0;
                // The due date is saved even when the debt box is unchecked. isLoan alone tells
                // whether it applies.
                Long dueDateTs = dueDate.getTimeInMillis() / 1000;
                userObject.dueDate = dueDateTs.intValue();

                // If parsing throws, the exception is logged and reported, and the save goes on
                // without assigning loanAmount.
                try {
                    userObject.loanAmount = FormatUtils.parseAmount(debtBalanceField.getText().toString());
                    Log.v("BALANCE", " " + debtBalanceField.getText().toString());
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    ErrorLogger.report(new Throwable("(FormPayee)Error while checking " + debtBalanceField.getText().toString()));
                }

                long resultId;
                if (payeeId != 0) {
                    // The id from the arguments tells update which record to change. A row count
                    // of 0 or less becomes -1 and counts as failure.
                    userObject.contactId = payeeId;
                    resultId = repository.update(userObject) > 0 ? payeeId : -1;
                } else {
                    resultId = repository.insert(userObject);
                }

                if (resultId != -1) {
                    showToast(getStringById(R.string.alert_save_success));

                    // Without isCreate, the form closes. Otherwise the host gets "action" (the
                    // result code), "key" (the saved id) and "value" (the payee name).
                    if (!isCreate) {
                        backHandler.handleBackPress();
                    } else {
                        Bundle results = new Bundle();
                        results.putInt("action", payeeType);
                        results.putLong("key", resultId);
                        results.putString("value", userObject.name);
                        backHandler.onFragmentResult(payeeType, results);
                    }

                } else {
                    showToast(getStringById(R.string.alert_error_save));
                }

                return true;

        }

        // Returning false lets the normal menu handling deal with any item other than save.
        return false;


    }


}
