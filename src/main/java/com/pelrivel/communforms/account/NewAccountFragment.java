/*
 * A form fragment that creates or edits one account. onCreate builds the type list from a
 * string-array resource and reads the arguments: the account id, whether the form was opened to
 * create an item for another screen, and a result code. onCreateView finds the views and attaches
 * the listeners. When the id is non-zero, it also loads the record through AccountDao, fills the
 * fields and shows the block that fits its type. Save in the options menu checks the name and
 * type, copies the fields into an Account2 and updates or inserts it. It then either goes back or
 * hands the id and name to the host through onFragmentResult.
 */
package com.pelrivel.communforms.account;

import android.os.Bundle;
import android.util.Log;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import app.navigation.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

import app.backup2.Account2;
import app.db.AccountDao;
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.settings.AppPreferences;
import lib.core.forms.account.AccountBalanceFocusListener;
import lib.core.forms.account.AccountTypeSelectListener;
import lib.core.forms.account.AmountCalculatorListener;
import app.form.AccountNameErrorWatcher;
import com.app.forms.DateClickListener;
import com.app.forms.FocusClickListener;
import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

public class NewAccountFragment extends BaseFragment {

    /**
     * Returned by getTitleText as it stands.
     */
    public String tag = "NewIncomeFragment";

    public View view;

    public Spinner spinner_type;

    public EditText et_accountName;
    public EditText et_accountBalance;
    public ImageButton btn_calculator;

    public Button btn_created;

    public LinearLayout LL_Saving_Goal_Bloc;
    public ImageButton btn_calculator_goal;
    public EditText et_SavingGoal;

    public EditText et_note;

    public LinearLayout LL_Credit_Limit_Bloc;
    public ImageButton btn_calculator_credit;
    public EditText et_CreditLimit;

    /**
     * Position 0 holds a placeholder with id -1. Every other entry is parsed from the resource, so
     * spinner positions and type ids are two different numbers.
     */
    public ArrayList<SpinnerItem> accountTypes;

    /**
     * Holds the created date that save reads. It is passed to the DateClickListener of the created
     * button.
     */
    public Calendar calendar;

    /**
     * 0 means a new account. Any other value is the record to load in onCreateView and to update
     * on save.
     */
    public long accountId;
    /**
     * When true, a successful save hands its result to the host instead of going back.
     */
    public boolean isCreate = false;
    /**
     * Read from the "type" argument with -1 as the default. It serves only as the result code
     * passed to onFragmentResult. The saved account type comes from the spinner.
     */
    public int accountType;

    public NewAccountFragment() {
    }

    @Override
    public String getTitleText() {
        return tag;
    }

    public static NewAccountFragment newInstance(Bundle arguments) {
        NewAccountFragment fragment = new NewAccountFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeSettings = new AppPreferences(getContext());

        // The built amount parsing (FormatUtils.parseAmount) takes no number format to set first.

        // Récupérer la liste des types de comptes depuis resources
        String[] myAccounts_source = getResources().getStringArray(R.array.entities_types);
        ArrayList<SpinnerItem> myAccounts = new ArrayList<>();
        // The placeholder at position 0 means no type is chosen at first. Save rejects any
        // selected id below 0, so this entry can never be stored.
        myAccounts.add(new SpinnerItem(-1, getStringById(R.string.spinner_place_holder)));
        for (String me : myAccounts_source) {
            // Each resource entry has the form "id::label"; an entry such as "3::Label" gives id 3
            // with text "Label". An entry without "::" throws ArrayIndexOutOfBoundsException, and
            // a non-numeric id throws NumberFormatException.
            String[] acc_infos = me.split("::");
            myAccounts.add(new SpinnerItem(
                    Integer.parseInt(acc_infos[0]),
                    acc_infos[1]
            ));

        }
        accountTypes = myAccounts;

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getLong returns 0 when the key is missing, which puts the form in create mode.
            accountId = arguments.getLong("accountId");
            isCreate = arguments.getBoolean("isCreate", false);
            accountType = arguments.getInt("type", -1);
        } else {
            accountId = 0;
        }

        // The title depends on the same accountId != 0 test that later chooses between load and
        // update.
        String userObjectByType = accountId != 0 ? getString(R.string.update_account_title) : getString(R.string.new_account_title);
        backHandler.setActionBarTitle(userObjectByType, false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_nemu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_new_account, container, false);

        spinner_type = view.findViewById(R.id.type);

        et_accountName = view.findViewById(R.id.name);
        et_accountBalance = view.findViewById(R.id.account_Balance);
        btn_calculator = view.findViewById(R.id.calculator);

        btn_created = view.findViewById(R.id.created);

        LL_Saving_Goal_Bloc = view.findViewById(R.id.savingGoalBloc);
        btn_calculator_goal = view.findViewById(R.id.calculator_goal);
        et_SavingGoal = view.findViewById(R.id.savingGoal);

        et_note = view.findViewById(R.id.note);


        LL_Credit_Limit_Bloc = view.findViewById(R.id.creditLimitBloc);
        et_CreditLimit = view.findViewById(R.id.creditLimit);
        btn_calculator_credit = view.findViewById(R.id.calculator_credit);

        et_accountBalance.setOnFocusChangeListener(new AccountBalanceFocusListener(this));

        et_accountName.addTextChangedListener(new AccountNameErrorWatcher(et_accountName));

        // Set created date
        calendar = Calendar.getInstance();
        btn_created.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), themeSettings.getDateFormat()));

        btn_created.setOnClickListener(new DateClickListener(getChildFragmentManager(), calendar, themeSettings, btn_created, "created_date"));
        btn_created.setOnFocusChangeListener(new FocusClickListener());

        // A new account starts with a balance text of "0.0". When a record is loaded, its stored
        // balance replaces this.
        et_accountBalance.setText("0.0");

        AccountItemAdapter spinnerAdapter = new AccountItemAdapter(getContext(), accountTypes);
        spinner_type.setSelection(0);
        spinner_type.setAdapter(spinnerAdapter);

        spinner_type.setOnItemSelectedListener(new AccountTypeSelectListener(this));

        btn_calculator.setOnClickListener(new AmountCalculatorListener(getChildFragmentManager(), et_accountBalance));
        btn_calculator_goal.setOnClickListener(new AmountCalculatorListener(getChildFragmentManager(), et_SavingGoal));
        btn_calculator_credit.setOnClickListener(new AmountCalculatorListener(getChildFragmentManager(), et_CreditLimit));

        // Load data

        if (accountId != 0) {

            AccountDao accountRepository = new AccountDao(getContext());
            Account2 account2 = accountRepository.findById(accountId);

            Log.v("TraceVar", "Type id " + account2.type);

            et_accountName.setText(account2.name);

            et_accountBalance.setText(Double.toString(account2.balance));

            // Type
            int accountType = account2.type;
            if (accountType > -1) {
                // Linear search for the spinner position whose item id equals the stored type. If
                // the resource lists ids 1, 2 and 3 in that order, type 2 is at position 2,
                // because the placeholder takes position 0. If no item matches, the selection is
                // left unchanged.
                int spinnerPosition = -1;
                int index = 0;
                for (SpinnerItem accountItem : accountTypes) {
                    if (accountItem.id == accountType) {
                        spinnerPosition = index;
                        break;
                    }
                    index++;
                }
                if (spinnerPosition > -1) spinner_type.setSelection(spinnerPosition);
            }

            // insertDate is stored in seconds. The 1000L factor makes the product a long, so
            // values above 2,147,483 seconds do not overflow int when turned into milliseconds.
            calendar.setTimeInMillis(account2.insertDate * 1000L);
            btn_created.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), themeSettings.getDateFormat()));

            // Types 1 and 6 show the saving goal block and types 2 and 3 show the credit limit
            // block. Every other type hides both. The note is filled in every branch.
            switch (accountType) {

                case 1:
                case 6:

                    LL_Saving_Goal_Bloc.setVisibility(View.VISIBLE);
                    LL_Credit_Limit_Bloc.setVisibility(View.GONE);

                    et_note.setText(account2.note);

                    et_SavingGoal.setText(Double.toString(account2.savingGoal));

                    break;

                case 2:
                case 3:

                    LL_Saving_Goal_Bloc.setVisibility(View.GONE);
                    LL_Credit_Limit_Bloc.setVisibility(View.VISIBLE);

                    et_note.setText(account2.note);

                    et_CreditLimit.setText(Double.toString(account2.creditLimit));

                    break;

                default:

                    LL_Saving_Goal_Bloc.setVisibility(View.GONE);
                    LL_Credit_Limit_Bloc.setVisibility(View.GONE);

                    et_note.setText(account2.note);

                    break;

            }
        }


        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_save:

                // Each failed check adds one to this count, so the name and the type are both
                // marked before the form stops.
                int error = 0;

                hideKeyboard();

                if (et_accountName.getText().toString().equals("")) {
                    et_accountName.setError(getString(R.string.account_name_error));
                    error++;
                }

                SpinnerItem selectedType = (SpinnerItem) spinner_type.getSelectedItem();
                if (selectedType == null || selectedType.id < 0) {
                    // The error mark goes on the title view of the row currently shown in the
                    // spinner.
                    TextView errorText = spinner_type.getSelectedView().findViewById(R.id.item_title);
                    errorText.setError(getString(R.string.required));
                    error++;
                }

                // Returns true so the menu event counts as handled while the form stays open for
                // corrections.
                if (error > 0) {
                    showToast(getString(R.string.account_correct_error));
                    return true;
                }

                AccountDao accountRepository = new AccountDao(getContext());
                Account2 account2 = new Account2();
                // When editing, the stored record is loaded first, so any field this form does not
                // write keeps its stored value.
                if (accountId != 0) {
                    account2 = accountRepository.findById(accountId);
                }

                account2.type = selectedType.id;
                account2.name = et_accountName.getText().toString();
                // The balance is set to 0 before parsing. If the parse throws, the error is logged
                // and reported, and the account is still saved with a zero balance.
                account2.balance = 0D;

                try {
                    account2.balance = FormatUtils.parseAmount(et_accountBalance.getText().toString());
                    Log.v("BALANCE", " " + account2.balance);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    ErrorLogger.report(new Throwable("(FormAccount)Error while checking " + et_accountBalance.getText().toString()));
                }

                // Both values are read even when their block is hidden, so whatever text those
                // fields hold is saved as well.
                account2.creditLimit = FormatUtils.parseAmount(et_CreditLimit.getText().toString());
                account2.savingGoal = FormatUtils.parseAmount(et_SavingGoal.getText().toString());
                account2.note = et_note.getText().toString();

                // Milliseconds become seconds by integer division, which drops the remainder;
                // 1,234,567 ms gives 1,234 s. The result is then stored as an int.
                Long createdTs = calendar.getTimeInMillis() / 1000;
                account2.insertDate = createdTs.intValue();

                Log.v("NewAccount", account2.toMap().toString());

                long resultId;
                if (accountId != 0) {
                    // update returns a row count. A count above 0 keeps the existing id, and
                    // anything else becomes -1. Both branches can then share the single -1 failure
                    // check below.
                    resultId = accountRepository.update(account2) > 0 ? accountId : -1;
                } else {
                    resultId = accountRepository.insert(account2);
                }

                if (resultId != -1) {
                    showToast(getString(R.string.alert_save_success));

                    // Without isCreate, the form just closes. Otherwise the bundle carries
                    // "action" (the result code from the arguments), "key" (the saved id) and
                    // "value" (the account name) to the host.
                    if (!isCreate) {
                        backHandler.handleBackPress();
                    } else {
                        Bundle results = new Bundle();
                        results.putInt("action", accountType);
                        results.putLong("key", resultId);
                        results.putString("value", account2.name);
                        backHandler.onFragmentResult(accountType, results);
                    }

                } else {
                    showToast(getString(R.string.alert_error_save));
                }

                return true;
        }

        // Items other than save return false, so the normal menu handling goes on for them.
        return false;


    }


}
