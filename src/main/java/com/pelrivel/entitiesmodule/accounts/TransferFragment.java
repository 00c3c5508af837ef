/*
 * Builds the screen for creating or editing a transfer between two accounts, saved either as a
 * one-off transaction or as a recurring one. onCreate reads the record id and recurring flag from
 * the arguments, picks the title and loads preferences. onCreateView then builds the account list,
 * wires the form to listener classes that are handed this fragment, and fills the form from the
 * stored record when an id was given. The save menu action checks both spinners and writes through
 * TransactionRepository or RecurringRepository. calendar, isRecurring and recurringTransaction are
 * shared state between this fragment and its listeners, and settings must exist before
 * onCreateView runs.
 */
package com.pelrivel.entitiesmodule.accounts;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.dialogboxes.InformDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.stream.IntStream;

import org.json.JSONException;
import org.json.JSONObject;

import s.a.h.b.AccountRepository;
import s.a.h.b.RecurringRepository;
import s.a.h.b.TransactionRepository;
import s.a.h.c.Account2;
import s.a.h.c.RecurringTransaction;
import s.a.h.c.Transaction2;
import s.a.h.e.AppPreferences;
import s.a.i.a.AmountFocusListener;
import s.a.i.a.AmountTextWatcher;
import s.a.i.a.CreationDateClickListener;
import s.a.i.a.CreationTimeClickListener;
import s.a.i.a.FromAccountSelectedListener;
import s.a.i.a.RecurringCheckedListener;
import s.a.i.a.RecurringOptionsClickListener;
import s.a.i.a.ToAccountSelectedListener;
import s.a.m.c.AccountSpinnerAdapter;
import s.a.m.c.AccountSpinnerItem;
import s.a.m.g.ErrorLogger;
import s.a.p.FormatUtils;
import s.a.q.j.AmountParser;

public class TransferFragment extends BaseFragment {
    /**
     * Created in onCreate and read later for the locale, the date and time formats, and the
     * recurring-updated flag set on save.
     */
    public AppPreferences settings;
    public String logTag = "TransferFragment";

    // UI controls
    public Spinner fromSpinner;
    public Spinner toSpinner;
    public EditText amountEditText;
    public EditText commentEditText;
    public Calendar calendar;
    public Button dateButton;
    public Button timeButton;

    public CheckBox recurringCheckBox;
    public LinearLayout recurringOptionsLayout;
    public TextView firstOccurrenceText;
    public TextView repeatIntervalText;

    /**
     * Spinner model shared by both spinners. Position 0 is a placeholder with id 0 and position 1
     * is an add-new entry with id -1; stored accounts follow from position 2.
     */
    public ArrayList<AccountSpinnerItem> accountList;

    public View rootView;

    /**
     * Zero means a new transfer. Any other value is the id of the record to load and update, read
     * as an int when passed to getById.
     */
    public long transferId = 0;
    /**
     * Whether the form is currently in recurring mode. When editing it copies recurringArg, and
     * the save path branches on it.
     */
    public boolean isRecurring;
    /**
     * True when transferId names a stored recurring entry rather than a plain transaction.
     */
    public boolean recurringArg = false;

    public LinearLayout dateWrapperLayout;

    /**
     * Schedule being edited. For a new transfer it is built with defaults in onCreateView; when
     * editing a recurring entry it is replaced by the stored one, whose transactionJson holds the
     * transfer fields.
     */
    public RecurringTransaction recurringTransaction;

    /**
     * Passes the bundle through unchanged, so callers supply "id" and "recurring" for onCreate to
     * read.
     */
    public static TransferFragment newInstance(Bundle arguments) {
        TransferFragment f = new TransferFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public String getFragmentTag() {
        return logTag;
    }

    @Override
    public void onActionResult(Bundle bundle) {
        // Actions 91 and 92 are handled the same way and differ only in which spinner gets the
        // returned account. Any other action is ignored.
        int action = bundle.getInt("action");

        // Reload the accounts and select the returned one in the from (91) or to (92) spinner
        if (action == 91) {
            loadAccounts();
            refreshAccountSpinner(fromSpinner);
            refreshAccountSpinner(toSpinner);
            // The account id is narrowed to int to match the spinner items. If "key" is missing it
            // defaults to 0, which matches the placeholder, so position 0 is selected.
            int acctId = (int) bundle.getLong("key", 0);
            // Linear search by id. For example, if the returned account is the third stored
            // account, it sits at position 4 because of the two leading entries.
            int position = IntStream.range(0, accountList.size())
                    .filter(idx -> accountList.get(idx).id == acctId)
                    .findFirst().orElse(-1);

            if (position > -1)
                fromSpinner.setSelection(position);
        }
        if (action == 92) {
            loadAccounts();
            refreshAccountSpinner(fromSpinner);
            refreshAccountSpinner(toSpinner);
            int acctId = (int) bundle.getLong("key", 0);
            int position = IntStream.range(0, accountList.size())
                    .filter(idx -> accountList.get(idx).id == acctId)
                    .findFirst().orElse(-1);

            if (position > -1)
                toSpinner.setSelection(position);
        }
    }

    /**
     * Setting a new adapter drops the current selection. The selected item is captured first and
     * found again by id, because the rebuilt list may hold it at another position; if it is gone,
     * the spinner keeps the adapter's default.
     */
    private void refreshAccountSpinner(Spinner spinner) {
        AccountSpinnerItem selected = (AccountSpinnerItem) spinner.getSelectedItem();
        spinner.setAdapter(new AccountSpinnerAdapter(context, 0, accountList));
        if (selected != null) {
            int position = IntStream.range(0, accountList.size())
                    .filter(idx -> accountList.get(idx).id == selected.id)
                    .findFirst().orElse(-1);
            if (position > -1)
                spinner.setSelection(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, transferId stays 0 and recurringArg stays false, so the screen opens
        // in create mode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.transferId = arguments.getLong("id");
            this.recurringArg = arguments.getBoolean("recurring");
        }

        String title = getString(R.string.transfer_title);

        // Three titles are possible: new transfer, edit of a recurring entry, or edit of a plain
        // transfer.
        if (transferId != 0) {
            if (this.recurringArg)
                title = getString(R.string.update_recurring);
            else
                title = getString(R.string.transfer_title_edit);
        }

        navigator.setTitle(title, false);

        String[] schedulerFrequency = getResources().getStringArray(R.array.scheduler_week_day);
        settings = new AppPreferences(context);
        // Sets the parser locale from preferences before any amount is typed or parsed.
        AmountParser.setLocale(settings.getLocale());
    }

    /**
     * Rebuilds accountList from scratch on every call, so callers must reattach adapters
     * afterwards, as onActionResult does.
     */
    public final void loadAccounts() {
        AccountRepository accountRepository = new AccountRepository(context);
        ArrayList<Account2> accountsFromDB = accountRepository.getAll();
        accountList = new ArrayList<>();

        // Both leading entries have ids of 0 or below, which the save check rejects as a real
        // account choice.
        accountList.add(new AccountSpinnerItem(0, getLocalizedString(R.string.spinner_place_holder)));
        accountList.add(new AccountSpinnerItem(-1, getLocalizedString(R.string.add_new_from_sprinner)));

        for (Account2 next : accountsFromDB) {
            accountList.add(new AccountSpinnerItem((int) next.id, next.name));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_nemu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Must run before the adapters below are built, because they are given accountList.
        loadAccounts();

        fromSpinner = (Spinner) rootView.findViewById(R.id.from_account);
        toSpinner = (Spinner) rootView.findViewById(R.id.to_account);
        amountEditText = (EditText) rootView.findViewById(R.id.amount);
        dateButton = (Button) rootView.findViewById(R.id.pick_creationdate);
        timeButton = (Button) rootView.findViewById(R.id.pick_creationtime);

        recurringCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_recurring);
        recurringOptionsLayout = (LinearLayout) rootView.findViewById(R.id.recurring_transaction_options);
        firstOccurrenceText = (TextView) rootView.findViewById(R.id.first_goes_off);
        repeatIntervalText = (TextView) rootView.findViewById(R.id.then_repeat);

        dateWrapperLayout = (LinearLayout) rootView.findViewById(R.id.transactionDateWrapper);

        String[] recurringTransactionTypes = this.activity.getResources().getStringArray(R.array.scheduler_type);
        // A fresh schedule is created on every view creation. The edit branch below may replace it
        // with the stored one.
        recurringTransaction = new RecurringTransaction();
        recurringTransaction.createdAt = Calendar.getInstance().getTimeInMillis();
        isRecurring = false;

        Calendar.getInstance();

        commentEditText = (EditText) rootView.findViewById(R.id.comment);

        try {
            // A locale such as "en_US" splits into language and country, and that currency's
            // symbol is appended to the hint. A value without an underscore throws on index 1; the
            // error is caught and logged, and the hint stays as it was.
            String[] localeStr = settings.getLocale().split("_");
            Locale locale = new Locale(localeStr[0], localeStr[1]);
            java.util.Currency cur = java.util.Currency.getInstance(locale);
            amountEditText.setHint(amountEditText.getHint() + " (" + cur.getSymbol() + ")");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // The listener classes get this fragment and work on its public fields, such as
        // amountEditText and calendar.
        amountEditText.addTextChangedListener(new AmountTextWatcher(this));
        amountEditText.setOnFocusChangeListener(new AmountFocusListener(this));
        AccountSpinnerAdapter adapter2 = new AccountSpinnerAdapter(context, 0, accountList);
        fromSpinner.setSelection(0);
        fromSpinner.setAdapter(adapter2);
        fromSpinner.setOnItemSelectedListener(new FromAccountSelectedListener(this));
        AccountSpinnerAdapter acountAdapter1 = new AccountSpinnerAdapter(context, 0, accountList);
        toSpinner.setSelection(0);
        toSpinner.setAdapter(acountAdapter1);
        toSpinner.setOnItemSelectedListener(new ToAccountSelectedListener(this));


        // Holds the chosen date and time of the transfer. The buttons show it, and save turns it
        // into seconds.
        calendar = Calendar.getInstance();
        dateButton.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), settings.getDateFormat()));
        dateButton.setOnClickListener(new CreationDateClickListener(this));
        timeButton.setText(FormatUtils.formatTime(calendar.getTimeInMillis(), settings.getTimeFormat()));
        timeButton.setOnClickListener(new CreationTimeClickListener(this));
        recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckedListener(this));
        // Default schedule values, with the first occurrence set to now, so the recurring options
        // show a valid schedule before the user edits it.
        recurringTransaction.frequency = 2;
        recurringTransaction.interval = 1;
        recurringTransaction.dayOfWeek = -1;
        recurringTransaction.dayOfMonth = -1;
        recurringTransaction.repeatCount = 0;
        recurringTransaction.endDate = 0L;
        recurringTransaction.endMode = 0;
        recurringTransaction.firstOccurrence = Calendar.getInstance().getTimeInMillis();

        recurringOptionsLayout.setOnClickListener(new RecurringOptionsClickListener(this));

        // Edit mode: fetch the stored record and fill the form from it.
        if (0 != transferId) {

            try {
                Transaction2 tr;
                TransactionRepository transRepo = new TransactionRepository(activity);
                AccountRepository accountRepository = new AccountRepository(activity);
                // A recurring entry stores the transfer as JSON, so a Transaction2 is rebuilt from
                // transactionJson. Malformed JSON lands in the JSONException handler below and
                // leaves the form only partly filled.
                if (this.recurringArg) {
                    RecurringRepository recurringRepository = new RecurringRepository(activity);
                    this.recurringTransaction = recurringRepository.getById((int) transferId);
                    tr = recurringTransaction == null ? null : new Transaction2();
                    if (tr != null)
                        tr.fromJson(new JSONObject(recurringTransaction.transactionJson));
                    // Disabling the checkbox keeps a stored recurring entry from being switched to
                    // a one-off while editing.
                    recurringCheckBox.setEnabled(false);

                } else {
                    tr = transRepo.getById((int) transferId);
                    // A plain transaction being edited cannot be turned into a recurring one, so
                    // the checkbox is hidden.
                    recurringCheckBox.setVisibility(View.GONE);
                }

                // A missing record shows an error and leaves the screen, returning the view early
                // so no field is filled.
                if (tr == null) {
                    showMessage(getLocalizedString(R.string.update_income_error));
                    navigator.goBack();
                    return rootView;
                }

                long fromAccountId = tr.fromAccountId;
                // An account id of 0 leaves the spinner at the placeholder. An id not in the list
                // also leaves the selection unchanged.
                if (fromAccountId != 0) {
                    int targetId = IntStream.range(0, accountList.size())
                            .filter(idx -> accountList.get(idx).id == (int) fromAccountId)
                            .findFirst().orElse(-1);
                    if (targetId > -1) {
                        fromSpinner.setSelection(targetId);
                    }
                }
                long toAccountId = tr.toAccountId;
                if (toAccountId != 0) {
                    int targetId = IntStream.range(0, accountList.size())
                            .filter(idx -> accountList.get(idx).id == (int) toAccountId)
                            .findFirst().orElse(-1);
                    if (targetId > -1) {
                        toSpinner.setSelection(targetId);
                    }
                }
                // The amount is shown with Double.toString, so 12.5 appears as "12.5" rather than
                // in locale formatting.
                amountEditText.setText(Double.toString(tr.amount));
                commentEditText.setText(tr.comment);

                // Stored dates are in seconds. A stored 5000 becomes 5,000,000 ms.
                calendar.setTimeInMillis(tr.date * 1000L);
                dateButton.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), settings.getDateFormat()));
                timeButton.setText(FormatUtils.formatTime(calendar.getTimeInMillis(), settings.getTimeFormat()));

                // Recurring mode hides the single date picker and shows the schedule summary
                // instead; one-off mode does the reverse.
                isRecurring = recurringArg;
                if (!isRecurring) {
                    recurringOptionsLayout.setVisibility(View.GONE);
                    dateWrapperLayout.setVisibility(View.VISIBLE);

                } else {
                    recurringOptionsLayout.setVisibility(View.VISIBLE);
                    dateWrapperLayout.setVisibility(View.GONE);
                    recurringCheckBox.setChecked(true);

                    // Fills the repeat summary and the first-occurrence text from the loaded
                    // schedule. A formatting failure is logged and only leaves the
                    // first-occurrence text empty.
                    repeatIntervalText.setText(recurringTransaction.getRepeatDescription(activity));
                    try {
                        firstOccurrenceText.setText(FormatUtils.formatDate(recurringTransaction.firstOccurrence, settings.getDateFormat()) + "; " +
                                FormatUtils.formatTime(recurringTransaction.firstOccurrence, settings.getTimeFormat()));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

            } catch (JSONException e) {
                // Only JSON errors are handled here. The form keeps whatever was set before the
                // failure.
                ErrorLogger.log(e);
                Log.v("jsonTrace", e.getMessage());
            }
        }  // end transaction ID

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // obtain data
            hideKeyboard();
            // Counts failed checks so that both spinners are marked before the single summary
            // message is shown.
            int err = 0;
            AccountSpinnerItem fromItem = (AccountSpinnerItem) fromSpinner.getSelectedItem();
            // Ids of 0 or below are the placeholder or the add-new entry, so either one counts as
            // no account chosen. The error is shown on the selected view's dispName text.
            if (fromItem == null || fromItem.id <= 0) {
                TextView errorText = (TextView) fromSpinner.getSelectedView().findViewById(R.id.dispName);
                errorText.setError(getString(R.string.transfer_select_account));
                err++;
            }

            AccountSpinnerItem toItem = (AccountSpinnerItem) toSpinner.getSelectedItem();
            if (toItem == null || toItem.id <= 0) {
                TextView errorText = (TextView) toSpinner.getSelectedView().findViewById(R.id.dispName);
                errorText.setError(getString(R.string.transfer_select_account));
                err++;
            }
            // The fromItem and toItem dereferences in the else branch rely on both checks having
            // passed.
            if (err > 0) {
                showMessage(getString(R.string.new_expense_correct_error_please));
            } else {
                // A transfer needs two different accounts. Equal ids open an information dialog
                // and save nothing.
                if (fromItem.id == toItem.id) {
                    String errorMessage = getString(R.string.transfer_in_diferent);
                    InformDialog dialogErr = new InformDialog(errorMessage);

                    Bundle args = new Bundle();
                    args.putString("description", errorMessage);

                    dialogErr.setArguments(args);
                    dialogErr.Q0(n(), "InformDialog");

                } else {
                    TransactionRepository transactionRepository = new TransactionRepository(activity);

                    Transaction2 tr = new Transaction2();

                    // When editing, start from the stored record so fields this form does not
                    // touch keep their values. A new transfer starts from an empty Transaction2.
                    if (this.transferId != 0 && isRecurring) {// edit recurring
                        try {
                            tr.fromJson(new JSONObject(recurringTransaction.transactionJson));
                        } catch (JSONException e) {
                            ErrorLogger.log(e);
                        }
                    } else if (this.transferId != 0 && !isRecurring)
                        tr = transactionRepository.getById((int) transferId);

                    // Fields the form controls overwrite the loaded values every time. type is
                    // always set to 0 here.
                    tr.fromAccountId = fromItem.id;
                    tr.toAccountId = toItem.id;
                    tr.type = 0;
                    // An empty or blank comment is replaced by the transfer_comment text, with its
                    // [account_from] and [account_to] tokens filled in by the chosen account
                    // names.
                    tr.comment = (commentEditText.getText().toString().trim().length() > 0)
                            ? commentEditText.getText().toString().trim() :
                            getString(R.string.transfer_comment)
                                    .replace("[account_from]", fromItem.name)
                                    .replace("[account_to]", toItem.name);

                    // The amount is parsed from the trimmed text; how it handles locale is left to
                    // FormatUtils.
                    tr.amount = FormatUtils.parseAmount(amountEditText.getText().toString().trim());
                    // Stored in whole seconds. For example, 5,000,999 ms becomes 5000, and the
                    // milliseconds are dropped.
                    tr.date = (int) (calendar.getTimeInMillis() / 1000L);

                    // Recurring saves write the whole transfer as JSON inside the schedule record
                    // instead of a transaction row.
                    if (isRecurring) {
                        RecurringRepository recurringTransactionRepository = new RecurringRepository(activity);
                        // An id of -1 marks a schedule not yet stored, so it is inserted and given
                        // the returned id. Otherwise the existing row is updated.
                        if (this.recurringTransaction.id == -1) {
                            recurringTransaction.transactionId = tr.id;
                            recurringTransaction.type = 4;

                            recurringTransaction.transactionJson = tr.toJson().toString();
                            long id = recurringTransactionRepository.insert(recurringTransaction);
                            recurringTransaction.id = id;

                            // Sets the recurring-updated flag in preferences.
                            settings.setRecurringUpdated(true);
                            showMessage(getLocalizedString(R.string.alert_save_success));
                            navigator.goBack();
                        } else {

                            Log.v("Repeat", "Yes repeat ..");

                            recurringTransaction.transactionJson = tr.toJson().toString();

                            recurringTransactionRepository.update(recurringTransaction);
                            settings.setRecurringUpdated(true);
                            showMessage(getLocalizedString(R.string.alert_save_success));
                            navigator.goBack();

                        }
                    } else {
                        // A nonzero transferId updates that row under the same id. Otherwise the
                        // transfer is inserted and takes the new id.
                        if (this.transferId != 0) {
                            tr.id = this.transferId;
                            transactionRepository.update(tr);
                        } else {
                            long id = transactionRepository.insert(tr);
                            tr.id = id;
                        }
                        // An id of -1 after the write counts as failure: an error is shown and the
                        // screen stays open so the user can retry.
                        if (tr.id != -1) {
                            showMessage(getLocalizedString(R.string.alert_save_success));
                            navigator.goBack();
                        } else {
                            showMessage(getLocalizedString(R.string.alert_error_save));
                        }

                    }
                }

            }
            // Returns true so the save click counts as handled even when validation fails; other
            // items return false and go on to other handlers.
            return true;
        }
        return false;
    }

    @Override
    public void o0() {
        super.o0();
        hideKeyboard();
    }

}
