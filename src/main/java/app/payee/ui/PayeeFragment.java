/*
 * Builds the form for creating or editing a payer record. onCreate reads the record id, the create
 * flag and the result type from the arguments. onCreateView inflates the form, wires listener
 * classes that each hold this fragment and change its public fields, and loads the stored active
 * record when the id is nonzero. The two Calendar fields and the widget references are shared
 * state: the listeners update them and the save handler reads them. Save validates the name,
 * copies the form into a SavingGoal, inserts or updates it through PayerDao, then either goes back
 * or hands the id and name to the back handler.
 */
package app.payee.ui;

import app.R;
import app.backup2.SavingGoal;
import app.callbacks.DateButtonBinder;
import app.db.PayerDao;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.database.DatabaseProvider;
import app.util.ValueUtils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import java.util.Calendar;

public class PayeeFragment extends BaseFragment {

    /**
     * Payer date shown on dateButton; it is saved as whole seconds in insertDate.
     */
    public Calendar dateCalendar;

    public AppPreferences settings;

    public View rootView;
    public Button dateButton;

    public EditText telephoneInput;
    public EditText addressInput;
    public CheckBox collectionCheckBox;
    public LinearLayout collectionLayout;
    public EditText balanceInput;

    public ImageButton balanceCalcButton;
    public ConstraintLayout moreOptionsRow;
    public TextView moreOptionsLabel;
    public LinearLayout moreOptionsContent;

    public EditText goalInput;
    public ImageButton goalCalcButton;

    /**
     * When true, a successful save reports the record to the back handler instead of going back.
     */
    public boolean isCreate = false;
    /**
     * Zero means a new payer; any other value is the _id to load and update.
     */
    public long payeeId;
    /**
     * Result code sent with the saved record when isCreate is set; -1 when the argument is absent.
     */
    public int type;



    public Button dueDateButton;
    /**
     * Due date; it defaults to one month after the form is built and is saved as whole seconds in
     * dueDate.
     */
    public Calendar dueDateCalendar;
    public EditText nameInput;

    /**
     * The bundle may carry "id", "isCreate" and "type", which onCreate reads back.
     */
    public static PayeeFragment newInstance(Bundle bundle) {
        PayeeFragment fragment = new PayeeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitleText() {
        return "PayeeFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView and the listeners read it while building and using the
        // form.
        settings = new AppPreferences(getContext());
        Bundle arguments = getArguments();
        if (arguments != null) {
            payeeId = arguments.getLong("id");
            isCreate = arguments.getBoolean("isCreate", false);
            type = arguments.getInt("type", -1);
        } else {
            // With no arguments the form acts as a new payer.
            payeeId = 0;
        }
        String s1 = getString(R.string.edit_payer_vdetails);

        // A nonzero id picks the edit title; otherwise the details title is used.
        String s2 = payeeId != 0 ? getString(R.string.edit_payer) : s1;
        backHandler.setActionBarTitle(s2, false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the cancel and save items; only save is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_item_cancel_save, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payer, container, false); // Enlazar diseño XML y agregar al fragmento

        nameInput = rootView.findViewById(R.id.payer_name);
        telephoneInput = rootView.findViewById(R.id.payer_telephone);
        addressInput = rootView.findViewById(R.id.payer_address);
        dateButton = rootView.findViewById(R.id.payer_datepicker);
        collectionCheckBox = rootView.findViewById(R.id.payer_checkbox);
        collectionLayout = rootView.findViewById(R.id.payer_checkbox_layout);
        balanceInput = rootView.findViewById(R.id.payer_balance);
        dueDateButton = rootView.findViewById(R.id.payer_duedatepicker);
        balanceCalcButton = rootView.findViewById(R.id.payer_balancecalc);
        moreOptionsRow = rootView.findViewById(R.id.payer_moreoptions);
        moreOptionsLabel = rootView.findViewById(R.id.payer_moreoptions_text);
        moreOptionsContent = rootView.findViewById(R.id.payer_moreoptions_content);
        goalInput = rootView.findViewById(R.id.payer_goal);
        goalCalcButton = rootView.findViewById(R.id.payer_goalcalc);


        nameInput.addTextChangedListener(new ErrorClearingWatcher(this));

        // Keep the date button from being edited by keyboard
        dateButton.setCursorVisible(false);
        dateButton.cancelLongPress();

        dateCalendar = Calendar.getInstance(); // Obtener calendario con la fecha actual
        // Shows the current date until a loaded record replaces it below.
        DateButtonBinder.bindDate(settings, dateCalendar.getTimeInMillis(), dateButton);

        // Abrir el cuadro de diálogo del selector de fecha al hacer clic
        dateButton.setOnClickListener(new DatePickerClickListener(this));

        // Restore more options visibility
        if (settings.preferences.getBoolean("pref_more_option_payer", false)) {
            moreOptionsContent.setVisibility(View.VISIBLE);
            moreOptionsLabel.setText(getString(R.string.more_options_hide));
        } else {
            moreOptionsContent.setVisibility(View.GONE);
            moreOptionsLabel.setText(getString(R.string.more_options_show));
        }

        // Toggle more options visibility
        moreOptionsRow.setOnClickListener(new MoreOptionsToggleListener(this));

        collectionCheckBox.setOnCheckedChangeListener(new CollectionVisibilityListener(this));

        // Add a default dueDate
        dueDateCalendar = Calendar.getInstance(); // Obtener calendario con la fecha actual
        // Calendar.add clamps the day, so a form opened on day 31 before a 30-day month gets day
        // 30 of the next month.
        dueDateCalendar.add(Calendar.MONTH, 1);
        DateButtonBinder.bindDate(settings, dueDateCalendar.getTimeInMillis(), dueDateButton);
        dueDateButton.setOnClickListener(new DueDatePickerClickListener(this));

        // Balance calculator
        balanceCalcButton.setOnClickListener(new BalanceCalculatorClickListener(this));

        // Goal
        goalInput.setOnFocusChangeListener(new GoalFocusListener(this));
        // Starts at "0.0", which GoalFocusListener clears on first focus; a loaded record
        // overwrites it below.
        goalInput.setText("0.0");

        // Goal calculator
        goalCalcButton.setOnClickListener(new GoalCalculatorClickListener(this));
        // Si es EDITAR, cargar desde la bd

        if (payeeId != 0) {
            Context context = getContext();
            String[] columns = {
                    "_id",
                    "name",
                    "balance",
                    "telephone",
                    "address",
                    "active",
                    "is_collection",
                    "saving_goal",
                    "due_date",
                    "insert_date",
                    "last_update",
                    "token"
            };
            new BackupManager(context);
            String[] selectionArgs = new String[2];
            long id = payeeId;
            SQLiteDatabase database = DatabaseProvider.openDatabase(context);
            new SavingGoal();
            selectionArgs[0] = Long.toString(id);
            selectionArgs[1] = Integer.toString(1);
            // Only rows with active = 1 match, so the id of an inactive payer leaves the form on
            // its defaults.
            Cursor cursor = database.query("payers", columns, "_id = ? AND active = ?", selectionArgs, null, null, null);
            SavingGoal savingGoal;
            if (cursor.moveToFirst()) {
                // Only the first matching row is used.
                savingGoal = PayerDao.cursorToPayer(cursor);
            } else {
                savingGoal = null;
            }
            cursor.close();
            if (database.isOpen()) {
                database.close();
            }

            if (savingGoal != null) {
                nameInput.setText(savingGoal.name);
                telephoneInput.setText(savingGoal.telephone);
                addressInput.setText(savingGoal.address);
                // Stored dates are seconds and Calendar takes millis; for example, a stored 86400
                // becomes 86400000 ms.
                dateCalendar.setTimeInMillis(savingGoal.insertDate * 1000L);
                DateButtonBinder.bindDate(settings, dateCalendar.getTimeInMillis(), dateButton);
                collectionCheckBox.setChecked(savingGoal.isCollection == 1);
                // The balance field takes the record's savingGoal and the goal field takes its
                // balance. The save path maps them the same way, so changing only one side would
                // swap the two values on the next save.
                balanceInput.setText(Double.toString(savingGoal.savingGoal));
                goalInput.setText(Double.toString(savingGoal.balance));
                // A due date of zero or less keeps the one-month default set above.
                if (savingGoal.dueDate > 0) {
                    dueDateCalendar.setTimeInMillis(savingGoal.dueDate * 1000L);
                    DateButtonBinder.bindDate(settings, dueDateCalendar.getTimeInMillis(), dueDateButton);
                }
            }
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            hideKeyboard();

            // Only the name is required, and only an exactly empty string fails; the error mark is
            // cleared by ErrorClearingWatcher on the next edit.
            if (nameInput.getText().toString().equals("")) {
                nameInput.setError(getString(R.string.account_is_empty));
                showToast(getString(R.string.alert_requiredfields));
                return true;

            } else {
                PayerDao payerDao = new PayerDao(getContext());

                SavingGoal savingGoal = new SavingGoal();
                savingGoal.name = nameInput.getText().toString();
                savingGoal.telephone = telephoneInput.getText().toString();
                savingGoal.address = addressInput.getText().toString();
                // Dividing millis by 1000 and casting to int drops the sub-second part. For
                // example, 86400999 ms is stored as 86400.
                savingGoal.insertDate = (int) (dateCalendar.getTimeInMillis() / 1000L);

                savingGoal.isCollection = collectionCheckBox.isChecked() ? 1 : 0;
                savingGoal.dueDate = (int) (dueDateCalendar.getTimeInMillis() / 1000L);
                // Stays 0 if parsing throws.
                double balance = 0;
                try {
                    balance = ValueUtils.parseDoubleSafe(goalInput.getText().toString());
                } catch (Exception ignored) {
                    new Throwable("(FormPayer)Error while checking " + goalInput.getText().toString());
                }
                savingGoal.balance = balance;
                try {
                    // If parsing throws, savingGoal keeps the value the new SavingGoal started
                    // with.
                    double savingGoal2 = ValueUtils.parseDoubleSafe(balanceInput.getText().toString());
                    savingGoal.savingGoal = savingGoal2;
                    Log.v("BALANCE", " " + balanceInput.getText().toString());

                } catch (Exception ignored) {
                    new Throwable("(FormPayer)Error while checking " + balanceInput.getText().toString());
                }

                // ID, se pone 0 si es insert, se informa + de 0 si es update
                long id;
                // On update, id is whatever updatePayer returns, and that value is also what is
                // sent as "key" below.
                if (payeeId != 0) {
                    savingGoal.savingId = payeeId; // es un update
                    id = payerDao.updatePayer(savingGoal);
                } else {
                    id = payerDao.insertPayer(savingGoal);
                }
                // Only -1 is treated as failure; any other returned value counts as success.
                if (id != -1) {
                    showToast(getStringById(R.string.sucessfully));
                    if (!isCreate) {
                        backHandler.handleBackPress();
                    } else {
                        // The result bundle carries the type under "action", the returned id under
                        // "key" and the name under "value".
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", type);
                        bundle.putLong("key", id);
                        bundle.putString("value", savingGoal.name);
                        backHandler.onFragmentResult(type, bundle);
                    }
                } else {
                    showToast(getStringById(R.string.unsucessfully));
                }

                return true;
            }
        }
        // Other items, including cancel, go to the base class.
        return super.onOptionsItemSelected(item);
    }

}
