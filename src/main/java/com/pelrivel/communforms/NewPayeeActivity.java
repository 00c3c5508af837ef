/*
 * Shows a form for creating or editing a payee and saves it through PayeeMapper, returning the
 * name and key to the caller. onCreate applies the theme, sets the toolbar title, wires each input
 * to a listener class built with this activity, and sets createdCalendar to now and
 * dueDateCalendar to one month later. With a non-zero "id" extra the stored payee fills the form.
 * Whether the optional block starts open follows the "pref_more_option_payee" preference. On save
 * the name is checked, a new Payee is filled from the fields and both calendars, and it is
 * inserted or updated by payeeId.
 */
package com.pelrivel.communforms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;


import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.Contact;
import app.db.PayeeMapper;
import app.settings.AppPreferences;
import app.util.AppUtils;
import com.app.forms.DateClickListener;
import com.app.forms.MoreOptionsClickListener;
import com.app.forms.NameTextWatcher;
import com.app.forms.OptionsCheckListener;
import app.navigation.PermissionActivity;
import app.logging.ErrorLogger;
import app.shared.view.helper.ViewHelper;

import java.util.Calendar;

public class NewPayeeActivity extends PermissionActivity implements BaseForm.NoticeDialogListener{

    public EditText nameInput;
    public TextInputLayout nameLayout;
    public EditText addressInput;
    public EditText telephoneInput;
    public EditText createdInput;
    public CheckBox debtCheckBox;
    public LinearLayout debtOptions;
    public EditText debtBalanceInput;
    public Button dueDateButton;
    public LinearLayout moreOptionsButton;
    public TextView moreOptionsLabel;
    public AppPreferences preferences;
    public LinearLayout optionalOptions;

    /**
     * Source of entity.created on save: now by default, or the stored value when editing.
     */
    public Calendar createdCalendar;
    /**
     * Source of entity.dueDate on save: one month ahead by default, or the stored due date when it
     * is positive.
     */
    public Calendar dueDateCalendar;

    /**
     * From the "id" extra; 0 selects create mode, anything else selects update mode.
     */
    public long payeeId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // preferences
        preferences = new AppPreferences(getApplicationContext());
        // The theme is applied before setContentView so the layout inflates with it.
        applyTheme(preferences);

        // layout
        setContentView(R.layout.activity_form_payee);


        // tool bar
        Toolbar toolbar = findViewById(R.id.my_toolbar);

        // Get entity id if exist
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payeeId = extras.getLong("id");
        } else {
            payeeId = 0;
        }

        // Title
        String title = getString(R.string.new_payee_title);
        // A non-zero id switches the toolbar title to the update wording.
        if (payeeId != 0) {
            title = getString(R.string.update_payee_title);
        }
        this.setupToolbar(toolbar, title);

        // inputs
        nameLayout        = findViewById(R.id.nameLayout);
        nameInput         = findViewById(R.id.name);
        telephoneInput      = findViewById(R.id.telephone);
        addressInput        = findViewById(R.id.address);
        createdInput        = findViewById(R.id.created);
        debtCheckBox        = findViewById(R.id.checkbox_debt);
        debtOptions         = findViewById(R.id.debt_options);
        TextInputLayout debtBalanceLayout = findViewById(R.id.debtBalanceLayout);
        debtBalanceInput    = findViewById(R.id.debtBalance);
        dueDateButton       = findViewById(R.id.due_date);
        moreOptionsButton   = findViewById(R.id.more_options_button);
        moreOptionsLabel    = findViewById(R.id.more_options_text);
        optionalOptions    = findViewById(R.id.optional_options);

        // Validate name on change
        nameInput.addTextChangedListener(new NameTextWatcher(nameLayout));

        // created date
        //Make the Textbox nonEditable
        createdInput.setCursorVisible(false);
        createdInput.cancelLongPress();
        // The created date starts at now and is shown with the date format from preferences.
        createdCalendar = Calendar.getInstance();
        createdInput.setText(AppUtils.formatDate(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));

        createdInput.setOnClickListener(new DateClickListener(getSupportFragmentManager(), createdCalendar, preferences, createdInput, "created_date"));

        // Options layout
        if(preferences.preferences.getBoolean("pref_more_option_payee", false)){
            optionalOptions.setVisibility(View.VISIBLE);
            moreOptionsLabel.setText(getString(R.string.less_options));
        } else {
            optionalOptions.setVisibility(View.GONE);
            moreOptionsLabel.setText(getString(R.string.more_options));
        }

        // More options
        moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(optionalOptions, moreOptionsLabel, preferences, "pref_more_option_payee"));

        // Debt
        debtCheckBox.setOnCheckedChangeListener(new OptionsCheckListener(debtOptions));


        // due date
        dueDateCalendar = Calendar.getInstance();
        // Due date defaults to one month from today; Calendar clamps the day, so January 31
        // becomes the last day of February.
        dueDateCalendar.add(Calendar.MONTH, 1);
        dueDateButton.setText(AppUtils.formatDate(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
        dueDateButton.setOnClickListener(new DateClickListener(getSupportFragmentManager(), dueDateCalendar, preferences, dueDateButton, "due_date"));


        // update
        if (payeeId != 0) {
            PayeeMapper repository = new PayeeMapper(getApplicationContext());
            Contact entity = repository.findById(payeeId);
            // A missing payee leaves the defaults in place and only shows a short toast.
            if (entity != null) {
                nameInput.setText(entity.name);
                telephoneInput.setText(entity.telephone);
                addressInput.setText(entity.address);
                // Stored seconds are widened to long before multiplying by 1000, which keeps large
                // values from overflowing int.
                createdCalendar.setTimeInMillis((long)entity.insertDate*1000);
                createdInput.setText(AppUtils.formatDate(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));
                // A stored debt flag of 1 checks the box; any other value leaves it unchecked.
                debtCheckBox.setChecked((entity.isLoan == 1));
                debtBalanceInput.setText(Double.toString(entity.loanAmount));
                // A due date of 0 or less keeps the one-month default.
                if(entity.dueDate > 0) {
                    dueDateCalendar.setTimeInMillis((long)entity.dueDate*1000);
                    dueDateButton.setText(AppUtils.formatDate(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Can't load data", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * My code to action bar button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * No picker replies are handled on this screen, so the method body is empty.
     */
    @Override
    public void onNotice(Bundle bundle) {

    }


    /**
     * Action on menu selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Back arrow returns RESULT_CANCELED and consumes the click.
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }

        // Action save
        if (id == R.id.action_save) {
            boolean isValid = true;
            this.hideKeyboard();

            // Validate name
            if(ViewHelper.textEquals(nameInput, "")) {
                isValid = false;
                nameLayout.setEnabled(true);
                nameLayout.setError(getString(R.string.payee_name_error));
            }

            // Check valid entity
            if (!isValid) {
                Toast.makeText(this, getString(R.string.apayee_correct_error), Toast.LENGTH_LONG).show();
                return true;
            }

            // Create payee
            PayeeMapper repository = new PayeeMapper(getApplicationContext());
            // A fresh Payee is used even when editing; only its id is copied from payeeId, so
            // every field is rewritten from the form.
            Contact entity = new Contact();


            // Fill payee
            entity.name = nameInput.getText().toString();
            entity.telephone = telephoneInput.getText().toString();
            entity.address = addressInput.getText().toString();
            entity.insertDate = (int) (createdCalendar.getTimeInMillis()/1000);
            // Checkbox state is stored as 1 or 0.
            entity.isLoan = debtCheckBox.isChecked() ? 1 : 0;
            // The due date is saved whether or not the debt box is checked.
            entity.dueDate = (int)(dueDateCalendar.getTimeInMillis()/1000);

            // If parsing the balance throws, the new Payee keeps its default debtBalance, and the
            // exception plus the raw text go to ErrorLogger.
            try {
                entity.loanAmount = AppUtils.parseAmount(debtBalanceInput.getText().toString());
                Log.v("BALANCE", " " + debtBalanceInput.getText().toString());
            }catch (Exception e){
                ErrorLogger.report(e);
                ErrorLogger.report(new Throwable("(FormPayee)Error while checking "+debtBalanceInput.getText().toString()));
            }

            // Save to database
            long id_return;
            if (payeeId != 0) {
                entity.contactId = payeeId;
                id_return = repository.update(entity) > 0 ? payeeId : -1;
            } else {
                id_return = repository.insert(entity);
            }

            // Check if save ok
            if (id_return != -1) {
                Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("value", entity.name);
                intent.putExtra("key", id_return);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, R.string.alert_error_save, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void validateField(TextInputLayout layoutbox) {
        // Turning error display off and clearing the text removes the message from the given
        // layout.
        layoutbox.setErrorEnabled(false);
        layoutbox.setError(null);
    }

}
