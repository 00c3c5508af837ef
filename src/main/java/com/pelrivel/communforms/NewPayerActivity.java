/*
 * Shows a form for creating or editing a payer and saves it through PayerRepository, returning the
 * name and key to the caller. onCreate applies the theme, sets the title, connects each input to a
 * listener class built with this activity, and sets createdCalendar to now and dueDateCalendar to
 * one month later. When the "id" extra is non-zero, the stored payer fills the form. The optional
 * section starts open or closed according to "pref_more_option_payer". Saving checks the name,
 * fills a new Payer from the fields and both calendars, and inserts or updates it by payerId.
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

import com.app.data.db.PayerRepository;
import com.app.data.model.Payer;
import com.app.data.prefs.AppPreferences;
import com.app.forms.IdRes;
import com.app.forms.LayoutRes;
import com.app.forms.MenuRes;
import com.app.forms.PayerCreatedDateClickListener;
import com.app.forms.PayerDueDateClickListener;
import com.app.forms.PayerGoalCheckListener;
import com.app.forms.PayerMoreOptionsClickListener;
import com.app.forms.PayerNameWatcher;
import com.app.forms.StringRes;
import app.common.ui.BaseActivity;
import com.reporting.crash.CrashReporter;
import app.shared.view.helper.ViewHelper;

import java.util.Calendar;

public class NewPayerActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener{

    public EditText nameInput;
    public TextInputLayout nameLayout;
    public EditText addressInput;
    public EditText telephoneInput;
    public EditText createdInput;
    public CheckBox goalCheckBox;
    public LinearLayout goalOptions;
    public EditText goalAmountInput;
    public Button dueDateButton;
    public LinearLayout moreOptionsButton;
    public TextView moreOptionsLabel;
    public AppPreferences preferences;
    public LinearLayout optionalOptions;

    /**
     * Created date shown in the form and saved as seconds; now unless a stored payer replaces it.
     */
    public Calendar createdCalendar;
    /**
     * Due date saved as seconds; one month ahead unless the stored payer has a positive due date.
     */
    public Calendar dueDateCalendar;

    /**
     * Read from the "id" extra; 0 means create, and any other value means update.
     */
    public long payerId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // preferences
        preferences = new AppPreferences(getApplicationContext());
        // The theme must be applied before setContentView for the inflated views to use it.
        setTheme(preferences);

        // layout
        setContentView(LayoutRes.activity_form_payer);


        // tool bar
        Toolbar toolbar = (Toolbar) findViewById(IdRes.my_toolbar);

        // Get entity id if exist
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payerId = extras.getLong("id");
        } else {
            payerId = 0;
        }

        // Title
        String title = getString(StringRes.new_payer_title);
        // In update mode the title switches to the update string.
        if (payerId != 0) {
            title = getString(StringRes.update_payer_tile);
        }
        this.menuBarSetting(toolbar, title);

        // inputs
        nameLayout        = (TextInputLayout) findViewById(IdRes.nameLayout);
        nameInput         = (EditText) findViewById(IdRes.name);
        telephoneInput      = (EditText) findViewById(IdRes.telephone);
        addressInput        = (EditText) findViewById(IdRes.address);
        createdInput        = (EditText) findViewById(IdRes.created);
        goalCheckBox        = (CheckBox) findViewById(IdRes.checkbox_goal);
        goalOptions         = (LinearLayout) findViewById(IdRes.goal_options);
        TextInputLayout debtBalanceLayout = (TextInputLayout) findViewById(IdRes.gaolAmountLayout);
        goalAmountInput    = (EditText) findViewById(IdRes.gaolAmount);
        dueDateButton       = (Button) findViewById(IdRes.due_date);
        moreOptionsButton   = (LinearLayout) findViewById(IdRes.more_options_button);
        moreOptionsLabel    = (TextView) findViewById(IdRes.more_options_text);
        optionalOptions    = (LinearLayout) findViewById(IdRes.optional_options);

        // Validate name on change
        nameInput.addTextChangedListener(new PayerNameWatcher(this));

        // created date
        //Make the Textbox nonEditable
        createdInput.setCursorVisible(false);
        createdInput.cancelLongPress();
        // Created date starts at now and is shown using the preferred date format.
        createdCalendar = Calendar.getInstance();
        createdInput.setText(z.J(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));

        createdInput.setOnClickListener(new PayerCreatedDateClickListener(this));

        // Options layout
        if(preferences.sharedPreferences.getBoolean("pref_more_option_payer", false)){
            optionalOptions.setVisibility(View.VISIBLE);
            moreOptionsLabel.setText(getString(StringRes.less_options));
        } else {
            optionalOptions.setVisibility(View.GONE);
            moreOptionsLabel.setText(getString(StringRes.more_options));
        }

        // More options
        moreOptionsButton.setOnClickListener(new PayerMoreOptionsClickListener(this));

        // Goal
        goalCheckBox.setOnCheckedChangeListener(new PayerGoalCheckListener(this));

        // due date
        dueDateCalendar = Calendar.getInstance();
        // Default due date is one month ahead; when the target month is shorter, Calendar moves
        // the day back to that month's last day.
        dueDateCalendar.add(Calendar.MONTH, 1);
        dueDateButton.setText(z.J(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
        dueDateButton.setOnClickListener(new PayerDueDateClickListener(this));


        // update
        if (payerId != 0) {
            PayerRepository repository = new PayerRepository(getApplicationContext());
            Payer entity = repository.getById(payerId);
            // If no payer is found the defaults stay and no message is shown.
            if (entity != null) {
                nameInput.setText(entity.name);
                telephoneInput.setText(entity.phone);
                addressInput.setText(entity.address);
                // Stored seconds are cast to long before the multiplication so large timestamps do
                // not overflow int.
                createdCalendar.setTimeInMillis((long)entity.created*1000);
                createdInput.setText(z.J(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));
                // A goal flag equal to 1 checks the box.
                goalCheckBox.setChecked((entity.goal == 1));
                goalAmountInput.setText(Double.toString(entity.goalAmount));
                // A due date of 0 or less leaves the default one-month date.
                if(entity.dueDate > 0) {
                    dueDateCalendar.setTimeInMillis((long)entity.dueDate*1000);
                    dueDateButton.setText(z.J(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
                }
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
     * This screen opens no picker, so no replies need handling here.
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

        // Back arrow cancels with an empty intent and consumes the click.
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
                nameLayout.setError(getString(StringRes.payer_name_error));
            }

            // Check valid entity
            if (!isValid) {
                // The error toast reuses the payee error string.
                Toast.makeText(this, getString(StringRes.apayee_correct_error), Toast.LENGTH_LONG).show();
                return true;
            }

            // Create payer
            PayerRepository repository = new PayerRepository(getApplicationContext());
            // A new Payer is filled even when editing; it gets payerId as its id, so all fields
            // come from the form.
            Payer entity = new Payer();


            // Fill payer
            entity.name = nameInput.getText().toString();
            entity.phone = telephoneInput.getText().toString();
            entity.address = addressInput.getText().toString();
            entity.created = (int) (createdCalendar.getTimeInMillis()/1000);
            // Checkbox state is stored as 1 or 0.
            entity.goal = goalCheckBox.isChecked() ? 1 : 0;
            // The due date is always saved, even when the goal box is unchecked.
            entity.dueDate = (int)(dueDateCalendar.getTimeInMillis()/1000);

            // A parse failure leaves goalAmount at the new Payer's default and reports both the
            // exception and the raw text.
            try {
                entity.goalAmount = z.T(goalAmountInput.getText().toString());
                Log.v("BALANCE", " " + goalAmountInput.getText().toString());
            }catch (Exception e){
                CrashReporter.report(e);
                CrashReporter.report(new Throwable("(FormPayer)Error while checking "+ goalAmountInput.getText().toString()));
            }
            // Save to database
            long id_return;
            if (payerId != 0) {
                entity.id = payerId;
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
        // Disables error display and clears the message on the given layout.
        layoutbox.setErrorEnabled(false);
        layoutbox.setError(null);
    }

}
