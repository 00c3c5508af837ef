/*
 * Builds the dialog for editing one imported expense row: it inflates the form, fills it from the
 * argument Bundle, and attaches a listener object to each button, text field and picker. The
 * listeners hold this dialog and read or write its public view fields, calendar, position and
 * selectedId directly. entryHolder must be assigned before the dialog is shown, because the
 * category lookup here and the pickers reach the import activity through it. Saving validates the
 * input, writes it back into the row and the adapter, then cancels the dialog.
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

import app.dialogs.ContextFragment;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

public class EditEntryDialog extends ContextFragment {
    public Button cancelButton;
    public LinearLayout contentLayout;
    public EditText dateInput;
    public EditText payeeInput;
    public AlertDialog.Builder dialogBuilder;
    public EditText amountInput;
    public Calendar calendar;
    public TextInputLayout titleLayout;
    public EditText titleInput;
    public EditText categoryInput;
    public ImageView categoryPickerButton;
    public TextInputLayout amountLayout;
    public EditText accountInput;
    public ImageView accountPickerButton;
    public EditText labelInput;
    public ImageView labelPickerButton;
    /**
     * Links to the row being edited and to the CSVEditActivity that owns the list. onCreateDialog
     * and the pickers read it without a null check, while the save listener accepts null.
     */
    public ImportedRow entryHolder;
    public TextInputLayout categoryLayout;
    public Button saveButton;
    public EditText subCategoryInput;
    public ImageView subCategoryPickerButton;
    public String title = "";
    public String category = "";
    public String account = "";
    public String payee = "";
    public String label = "";
    public Double amount = 0.0d;
    /**
     * Index of the row in the activity's adapter; it stays -1 when no argument provides it.
     */
    public int position = -1;
    public String subCategory = "";
    /**
     * Id of the expense category whose name matches the category field, or -1 when none matched;
     * while it is -1 the sub-category picker shows an empty list.
     */
    public int selectedId = -1;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.dialogBuilder = new AlertDialog.Builder(getActivity());
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.isave_edit_entry_dialog, null);
        this.contentLayout = linearLayout;
        this.titleLayout = linearLayout.findViewById(R.id.isave_edit_entry_dialog_title_layout);
        this.titleInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_title);
        this.amountInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_amount);
        this.saveButton = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_save_button);
        this.cancelButton = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_cancel_button);
        this.dateInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_date);
        this.amountLayout = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_amount_layout);
        this.categoryLayout = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_category_layout);
        this.accountInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_account);
        this.payeeInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_payee);
        this.labelInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_label);
        this.categoryInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_category);
        this.categoryPickerButton = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_category_picker_button);
        this.accountPickerButton = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_account_picker_button);
        this.labelPickerButton = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_label_picker_button);
        this.subCategoryInput = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_sub_category);
        this.subCategoryPickerButton = this.contentLayout.findViewById(R.id.isave_edit_entry_dialog_sub_picker_button);
        // Defaults to the current time and is overwritten only when arguments are present.
        this.calendar = Calendar.getInstance();
        if (getArguments() != null) {
            this.title = getArguments().getString("title", "");
            this.category = getArguments().getString("category", "");
            this.account = getArguments().getString("account", "");
            this.payee = getArguments().getString("payee", "");
            this.label = getArguments().getString("label", "");
            this.position = getArguments().getInt("position", -1);
            // Amounts arrive negated in the Bundle and are shown with the sign flipped, so a value
            // of -25.0 appears as 25.0; the save listener negates it again on the way back.
            this.amount = Double.valueOf(getArguments().getDouble("value", 0.0d) * -1.0d);
            // A missing date falls back to 0L, which is the epoch.
            long j = getArguments().getLong("date", 0L);
            this.subCategory = getArguments().getString("subCategory", "");
            this.calendar.setTimeInMillis(j);
            Context context = getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
            sharedPreferences.edit();
            new BackupManager(context);
            // The date text uses the "date_format" preference of the "iSaveMoney" file, or the
            // default format resource when that key is unset.
            this.dateInput.setText(DateFormatter.format(j, sharedPreferences.getString("date_format", context.getResources().getString(R.string.preference_date_format_default_value))));
            String str = this.category;
            // The category list is searched only when the category is non-blank and the list is
            // non-empty, so otherwise entryHolder is not touched here.
            if (str != null && !str.trim().isEmpty() && ((CSVEditActivity) this.entryHolder.activity).expenseCategories.size() > 0) {
                for (int i = 0; i < ((CSVEditActivity) this.entryHolder.activity).expenseCategories.size(); i++) {
                    // The match is exact and case-sensitive against the trimmed argument, and the
                    // break makes the first match win.
                    if (((CSVEditActivity) this.entryHolder.activity).expenseCategories.get(i).name.equals(this.category.trim())) {
                        // The long id is narrowed to int to fit selectedId.
                        this.selectedId = (int) ((CSVEditActivity) this.entryHolder.activity).expenseCategories.get(i).id;
                        break;
                    }
                }
            }
        }
        this.titleInput.setText(this.title);
        this.categoryInput.setText(this.category);
        this.accountInput.setText(this.account);
        this.payeeInput.setText(this.payee);
        this.labelInput.setText(this.label);
        this.subCategoryInput.setText(this.subCategory);
        // A zero amount is shown as an empty field rather than "0.0", so saving it unchanged fails
        // the amount check; 12.5 shows as "12.5".
        if (this.amount.doubleValue() != 0.0d && this.amount.doubleValue() != 0.0d) {
            this.amountInput.setText(String.valueOf(this.amount));
        } else {
            this.amountInput.setText("");
        }
        // Every listener gets this dialog and reads its fields when the event fires, not copies
        // taken now.
        this.saveButton.setOnClickListener(new SaveEntryClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.dateInput.setOnClickListener(new DatePickerClickListener(this));
        this.titleInput.addTextChangedListener(new TitleErrorClearWatcher(this));
        this.amountInput.addTextChangedListener(new AmountErrorClearingWatcher(this));
        this.categoryPickerButton.setOnClickListener(new CategoryPickerClickListener(this));
        this.accountPickerButton.setOnClickListener(new AccountPickerClickListener(this));
        this.labelPickerButton.setOnClickListener(new LabelPickerClickListener(this));
        this.subCategoryPickerButton.setOnClickListener(new SubCategoryPickerClickListener(this));
        // The save and cancel buttons live inside the inflated layout, so the builder is given no
        // buttons of its own.
        this.dialogBuilder.setView(this.contentLayout);
        return this.dialogBuilder.create();
    }
}
