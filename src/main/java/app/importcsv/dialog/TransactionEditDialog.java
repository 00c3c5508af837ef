/*
 * Builds an AlertDialog for editing one transaction row. It inflates the form, fills the fields
 * from the arguments bundle and shows the date in the user's stored date format. It then attaches
 * click and text listeners, each given this dialog so they can read and change its public fields
 * and views.
 */
package app.importcsv.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import app.format.DateFormatter;

import app.dialogs.ContextFragment;

public class TransactionEditDialog extends ContextFragment {
    public AlertDialog.Builder builder;
    public LinearLayout dialogLayout;
    public TextInputLayout titleLayout;
    public TextInputLayout amountLayout;

    public EditText titleInput;
    public EditText dateInput;
    public EditText categoryInput;
    public EditText accountInput;
    public EditText payerInput;
    public EditText labelInput;
    public EditText amountInput;

    public Button cancelButton;
    public Button saveButton;

    /**
     * Holds the row's date: the date argument in milliseconds when arguments exist, otherwise the
     * time the dialog was created.
     */
    public Calendar calendar;

    public String title = "";
    public String category = "";
    public String account = "";
    public String payer = "";
    public String label = "";
    public Double amount = 0D;
    /**
     * Stays -1 when the bundle has no position or there are no arguments.
     */
    public int position = -1;

    /**
     * Import session of the row; CharsetPickerListener takes the tag list from its activity and
     * falls back to this fragment's activity when this is null.
     */
    public ImportedRow importContext;

    public ImageView categoryIcon;
    public ImageView payerIcon;
    public ImageView labelIcon;


    @Override
    final public Dialog onCreateDialog(Bundle savedInstanceState) {
        builder = new AlertDialog.Builder(this.getActivity());
        dialogLayout = (LinearLayout) this.getActivity().getLayoutInflater().inflate(2131558673, null);
        titleLayout = dialogLayout.findViewById(R.id.import_title_input_layout);
        titleInput = dialogLayout.findViewById(R.id.import_title_input);
        amountLayout = dialogLayout.findViewById(R.id.import_amount_input_layout);
        amountInput = dialogLayout.findViewById(R.id.import_amount_input);
        cancelButton = dialogLayout.findViewById(R.id.import_cancel_button);
        saveButton = dialogLayout.findViewById(R.id.import_Save_button);
        dateInput = dialogLayout.findViewById(R.id.import_date_input);
        categoryInput = dialogLayout.findViewById(R.id.import_categorie_input);
        accountInput = dialogLayout.findViewById(R.id.import_account_input);
        payerInput = dialogLayout.findViewById(R.id.import_payer_input);
        labelInput = dialogLayout.findViewById(R.id.import_label_input);
        categoryIcon = dialogLayout.findViewById(R.id.btn_add_category);
        payerIcon = dialogLayout.findViewById(R.id.btn_add_payer);
        labelIcon = dialogLayout.findViewById(R.id.btn_add_label);
        calendar = Calendar.getInstance();

        // Without arguments the fields keep their empty defaults, the date field stays blank and
        // the calendar keeps the current time.
        if (this.getArguments() != null) {
            title = this.getArguments().getString("title", "");
            category = this.getArguments().getString("category", "");
            account = this.getArguments().getString("account", "");
            payer = this.getArguments().getString("payer", "");
            label = this.getArguments().getString("label", "");
            position = this.getArguments().getInt("position", -1);
            amount = this.getArguments().getDouble("value", 0);
            // A missing date reads as 0, so the calendar is set to millisecond 0 and that instant
            // is formatted into the date field.
            long date = this.getArguments().getLong("date", 0);
            calendar.setTimeInMillis(date);
            Context context_import = this.getContext();
            SharedPreferences settings_import = context_import.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
            settings_import.edit();
            new BackupManager(context_import);
            // The pattern comes from the "date_format" preference in the "iSaveMoney" preferences,
            // falling back to a default resource string when unset.
            String firstDate = settings_import.getString("date_format", context_import.getResources().getString(2132017628));
            String dateStr = DateFormatter.formatDate(date, firstDate);
            dateInput.setText(dateStr);

        }

        titleInput.setText(this.title);
        categoryInput.setText(this.category);
        accountInput.setText(this.account);
        payerInput.setText(this.payer);
        labelInput.setText(this.label);
        // A zero amount, including the default, leaves the field empty instead of showing "0.0".
        if (amount != 0D && amount != 0D)
            amountInput.setText(String.valueOf(amount));
        else
            amountInput.setText("");

        // Each listener receives this dialog to reach its fields; the label icon opens the tag
        // picker, which writes the chosen value into labelInput.
        cancelButton.setOnClickListener(new CancelRowClickListener(this));
        saveButton.setOnClickListener(new SaveRowClickListener(this));
        dateInput.setOnClickListener(new RowDatePickerClickListener(this));
        titleInput.addTextChangedListener(new PayerErrorClearingWatcher(this));
        amountInput.addTextChangedListener(new AmountRowErrorClearingWatcher(this));
        categoryIcon.setOnClickListener(new RowCategoryPickerClickListener(this));
        payerIcon.setOnClickListener(new RowAccountPickerClickListener(this));
        labelIcon.setOnClickListener(new CharsetPickerListener(this));
        builder.setView(dialogLayout);


        // Only the custom layout is set, so the save and cancel buttons inside it, not buttons of
        // AlertDialog itself, close or save the row.
        return builder.create();
    }
}
