/*
 * Shows a form for creating or editing an account and saves it through AccountRepository,
 * returning the result to the calling screen. onCreate applies the theme, builds the views, sets
 * currency symbols from the stored locale string and, when the intent carries a non-zero "id",
 * fills the fields from the stored account. Picking a type comes back through
 * onFragmentInteraction, which updates accountType and toggles the saving-goal and credit-limit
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

import c.d0.z;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import com.app.data.db.AccountRepository;
import com.app.data.model.Account;
import com.app.data.model.AccountItem;
import com.app.data.prefs.AppPreferences;
import com.app.forms.ArrayRes;
import com.app.forms.CreatedDateClickListener;
import com.app.forms.CreatedDateFocusListener;
import com.app.forms.DrawableRes;
import com.app.forms.IdRes;
import com.app.forms.LayoutRes;
import com.app.forms.MenuRes;
import com.app.forms.NameTextWatcher;
import com.app.forms.StringRes;
import com.app.forms.StyleRes;
import com.app.forms.TypeClickListener;
import com.app.forms.TypeFocusListener;
import app.common.ui.BaseActivity;
import com.reporting.crash.CrashReporter;
import app.shared.view.helper.ViewHelper;
import app.callbacks.DateButtonBinder;
import app.ui.core.PreferenceReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

public class NewAccountActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener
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
     * onFragmentInteraction; it is the value written to account.type on save.
     */
    public int accountType;
    public ArrayList<AccountItem> accountTypes;
    /**
     * Holds the created date: now by default, the stored seconds value when editing, and the
     * source of account.created on save.
     */
    public Calendar todayCal;
    /**
     * Picker arguments built in onCreate; the action code 111 put here is the value
     * onFragmentInteraction checks for.
     */
    public Bundle pickerArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPreferences = new AppPreferences(getApplicationContext());
        // The theme must be set before setContentView so the layout inflates with it; modes 1 to 3
        // pick a specific theme and any other value, including unset, falls back to the orange
        // one.
        if(myPreferences.getThemeMode() == 1)
            setTheme(StyleRes.AppThemeBlueGrey);
        else if(myPreferences.getThemeMode() == 2)
            setTheme(StyleRes.AppThemePurple);
        else if(myPreferences.getThemeMode() == 3)
            setTheme(StyleRes.AppThemeBlue);
        else
            setTheme(StyleRes.AppThemeOrange);

        // layout
        setContentView(LayoutRes.activity_form_account);

        // tool bar
        Toolbar toolbar = (Toolbar) findViewById(IdRes.my_toolbar);
        toolbar.setBackgroundColor(getPrimaryColor());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(DrawableRes.ic_arrow_back_white_24dp);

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
            z.Q("en_IN");
        else
            z.Q(currency);


        // The list returned here drives both the picker, through pickerArgs, and the type label,
        // through z.l0.
        accountTypes = z.N0(getResources().getStringArray(ArrayRes.entities_types));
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
            getSupportActionBar().setTitle(getString(StringRes.update_account_title));
        } else {
            getSupportActionBar().setTitle(getString(StringRes.new_account_title));
        }
        Log.v("TraceVar","ID "+accountId);

        // text inputs
        final TextInputLayout typeLayout = (TextInputLayout) findViewById(IdRes.typeLayout);
        typeInput    = (EditText) findViewById(IdRes.type);
        nameLayout  = (TextInputLayout) findViewById(IdRes.nameLayout);
        nameInput  = (EditText) findViewById(IdRes.name);
        TextInputLayout balanceLayout = (TextInputLayout) findViewById(IdRes.balanceLayout);
        balanceInput    = (EditText) findViewById(IdRes.balance);
        // Created date
        TextInputLayout createdLayout = (TextInputLayout) findViewById(IdRes.createdLayout);
        createdInput    = (EditText) findViewById(IdRes.created);

        // Currency label
        currencyLabel = (TextView) findViewById(IdRes.currencyLabel);

        // Saving goal
        savingGoalBlock = (LinearLayout) findViewById(IdRes.savingGoalBloc);
        TextInputLayout savingGoalLayout = (TextInputLayout) findViewById(IdRes.savingGoalLayout);
        savingGoalInput = (EditText) findViewById(IdRes.savingGoal);
        savingGoalCurrencyLabel = (TextView) findViewById(IdRes.currencyLabel3);

        // Note
        TextInputLayout noteLayout = (TextInputLayout) findViewById(IdRes.noteLayout);
        noteInput = (EditText) findViewById(IdRes.note);

        // Credit limit
        creditLimitBlock = (LinearLayout) findViewById(IdRes.creditLimitBloc);
        TextInputLayout creditLimitLayout = (TextInputLayout) findViewById(IdRes.creditLimitLayout);
        creditLimitInput = (EditText) findViewById(IdRes.creditLimit);
        creditLimitCurrencyLabel = (TextView) findViewById(IdRes.currencyLabel2);

        // Read again with the device locale string as default, then mapped to "en_IN" by the same
        // substring test used above.
        String currencySP = sp.getString("currency", Locale.getDefault().toString());
        if(indianLocales.toLowerCase().contains(currencySP.toLowerCase()))
            currencySP = "en_IN";
        // The value is split into language and country; for example "en_US" gives
        // Locale("en","US"), whose currency symbol fills all three currency labels.
        String[] cur = currencySP.split("_");
        Locale l = new Locale(cur[0], cur[1]);
        Currency c = Currency.getInstance(l);
        currencyLabel.setText(c.getSymbol());
        creditLimitCurrencyLabel.setText(c.getSymbol());
        savingGoalCurrencyLabel.setText(c.getSymbol());


        // Clears the balance when the field gains focus and the value z.S returns for the trimmed
        // text is zero, for example the default "0.0", so the user does not have to delete it;
        // both comparisons test the same zero.
        balanceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String amount = balanceInput.getText().toString().trim();
                double amountD = z.S(amount);
                if(hasFocus && (amountD == 0 || amountD == 0.00)) {
                    balanceInput.setText("");
                }
            }
        });


        // Validate name on change
        nameInput.addTextChangedListener(new NameTextWatcher(this));

        // Set picker bundle
        pickerArgs = new Bundle();
        // Ties the type list, title and action 111 together so the picker's reply can be
        // recognised in onFragmentInteraction.
        pickerArgs.putParcelableArrayList("listItems", accountTypes);
        pickerArgs.putString("title",getString(StringRes.account_type_picker));
        pickerArgs.putInt("action", 111);


        //Make the Textbox non-Editable
        typeInput.setCursorVisible(false);
        typeInput.cancelLongPress();
        createdInput.setCursorVisible(false);
        createdInput.cancelLongPress();

        // created date
        todayCal = Calendar.getInstance();
        // The created field starts showing today's date in the format from preferences.
        DateButtonBinder.bindDate(myPreferences, todayCal.getTimeInMillis(), createdInput);

        // created field
        createdInput.setOnClickListener(new CreatedDateClickListener(this));
        createdInput.setOnFocusChangeListener(new CreatedDateFocusListener(this));

        // type field
        typeInput.setOnClickListener(new TypeClickListener(this));
        typeInput.setOnFocusChangeListener(new TypeFocusListener(this));

        // Default value
        typeInput.setText(z.l0(accountTypes, accountType));
        // Default balance, which the focus listener above clears on first focus.
        balanceInput.setText("0.0");

        // if update is build
        if (accountId != 0) {

            // Get account
            AccountRepository accountRepository = new AccountRepository(this.getApplicationContext());
            // Loads the stored row so the form shows its values; its type also replaces the
            // default accountType.
            Account account = accountRepository.getById(accountId);

            Log.v("TraceVar","Type id "+account.type);
            // set data
            typeInput.setText(z.l0(accountTypes, account.type));
            nameInput.setText(account.name);
            balanceInput.setText(Double.toString(account.balance));
            accountType = account.type;
            // Stored dates are in seconds; 1000L makes the product a long, for example
            // 1,700,000,000 s becomes 1,700,000,000,000 ms without overflowing int.
            todayCal.setTimeInMillis(account.created*1000L);
            DateButtonBinder.bindDate(myPreferences, todayCal.getTimeInMillis(), createdInput);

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
        getMenuInflater().inflate(MenuRes.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Form action interaction
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
        // Only action 111 is handled here; replies with any other action are ignored.
        int action = bundle.getInt("action");

        // Selected account type
        if (action == 111) {
            // The picker returns a long key; it is shown through z.l0 and narrowed to int for
            // accountType.
            long keySelected = bundle.getLong("key");

            Log.v("AccountTypeKey", "key: " + keySelected);
            typeInput.setText(z.l0(accountTypes, keySelected));
            accountType = (int)keySelected;

            // Saving goal
            if(keySelected == 1 || keySelected == 6) {
                savingGoalBlock.setVisibility(View.VISIBLE);
                creditLimitBlock.setVisibility(View.GONE);
            } else if (keySelected == 2) {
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
        if (id == IdRes.action_save) {
            boolean isValid = true;
            this.closeKeyboard();

            // Validate name
            if(ViewHelper.textEquals(nameInput, "")) {
                isValid = false;
                nameLayout.setEnabled(true);
                nameLayout.setError(getString(StringRes.account_name_error));
            }

            // Check valid entity
            if (!isValid) {
                // Invalid input shows a toast and consumes the click without touching the
                // database.
                Toast.makeText(this, getString(StringRes.account_correct_error), Toast.LENGTH_LONG).show();
                return true;
            }

            AccountRepository accountRepository = new AccountRepository(this.getApplicationContext());

            // Create account
            Account account = new Account();

            // If update
            if (accountId != 0) {
                // In update mode the stored account is loaded first, so its id and any fields not
                // assigned below carry over into the update.
                account = accountRepository.getById(accountId);
            }

            // account
            account.type = accountType;
            account.name = nameInput.getText().toString();
            // Reset to 0 before parsing so a failed parse saves 0; the exception and the raw text
            // are sent to CrashReporter instead of stopping the save.
            account.balance = 0;
            try {
                account.balance = z.T(balanceInput.getText().toString());
                Log.v("BALANCE", " " + account.balance );
            }catch (Exception e){
                CrashReporter.report(e);
                CrashReporter.report(new Throwable("(FormAccount)Error while checking "+balanceInput.getText().toString()));
            }
            // Credit limit and saving goal are read from their inputs whatever the type, even when
            // their blocks are hidden.
            account.creditLimit = ViewHelper.amountOf(creditLimitInput);
            account.savingGoal = ViewHelper.amountOf(savingGoalInput);
            account.note = noteInput.getText().toString();
            // Milliseconds back to seconds, for example 1,700,000,000,000 ms becomes
            // 1,700,000,000.
            account.created = (int) (todayCal.getTimeInMillis() / 1000);

            // Save
            Log.v("NewAccount", account.describe().toString());

            long id_return;
            if (accountId != 0) {
                id_return = accountRepository.update(account);
            } else {
                id_return = accountRepository.insert(account);
            }

            // Check if save ok
            if (id_return != -1) {
                Toast.makeText(this, StringRes.alert_save_success, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("value", account.name);
                intent.putExtra("key", id_return);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, StringRes.alert_error_save, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        // Items other than home and save go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
