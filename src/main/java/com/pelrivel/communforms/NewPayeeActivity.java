/*
 * Shows a form for creating or editing a payee and saves it through PayeeDatabase, returning the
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

import c.d0.z;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import com.app.data.db.PayeeDatabase;
import com.app.data.model.Payee;
import com.app.data.prefs.AppPreferences;
import com.app.forms.IdRes;
import com.app.forms.LayoutRes;
import com.app.forms.MenuRes;
import com.app.forms.PayeeCreatedDateClickListener;
import com.app.forms.PayeeDebtCheckListener;
import com.app.forms.PayeeDueDateClickListener;
import com.app.forms.PayeeMoreOptionsClickListener;
import com.app.forms.PayeeNameWatcher;
import com.app.forms.StringRes;
import app.common.ui.BaseActivity;
import com.reporting.crash.CrashReporter;
import app.shared.view.helper.ViewHelper;

import java.util.Calendar;

public class NewPayeeActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener{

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
        setTheme(preferences);

        // layout
        setContentView(LayoutRes.activity_form_payee);


        // tool bar
        Toolbar toolbar = (Toolbar) findViewById(IdRes.my_toolbar);

        // Get entity id if exist
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payeeId = extras.getLong("id");
        } else {
            payeeId = 0;
        }

        // Title
        String title = getString(StringRes.new_payee_title);
        // A non-zero id switches the toolbar title to the update wording.
        if (payeeId != 0) {
            title = getString(StringRes.update_payee_title);
        }
        this.menuBarSetting(toolbar, title);

        // inputs
        nameLayout        = (TextInputLayout) findViewById(IdRes.nameLayout);
        nameInput         = (EditText) findViewById(IdRes.name);
        telephoneInput      = (EditText) findViewById(IdRes.telephone);
        addressInput        = (EditText) findViewById(IdRes.address);
        createdInput        = (EditText) findViewById(IdRes.created);
        debtCheckBox        = (CheckBox) findViewById(IdRes.checkbox_debt);
        debtOptions         = (LinearLayout) findViewById(IdRes.debt_options);
        TextInputLayout debtBalanceLayout = (TextInputLayout) findViewById(IdRes.debtBalanceLayout);
        debtBalanceInput    = (EditText) findViewById(IdRes.debtBalance);
        dueDateButton       = (Button) findViewById(IdRes.due_date);
        moreOptionsButton   = (LinearLayout) findViewById(IdRes.more_options_button);
        moreOptionsLabel    = (TextView) findViewById(IdRes.more_options_text);
        optionalOptions    = (LinearLayout) findViewById(IdRes.optional_options);

        // Validate name on change
        nameInput.addTextChangedListener(new PayeeNameWatcher(this));

        // created date
        //Make the Textbox nonEditable
        createdInput.setCursorVisible(false);
        createdInput.cancelLongPress();
        // The created date starts at now and is shown with the date format from preferences.
        createdCalendar = Calendar.getInstance();
        createdInput.setText(z.J(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));

        createdInput.setOnClickListener(new PayeeCreatedDateClickListener(this));

        // Options layout
        if(preferences.sharedPreferences.getBoolean("pref_more_option_payee", false)){
            optionalOptions.setVisibility(View.VISIBLE);
            moreOptionsLabel.setText(getString(StringRes.less_options));
        } else {
            optionalOptions.setVisibility(View.GONE);
            moreOptionsLabel.setText(getString(StringRes.more_options));
        }

        // More options
        moreOptionsButton.setOnClickListener(new PayeeMoreOptionsClickListener(this));

        // Debt
        debtCheckBox.setOnCheckedChangeListener(new PayeeDebtCheckListener(this));


        // due date
        dueDateCalendar = Calendar.getInstance();
        // Due date defaults to one month from today; Calendar clamps the day, so January 31
        // becomes the last day of February.
        dueDateCalendar.add(Calendar.MONTH, 1);
        dueDateButton.setText(z.J(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
        dueDateButton.setOnClickListener(new PayeeDueDateClickListener(this));


        // update
        if (payeeId != 0) {
            PayeeDatabase repository = new PayeeDatabase(getApplicationContext());
            Payee entity = repository.getById(payeeId);
            // A missing payee leaves the defaults in place and only shows a short toast.
            if (entity != null) {
                nameInput.setText(entity.name);
                telephoneInput.setText(entity.phone);
                addressInput.setText(entity.address);
                // Stored seconds are widened to long before multiplying by 1000, which keeps large
                // values from overflowing int.
                createdCalendar.setTimeInMillis((long)entity.created*1000);
                createdInput.setText(z.J(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));
                // A stored debt flag of 1 checks the box; any other value leaves it unchecked.
                debtCheckBox.setChecked((entity.debt == 1));
                debtBalanceInput.setText(Double.toString(entity.debtBalance));
                // A due date of 0 or less keeps the one-month default.
                if(entity.dueDate > 0) {
                    dueDateCalendar.setTimeInMillis((long)entity.dueDate*1000);
                    dueDateButton.setText(z.J(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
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
        getMenuInflater().inflate(MenuRes.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * No picker replies are handled on this screen, so the method body is empty.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {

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
        if (id == IdRes.action_save) {
            boolean isValid = true;
            this.closeKeyboard();

            // Validate name
            if(ViewHelper.textEquals(nameInput, "")) {
                isValid = false;
                nameLayout.setEnabled(true);
                nameLayout.setError(getString(StringRes.payee_name_error));
            }

            // Check valid entity
            if (!isValid) {
                Toast.makeText(this, getString(StringRes.apayee_correct_error), Toast.LENGTH_LONG).show();
                return true;
            }

            // Create payee
            PayeeDatabase repository = new PayeeDatabase(getApplicationContext());
            // A fresh Payee is used even when editing; only its id is copied from payeeId, so
            // every field is rewritten from the form.
            Payee entity = new Payee();


            // Fill payee
            entity.name = nameInput.getText().toString();
            entity.phone = telephoneInput.getText().toString();
            entity.address = addressInput.getText().toString();
            entity.created = (int) (createdCalendar.getTimeInMillis()/1000);
            // Checkbox state is stored as 1 or 0.
            entity.debt = debtCheckBox.isChecked() ? 1 : 0;
            // The due date is saved whether or not the debt box is checked.
            entity.dueDate = (int)(dueDateCalendar.getTimeInMillis()/1000);

            // If parsing the balance throws, the new Payee keeps its default debtBalance, and the
            // exception plus the raw text go to CrashReporter.
            try {
                entity.debtBalance = z.T(debtBalanceInput.getText().toString());
                Log.v("BALANCE", " " + debtBalanceInput.getText().toString());
            }catch (Exception e){
                CrashReporter.report(e);
                CrashReporter.report(new Throwable("(FormPayee)Error while checking "+debtBalanceInput.getText().toString()));
            }

            // Save to database
            long id_return;
            if (payeeId != 0) {
                entity.id = payeeId;
                id_return = repository.update(entity);
            } else {
                id_return = repository.insert(entity);
            }

            // Check if save ok
            if (id_return != -1) {
                Toast.makeText(this, StringRes.alert_save_success, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("value", entity.name);
                intent.putExtra("key", id_return);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, StringRes.alert_error_save, Toast.LENGTH_LONG).show();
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
