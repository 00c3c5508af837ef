/*
 * Shows a form for creating or editing an account and saves it through AccountDao,
 * returning the result to the calling screen. onCreate applies the theme, builds the views, sets
 * currency symbols from the stored locale string and, when the intent carries a non-zero "id",
 * fills the fields from the stored account. Picking a type comes back through
 * onNotice, which updates accountType and toggles the saving-goal and credit-limit
 * blocks. On save, onOptionsItemSelected checks the name, copies the fields together with
 * accountType and todayCal into an Account, then inserts or updates it depending on accountId.
 */
package com.pelrivel.communforms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;


import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.Account2;
import app.backup2.NamedId;
import app.db.AccountDao;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import app.util.ValueUtils;
import com.app.forms.DateClickListener;
import com.app.forms.FocusClickListener;
import com.app.forms.NameTextWatcher;
import com.app.forms.TypeClickListener;
import app.navigation.PermissionActivity;
import app.logging.ErrorLogger;
import app.shared.view.helper.ViewHelper;
import app.callbacks.DateButtonBinder;
import app.ui.core.PreferenceReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

public class NewAccountActivity extends PermissionActivity implements BaseForm.NoticeDialogListener
{

    public TextInputLayout nameLayout;
    public EditText typeInput, nameInput, balanceInput, createdInput, savingGoalInput, noteInput, creditLimitInput;
    public TextView currencyLabel, savingGoalCurrencyLabel, creditLimitCurrencyLabel;
    public LinearLayout savingGoalBlock, creditLimitBlock;

    /**
     * Taken from the intent's "id" extra; 0 means a new account, and any other value switches the
     * title, the prefill and the save path to update mode.
     */
    public long accountId;
    /**
     * Selected type key: 5 by default, the stored type when editing, and the picker's key after
     * onNotice; it is the value written to account.type on save.
     */
    public int accountType;
    public ArrayList<NamedId> accountTypes;
    /**
     * Holds the created date: now by default, the stored seconds value when editing, and the
     * source of account.created on save.
     */
    public Calendar todayCal;
    /**
     * Picker arguments built in onCreate; the action code 111 put here is the value
     * onNotice checks for.
     */
    public Bundle pickerArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeSettings = new AppPreferences(getApplicationContext());
        // The theme must be set before setContentView so the layout inflates with it; modes 1 to 3
        // pick a specific theme and any other value, including unset, falls back to the orange
        // one.
        if(themeSettings.getThemeChoice() == 1)
            setTheme(R.style.Theme_Choice1);
        else if(themeSettings.getThemeChoice() == 2)
            setTheme(R.style.Theme_Choice2);
        else if(themeSettings.getThemeChoice() == 3)
            setTheme(R.style.Theme_Choice3);
        else
            setTheme(R.style.Theme_Choice0);

        // layout
        setContentView(R.layout.activity_form_account);

        // tool bar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        //Get Context and preference name
        Context context     = getApplicationContext();
        // Same private "iSaveMoney" file that is read again below for the currency symbol.
        SharedPreferences sp = context.getSharedPreferences("iSaveMoney", MODE_PRIVATE);

        //Get currency
        String currency     = PreferenceReader.readLocale(sp,context, "currency" );

        // Indian locales fall back to en_IN
        String indianLocales = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";
        // This is a case-insensitive substring test against the comma list, not an exact match, so
        // a stored value such as "ta_IN" is replaced by "en_IN" before the call.
        if(indianLocales.toLowerCase().contains(currency.toLowerCase()))
            CurrencyUtils.toLocale("en_IN");
        else
            CurrencyUtils.toLocale(currency);


        // The list returned here drives both the picker, through pickerArgs, and the type label,
        // through ArrayUtils.typeName.
        accountTypes = ArrayUtils.parseIdNamePairs(getResources().getStringArray(R.array.entities_types));
        // Type 5 is the starting type for a new account; edit mode overwrites it.
        accountType = 5;

        // Get account id if exist
        Bundle extras = getIntent().getExtras();
        // A missing "id" key also yields 0 from getLong, so the screen opens in create mode either
        // way.
        if (extras != null) {
            accountId = extras.getLong("id");
        } else {
            accountId = 0;
        }

        // Set title
        if (accountId != 0) {
            getSupportActionBar().setTitle(getString(R.string.update_account_title));
        } else {
            getSupportActionBar().setTitle(getString(R.string.new_account_title));
        }
        Log.v("TraceVar","ID "+accountId);

        // text inputs
        final TextInputLayout typeLayout = findViewById(R.id.typeLayout);
        typeInput    = findViewById(R.id.type);
        nameLayout  = findViewById(R.id.nameLayout);
        nameInput  = findViewById(R.id.name);
        TextInputLayout balanceLayout = findViewById(R.id.balanceLayout);
        balanceInput    = findViewById(R.id.balance);
        // Created date
        TextInputLayout createdLayout = findViewById(R.id.createdLayout);
        createdInput    = findViewById(R.id.created);

        // Currency label
        currencyLabel = findViewById(R.id.currencyLabel);

        // Saving goal
        savingGoalBlock = findViewById(R.id.savingGoalBloc);
        TextInputLayout savingGoalLayout = findViewById(R.id.savingGoalLayout);
        savingGoalInput = findViewById(R.id.savingGoal);
        savingGoalCurrencyLabel = findViewById(R.id.currencyLabel3);

        // Note
        TextInputLayout noteLayout = findViewById(R.id.noteLayout);
        noteInput = findViewById(R.id.note);

        // Credit limit
        creditLimitBlock = findViewById(R.id.creditLimitBloc);
        TextInputLayout creditLimitLayout = findViewById(R.id.creditLimitLayout);
        creditLimitInput = findViewById(R.id.creditLimit);
        creditLimitCurrencyLabel = findViewById(R.id.currencyLabel2);

        // Read again with the device locale string as default, then mapped to "en_IN" by the same
        // substring test used above.
        String currencySP = sp.getString("currency", Locale.getDefault().toString());
        if(indianLocales.toLowerCase().contains(currencySP.toLowerCase()))
            currencySP = "en_IN";
        // The value is split into language and country; for example "en_US" gives
        // Locale("en","US"), whose currency symbol fills all three currency labels. A value with
        // no country has no currency, and the labels keep their text.
        try {
            String[] cur = currencySP.split("_");
            Locale l = new Locale(cur[0], cur[1]);
            Currency c = Currency.getInstance(l);
            currencyLabel.setText(c.getSymbol());
            creditLimitCurrencyLabel.setText(c.getSymbol());
            savingGoalCurrencyLabel.setText(c.getSymbol());
        } catch (Exception e) {
            ErrorLogger.report(e);
        }


        // Clears the balance when the field gains focus and the value ValueUtils.parseDoubleSafe returns for the trimmed
        // text is zero, for example the default "0.0", so the user does not have to delete it;
        // both comparisons test the same zero.
        balanceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String amount = balanceInput.getText().toString().trim();
                double amountD = ValueUtils.parseDoubleSafe(amount);
                if(hasFocus && (amountD == 0 || amountD == 0.00)) {
                    balanceInput.setText("");
                }
            }
        });


        // Validate name on change
        nameInput.addTextChangedListener(new NameTextWatcher(nameLayout));

        // Set picker bundle
        pickerArgs = new Bundle();
        // Ties the type list, title and action 111 together so the picker's reply can be
        // recognised in onNotice.
        pickerArgs.putParcelableArrayList("listItems", accountTypes);
        pickerArgs.putString("title",getString(R.string.account_type_picker));
        pickerArgs.putInt("action", 111);


        //Make the Textbox non-Editable
        typeInput.setCursorVisible(false);
        typeInput.cancelLongPress();
        createdInput.setCursorVisible(false);
        createdInput.cancelLongPress();

        // created date
        todayCal = Calendar.getInstance();
        // The created field starts showing today's date in the format from preferences.
        DateButtonBinder.bindDate(themeSettings, todayCal.getTimeInMillis(), createdInput);

        // created field
        createdInput.setOnClickListener(new DateClickListener(getSupportFragmentManager(), todayCal, themeSettings, createdInput, "created_date"));
        createdInput.setOnFocusChangeListener(new FocusClickListener());

        // type field
        typeInput.setOnClickListener(new TypeClickListener(this));
        typeInput.setOnFocusChangeListener(new FocusClickListener());

        // Default value
        typeInput.setText(ArrayUtils.typeName(accountType, accountTypes));
        // Default balance, which the focus listener above clears on first focus.
        balanceInput.setText("0.0");

        // if update is build
        if (accountId != 0) {

            // Get account
            AccountDao accountRepository = new AccountDao(this.getApplicationContext());
            // Loads the stored row so the form shows its values; its type also replaces the
            // default accountType.
            Account2 account = accountRepository.findById(accountId);

            Log.v("TraceVar","Type id "+account.type);
            // set data
            typeInput.setText(ArrayUtils.typeName(account.type, accountTypes));
            nameInput.setText(account.name);
            balanceInput.setText(Double.toString(account.balance));
            accountType = account.type;
            // Stored dates are in seconds; 1000L makes the product a long, for example
            // 1,700,000,000 s becomes 1,700,000,000,000 ms without overflowing int.
            todayCal.setTimeInMillis(account.insertDate*1000L);
            DateButtonBinder.bindDate(themeSettings, todayCal.getTimeInMillis(), createdInput);

            // Types 1 and 6 show the saving goal, 2 and 3 show the credit limit, and every other
            // type hides both; the note is filled in all three cases.
            if(account.type == 1 || account.type == 6){
                savingGoalBlock.setVisibility(View.VISIBLE);
                creditLimitBlock.setVisibility(View.GONE);
                noteInput.setText(account.note);
                savingGoalInput.setText(Double.toString(account.savingGoal));
            } else if(account.type == 2 || account.type == 3){
                savingGoalBlock.setVisibility(View.GONE);
                creditLimitBlock.setVisibility(View.VISIBLE);
                noteInput.setText(account.note);
                creditLimitInput.setText(Double.toString(account.creditLimit));
            } else {
                noteInput.setText(account.note);
                savingGoalBlock.setVisibility(View.GONE);
                creditLimitBlock.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Action bar button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Form action interaction
     */
    @Override
    public void onNotice(Bundle bundle) {
        // Only action 111 is handled here; replies with any other action are ignored.
        int action = bundle.getInt("action");

        // Selected account type
        if (action == 111) {
            // The picker returns a long key; it is shown through ArrayUtils.typeName and narrowed to int for
            // accountType.
            long keySelected = bundle.getLong("key");

            Log.v("AccountTypeKey", "key: " + keySelected);
            typeInput.setText(ArrayUtils.typeName((int) keySelected, accountTypes));
            accountType = (int)keySelected;

            // Saving goal
            if(keySelected == 1 || keySelected == 6) {
                savingGoalBlock.setVisibility(View.VISIBLE);
                creditLimitBlock.setVisibility(View.GONE);
            } else if (keySelected == 2 || keySelected == 3) {
                savingGoalBlock.setVisibility(View.GONE);
                creditLimitBlock.setVisibility(View.VISIBLE);
            } else {
                savingGoalBlock.setVisibility(View.GONE);
                creditLimitBlock.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Action on menu selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Back arrow
        if (id == android.R.id.home) {
            // Back arrow ends the screen with RESULT_CANCELED and an empty intent.
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        // Action save
        if (id == R.id.action_save) {
            boolean isValid = true;
            this.hideKeyboard();

            // Validate name
            if(ViewHelper.textEquals(nameInput, "")) {
                isValid = false;
                nameLayout.setEnabled(true);
                nameLayout.setError(getString(R.string.account_name_error));
            }

            // Check valid entity
            if (!isValid) {
                // Invalid input shows a toast and consumes the click without touching the
                // database.
                Toast.makeText(this, getString(R.string.account_correct_error), Toast.LENGTH_LONG).show();
                return true;
            }

            AccountDao accountRepository = new AccountDao(this.getApplicationContext());

            // Create account
            Account2 account = new Account2();

            // If update
            if (accountId != 0) {
                // In update mode the stored account is loaded first, so its id and any fields not
                // assigned below carry over into the update.
                account = accountRepository.findById(accountId);
            }

            // account
            account.type = accountType;
            account.name = nameInput.getText().toString();
            // Reset to 0 before parsing so a failed parse saves 0; the exception and the raw text
            // are sent to ErrorLogger instead of stopping the save.
            account.balance = 0;
            try {
                account.balance = AppUtils.parseAmount(balanceInput.getText().toString());
                Log.v("BALANCE", " " + account.balance );
            }catch (Exception e){
                ErrorLogger.report(e);
                ErrorLogger.report(new Throwable("(FormAccount)Error while checking "+balanceInput.getText().toString()));
            }
            // Credit limit and saving goal are read from their inputs whatever the type, even when
            // their blocks are hidden.
            account.creditLimit = ViewHelper.amountOf(creditLimitInput);
            account.savingGoal = ViewHelper.amountOf(savingGoalInput);
            account.note = noteInput.getText().toString();
            // Milliseconds back to seconds, for example 1,700,000,000,000 ms becomes
            // 1,700,000,000.
            account.insertDate = (int) (todayCal.getTimeInMillis() / 1000);

            // Save
            Log.v("NewAccount", account.toMap().toString());

            long id_return;
            if (accountId != 0) {
                id_return = accountRepository.update(account) > 0 ? accountId : -1;
            } else {
                id_return = accountRepository.insert(account);
            }

            // Check if save ok
            if (id_return != -1) {
                Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("value", account.name);
                intent.putExtra("key", id_return);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, R.string.alert_error_save, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        // Items other than home and save go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
