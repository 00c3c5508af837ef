/*
 * Form screen for creating or editing a payee. onCreate reads the id, create flag and result code
 * from the arguments. onCreateView builds the form, hands this fragment to small listener classes
 * that change its public views and calendars, and loads the stored row when the id is nonzero. The
 * Save menu item checks the name, builds a Contact from the fields, and inserts or updates it
 * through PayeeMapper. Then it either goes back or returns a result to the caller.
 */
package app.zalvivia;

import com.welrotor.diamondcoming.isavemoney.R;
import app.callbacks.DateButtonBinder;

import app.database.DatabaseProvider;

import app.backup2.Contact;

import app.db.PayeeMapper;

import app.navigation.BaseFragment;

import app.settings.AppPreferences;

import app.util.ValueUtils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Calendar;

public class PayeeFragment extends BaseFragment {

    public AppPreferences settings;
    /**
     * Action code sent back with the saved payee when isCreate is set. It is -1 when the arguments
     * omit it.
     */
    public int type;
    /**
     * Zero means a new payee; any other value is the row id to load and update.
     */
    public long payeeId;
    /**
     * When true, a successful save returns a result bundle instead of only going back.
     */
    public boolean isCreate = false;

    public EditText nameEdit, noteEdit, telephoneEdit, balanceEdit, loanAmountEdit;
    public Button insertDateButton, dueDateButton;
    public CheckBox loanCheck;
    public LinearLayout loanLayout, moreOptionsContent;
    public ConstraintLayout moreOptionsHeader;
    public TextView moreOptionsLabel;
    /**
     * Shared with the date click listeners, which change them in place. Saving reads them and
     * converts them to seconds.
     */
    public Calendar insertDate, dueDate;

    public ImageButton balanceCalcButton, loanCalcButton;

    public View rootView;

    /**
     * onCreate reads the id, isCreate and type keys from these arguments.
     */
    public static PayeeFragment newInstance(Bundle args) {
        PayeeFragment fragment = new PayeeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitleText() {
        return "PayeeFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings must exist before onCreateView, which uses them to bind dates and read the
        // more-options flag; the fragment lifecycle runs onCreate first.
        settings = new AppPreferences(getContext());

        Bundle args = getArguments();
        String msgNew;

        if (args != null) {
            // getLong gives 0 when the id key is absent, which leaves the form in create mode.
            payeeId = args.getLong("id");
            isCreate = args.getBoolean("isCreate", false);
            type = args.getInt("type", -1);
        } else {
            payeeId = 0L;
        }

        msgNew = getString(R.string.payee_message_new);

        // A nonzero id picks the edit title; otherwise the new-payee title is shown.
        String title = (payeeId != 0L) ? getString(R.string.payee_message_edit) : msgNew;
        backHandler.setActionBarTitle(title, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_footer_form, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payee, container, false);
        nameEdit = rootView.findViewById(R.id.set_payee);
        noteEdit = rootView.findViewById(R.id.set_note);
        telephoneEdit = rootView.findViewById(R.id.set_telephone);
        insertDateButton = rootView.findViewById(R.id.insertDateButton);
        loanCheck = rootView.findViewById(R.id.loanCheck);
        loanLayout = rootView.findViewById(R.id.loanLayout);
        balanceEdit = rootView.findViewById(R.id.balanceEdit);
        dueDateButton = rootView.findViewById(R.id.dueDateButton);
        balanceCalcButton = rootView.findViewById(R.id.balanceCalcButton);

        moreOptionsHeader = rootView.findViewById(R.id.moreOptionsHeader);
        moreOptionsLabel = rootView.findViewById(R.id.moreOptionsButtonLabel);
        moreOptionsContent = rootView.findViewById(R.id.moreOptionsContent);
        loanAmountEdit = rootView.findViewById(R.id.loanValues);
        loanCalcButton = rootView.findViewById(R.id.loanCalcButton);

        nameEdit.addTextChangedListener(new ErrorClearingWatcher(this));
        insertDateButton.setCursorVisible(false);
        insertDateButton.cancelLongPress();
        // The insert date defaults to the current moment.
        insertDate = Calendar.getInstance();
        DateButtonBinder.bindDate(settings, insertDate.getTimeInMillis(), insertDateButton);
        insertDateButton.setOnClickListener(new CreateDateClickListener(this));

        // Restores the more-options state saved by MoreOptionsClickListener. It is hidden when
        // nothing is stored.
        if (settings.preferences.getBoolean("pref_more_option_payee", false)) {
            moreOptionsContent.setVisibility(View.VISIBLE);
            moreOptionsLabel.setText(getString(R.string.hide));
        } else {
            moreOptionsContent.setVisibility(View.GONE);
            moreOptionsLabel.setText(getString(R.string.show));
        }

        moreOptionsHeader.setOnClickListener(new MoreOptionsClickListener(this));
        loanCheck.setOnCheckedChangeListener(new LoanCheckedListener(this));

        dueDate = Calendar.getInstance();
        // The due date defaults to one month ahead. Calendar clamps month ends, so 31 January
        // becomes the last day of February.
        dueDate.add(Calendar.MONTH, 1);
        DateButtonBinder.bindDate(settings, dueDate.getTimeInMillis(), dueDateButton);
        dueDateButton.setOnClickListener(new DueDateClickListener(this));

        balanceCalcButton.setOnClickListener(new BalanceCalcClickListener(this));

        loanAmountEdit.setOnFocusChangeListener(new LoanFocusListener(this));
        // Starts as "0.0", which LoanFocusListener clears on the first focus.
        loanAmountEdit.setText("0.0");
        loanCalcButton.setOnClickListener(new LoanCalcClickListener(this));

        // get data
        if (payeeId != 0L) {
            // Only a row whose id matches and whose active column is 1 is loaded. A missing or
            // inactive row leaves item null and shows a toast.
            Context context = getContext();
            Contact item;
            String[] columns = new String[]{
                            BaseColumns._ID,
                            "name",
                            "balance",
                            "telephone",
                            "address",
                            "active",
                            "is_loan",
                            "loan_amount",
                            "due_date",
                            "insert_date",
                            "last_update",
                            "token"
                    };

            new BackupManager(context);

            String whereClause = BaseColumns._ID + " = ? AND active = ?";
            String[] whereArgs = new String[]{Long.toString(payeeId), Integer.toString(1)};

            SQLiteDatabase db = DatabaseProvider.openDatabase(context);
            // This empty Contact is then replaced by the mapped row or by null.
            item = new Contact();

            Cursor cursor = db.query("payees",
                    columns, //Columns to return
                    whereClause,        //Columns for the WHERE clause
                    whereArgs,        //Values for the WHERE clause
                    null,     //don't group the rows
                    null,      //don't filter by row groups
                    null      //The sort order
            );

            if (cursor.moveToFirst()) {
                item = PayeeMapper.cursorToPayee(cursor);
            } else {
                item = null;
            }

            // The cursor and database are closed before the views are filled; the mapped Contact
            // already holds the values.
            cursor.close();

            if (db.isOpen()) {
                db.close();
            }

            if (item != null) {
                nameEdit.setText(item.name);
                // The fields pair crosswise: noteEdit holds telephone and telephoneEdit holds
                // address. The save path writes them back the same way, so both places must change
                // together.
                noteEdit.setText(item.telephone);
                telephoneEdit.setText(item.address);

                // Stored dates are seconds. Multiplying by 1000L is done in long, so 3,000,000
                // seconds becomes 3,000,000,000 ms without int overflow.
                insertDate.setTimeInMillis(item.insertDate * 1000L);
                DateButtonBinder.bindDate(settings, insertDate.getTimeInMillis(), insertDateButton);

                loanCheck.setChecked(item.isLoan == 1);

                // balanceEdit shows loanAmount and loanAmountEdit shows balance, the same pairing
                // that saving uses.
                balanceEdit.setText(Double.toString(item.loanAmount));
                loanAmountEdit.setText(Double.toString(item.balance));
                // A stored due date of zero or less keeps the one-month default.
                if (item.dueDate > 0) {
                    dueDate.setTimeInMillis(item.dueDate * 1000L);
                    DateButtonBinder.bindDate(settings, dueDate.getTimeInMillis(), dueDateButton);
                }
            } else {
                Toast.makeText(getContext(), "Can't load data", Toast.LENGTH_SHORT).show();
            }

        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_bar_save) {

            hideKeyboard();

            // Only an exactly empty name blocks saving; a name made only of spaces passes.
            if (nameEdit.getText().toString().equals("")) {
                nameEdit.setError(getString(R.string.error_empty_payee_name));
                showToast(getString(R.string.basic_error_save_form));
            } else {
                PayeeMapper payeeDB = new PayeeMapper(getContext());

                Contact saveItem = new Contact();
                saveItem.name = nameEdit.getText().toString();
                saveItem.telephone = noteEdit.getText().toString();
                saveItem.address = telephoneEdit.getText().toString();
                // Milliseconds are divided to seconds before narrowing to int, so 3,000,000,000 ms
                // is stored as 3,000,000.
                saveItem.insertDate = (int) (long) (insertDate.getTimeInMillis() / (long) 1000);
                saveItem.isLoan = (loanCheck.isChecked()) ? 1 : 0 ;
                saveItem.dueDate = (int) (long) (dueDate.getTimeInMillis() / (long) 1000);
                // Balance starts at 0.0, so it still has a value if parsing throws.
                saveItem.balance = 0.0;
                try {
                    saveItem.balance = ValueUtils.parseDoubleSafe(loanAmountEdit.getText().toString());
                } catch (Exception ex) {
                    new Throwable("(FormPayee)Error while checking " + loanAmountEdit.getText().toString());
                }

                try {
                    saveItem.loanAmount = ValueUtils.parseDoubleSafe(balanceEdit.getText().toString());
                    Log.v("BALANCE", " " + balanceEdit.getText().toString());
                } catch (Exception ex) {
                    new Throwable("(FormPayee)Error while checking " + balanceEdit.getText().toString());
                }

                long returnId;
                // A nonzero id updates that row and zero inserts a new one. On both paths -1
                // counts as failure.
                if (payeeId != 0) {
                    saveItem.contactId = payeeId;
                    returnId = payeeDB.update(saveItem);
                } else {
                    returnId = payeeDB.insert(saveItem);
                }

                if (returnId != -1L) {
                    showToast(getStringById(R.string.basic_payee_saved));
                    // Outside create mode the screen just goes back. In create mode the caller
                    // gets the new row through onFragmentResult under the type code.
                    if (!isCreate) {
                        backHandler.handleBackPress();
                    } else {
                        // The result bundle holds action = type, key = the returned id and value =
                        // the payee name.
                        Bundle bundleResult = new Bundle();
                        bundleResult.putInt("action", type);
                        bundleResult.putLong("key", returnId);
                        bundleResult.putString("value", saveItem.name);
                        backHandler.onFragmentResult(type, bundleResult);
                    }

                } else {
                    showToast(getStringById(R.string.basic_payee_error));
                }

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
