/*
 * Shows a form for checking one expense row during a CSV import before it is saved or skipped.
 * onCreateDialog inflates the layout, fills title, category, amount and date from the arguments,
 * and hands save, skip, date picking and suggestion clicks to separate listener classes that
 * receive this dialog. The amount shown is the argument value with its sign flipped. position
 * carries the "position" argument, or -1 when none is passed.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import app.modules.core.ui.dialogs.ShareNegativeListener;
import shared.app.main.ui.dialog.ErrorClearer;
import shared.app.main.ui.dialog.ExpenseEditDateClickListener;
import shared.app.main.ui.dialog.ExpenseEditSaveClickListener;
import shared.app.main.ui.dialog.ExpenseEditSuggestionClickListener;
import app.format.FormatUtils;
import app.settings.AppPreferences;

public class ImportCSVExpenseEdit extends BaseForm {

    public AlertDialog.Builder dialogBuilder;

    public TextInputLayout titleLayout, amountLayout;

    public EditText titleInput, categoryInput, amountInput, createdInput;

    public LinearLayout dialogLayout;

    public Button saveButton, skipButton;

    public ImageView suggestionImage;

    /**
     * Starts at now and is moved to the "date" argument when arguments exist; a missing date key
     * moves it to epoch 0.
     */
    public Calendar calendar;

    public String titleText = "";

    public String categoryText = "";

    /**
     * Boxed Double; the zero checks below compare it after unboxing.
     */
    public Double valueAmount = 0.0;

    public int position = -1;

    public interface ExpenseEditListener {
    }

    public ImportCSVExpenseEdit.ExpenseEditListener listener2;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        dialogBuilder = new AlertDialog.Builder(requireActivity());

        dialogLayout = (LinearLayout) requireActivity().getLayoutInflater().inflate(R.layout.import_csv_expense_edit, null);

        titleLayout = dialogLayout.findViewById(R.id.titleLayout);
        titleInput = dialogLayout.findViewById(R.id.title);
        amountLayout = dialogLayout.findViewById(R.id.amountLayout);
        amountInput = dialogLayout.findViewById(R.id.amount);
        saveButton = dialogLayout.findViewById(R.id.btn_save);
        skipButton = dialogLayout.findViewById(R.id.btn_skip);
        createdInput = dialogLayout.findViewById(R.id.created);
        categoryInput = dialogLayout.findViewById(R.id.category);
        suggestionImage = dialogLayout.findViewById(R.id.suggestion_item);

        calendar = Calendar.getInstance();

        if (getArguments() != null) {
            titleText = getArguments().getString("title", "");
            categoryText = getArguments().getString("category", "");
            position = getArguments().getInt("position", -1);
            // The sign is flipped, e.g. -12.5 becomes 12.5 and 40.0 becomes -40.0; a missing
            // "value" gives 0 * -1.0 = -0.0, which still equals 0 in the check below.
            valueAmount = getArguments().getDouble("value", 0) * -1.0;
            long dateMillis = getArguments().getLong("date", 0);
            calendar.setTimeInMillis(dateMillis);

            SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            BackupManager bmr = new BackupManager(context);

            // The date format comes from the stored "date_format" setting.
            String locale = new AppPreferences(context).getDateFormat();

            // The date field is filled only when arguments exist; without them it keeps the
            // layout's own text while calendar stays at now.
            createdInput.setText(FormatUtils.formatDate(dateMillis, locale));
        }

        titleInput.setText(titleText);

        categoryInput.setText(categoryText);

        // Both comparisons test the same value, so any zero shows an empty field instead of "0.0";
        // other amounts go through String.valueOf, which gives forms such as "12.5", or "1.0E7"
        // from ten million up.
        if (valueAmount == 0 || valueAmount == 0.00) {
            amountInput.setText("");
        } else {
            amountInput.setText(String.valueOf(valueAmount));
        }

        saveButton.setOnClickListener(new ExpenseEditSaveClickListener(this));

        skipButton.setOnClickListener(new ShareNegativeListener(this));

        createdInput.setOnClickListener(new ExpenseEditDateClickListener(this));

        // These watchers receive the TextInputLayouts that wrap the fields, not the EditTexts
        // themselves.
        titleInput.addTextChangedListener(new ErrorClearer(titleLayout));

        amountInput.addTextChangedListener(new ErrorClearer(amountLayout));

        suggestionImage.setOnClickListener(new ExpenseEditSuggestionClickListener(this));

        dialogBuilder.setView(dialogLayout);

        return dialogBuilder.create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Adds nothing to the superclass; the date format is read inside onCreateDialog instead.
        super.onCreate(savedInstanceState);
    }


}
