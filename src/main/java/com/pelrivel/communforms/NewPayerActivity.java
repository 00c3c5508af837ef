/*
 * Shows a form for creating or editing a payer and saves it through PayerDao, returning the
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


import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.SavingGoal;
import app.db.PayerDao;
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

public class NewPayerActivity extends PermissionActivity implements BaseForm.NoticeDialogListener{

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
        applyTheme(preferences);

        // layout
        setContentView(R.layout.activity_form_payer);


        // tool bar
        Toolbar toolbar = findViewById(R.id.my_toolbar);

        // Get entity id if exist
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payerId = extras.getLong("id");
        } else {
            payerId = 0;
        }

        // Title
        String title = getString(R.string.new_payer_title);
        // In update mode the title switches to the update string.
        if (payerId != 0) {
            title = getString(R.string.update_payer_tile);
        }
        this.setupToolbar(toolbar, title);

        // inputs
        nameLayout        = findViewById(R.id.nameLayout);
        nameInput         = findViewById(R.id.name);
        telephoneInput      = findViewById(R.id.telephone);
        addressInput        = findViewById(R.id.address);
        createdInput        = findViewById(R.id.created);
        goalCheckBox        = findViewById(R.id.checkbox_goal);
        goalOptions         = findViewById(R.id.goal_options);
        TextInputLayout debtBalanceLayout = findViewById(R.id.gaolAmountLayout);
        goalAmountInput    = findViewById(R.id.gaolAmount);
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
        // Created date starts at now and is shown using the preferred date format.
        createdCalendar = Calendar.getInstance();
        createdInput.setText(AppUtils.formatDate(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));

        createdInput.setOnClickListener(new DateClickListener(getSupportFragmentManager(), createdCalendar, preferences, createdInput, "created_date"));

        // Options layout
        if(preferences.preferences.getBoolean("pref_more_option_payer", false)){
            optionalOptions.setVisibility(View.VISIBLE);
            moreOptionsLabel.setText(getString(R.string.less_options));
        } else {
            optionalOptions.setVisibility(View.GONE);
            moreOptionsLabel.setText(getString(R.string.more_options));
        }

        // More options
        moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(optionalOptions, moreOptionsLabel, preferences, "pref_more_option_payer"));

        // Goal
        goalCheckBox.setOnCheckedChangeListener(new OptionsCheckListener(goalOptions));

        // due date
        dueDateCalendar = Calendar.getInstance();
        // Default due date is one month ahead; when the target month is shorter, Calendar moves
        // the day back to that month's last day.
        dueDateCalendar.add(Calendar.MONTH, 1);
        dueDateButton.setText(AppUtils.formatDate(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
        dueDateButton.setOnClickListener(new DateClickListener(getSupportFragmentManager(), dueDateCalendar, preferences, dueDateButton, "due_date"));


        // update
        if (payerId != 0) {
            PayerDao repository = new PayerDao(getApplicationContext());
            SavingGoal entity = repository.findActivePayer(payerId);
            // If no payer is found the defaults stay and no message is shown.
            if (entity != null) {
                nameInput.setText(entity.name);
                telephoneInput.setText(entity.telephone);
                addressInput.setText(entity.address);
                // Stored seconds are cast to long before the multiplication so large timestamps do
                // not overflow int.
                createdCalendar.setTimeInMillis((long)entity.insertDate*1000);
                createdInput.setText(AppUtils.formatDate(createdCalendar.getTimeInMillis(), preferences.getDateFormat()));
                // A goal flag equal to 1 checks the box.
                goalCheckBox.setChecked((entity.isCollection == 1));
                goalAmountInput.setText(Double.toString(entity.savingGoal));
                // A due date of 0 or less leaves the default one-month date.
                if(entity.dueDate > 0) {
                    dueDateCalendar.setTimeInMillis((long)entity.dueDate*1000);
                    dueDateButton.setText(AppUtils.formatDate(dueDateCalendar.getTimeInMillis(), preferences.getDateFormat()));
                }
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
     * This screen opens no picker, so no replies need handling here.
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

        // Back arrow cancels with an empty intent and consumes the click.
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
                nameLayout.setError(getString(R.string.payer_name_error));
            }

            // Check valid entity
            if (!isValid) {
                // The error toast reuses the payee error string.
                Toast.makeText(this, getString(R.string.apayee_correct_error), Toast.LENGTH_LONG).show();
                return true;
            }

            // Create payer
            PayerDao repository = new PayerDao(getApplicationContext());
            // A new Payer is filled even when editing; it gets payerId as its id, so all fields
            // come from the form.
            SavingGoal entity = new SavingGoal();


            // Fill payer
            entity.name = nameInput.getText().toString();
            entity.telephone = telephoneInput.getText().toString();
            entity.address = addressInput.getText().toString();
            entity.insertDate = (int) (createdCalendar.getTimeInMillis()/1000);
            // Checkbox state is stored as 1 or 0.
            entity.isCollection = goalCheckBox.isChecked() ? 1 : 0;
            // The due date is always saved, even when the goal box is unchecked.
            entity.dueDate = (int)(dueDateCalendar.getTimeInMillis()/1000);

            // A parse failure leaves goalAmount at the new Payer's default and reports both the
            // exception and the raw text.
            try {
                entity.savingGoal = AppUtils.parseAmount(goalAmountInput.getText().toString());
                Log.v("BALANCE", " " + goalAmountInput.getText().toString());
            }catch (Exception e){
                ErrorLogger.report(e);
                ErrorLogger.report(new Throwable("(FormPayer)Error while checking "+ goalAmountInput.getText().toString()));
            }
            // Save to database
            long id_return;
            if (payerId != 0) {
                entity.savingId = payerId;
                id_return = repository.updatePayer(entity) > 0 ? payerId : -1;
            } else {
                id_return = repository.insertPayer(entity);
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
        // Disables error display and clears the message on the given layout.
        layoutbox.setErrorEnabled(false);
        layoutbox.setError(null);
    }

}
