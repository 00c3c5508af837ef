/*
 * Shows a form for checking one income row during a CSV import, with title, amount and date taken
 * from the arguments. It follows the expense edit form but has no category field or suggestion
 * button, and the amount keeps the sign it arrives with. Save, skip and date clicks go to listener
 * classes that receive this dialog, and the title and amount watchers get the wrapping layouts.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import app.modules.core.ui.dialogs.ShareNegativeListener;
import shared.app.main.ui.dialog.ErrorClearer;
import shared.app.main.ui.dialog.IncomeEditDateClickListener;
import shared.app.main.ui.dialog.IncomeEditSaveClickListener;
import app.format.FormatUtils;
import app.settings.AppPreferences;

public class ImportCSVIncomeEdit extends BaseForm {

    public AlertDialog.Builder dialogBuilder;

    public TextInputLayout titleLayout, amountLayout;

    public EditText titleInput, amountInput, createdInput;

    public LinearLayout dialogLayout;

    public Button saveButton, skipButton;

    /**
     * Set to the "date" argument when arguments exist, which makes it epoch 0 if that key is
     * missing; stays at now when there are no arguments.
     */
    public Calendar calendar;

    public String titleText = "";

    public Double valueAmount = 0.00;

    /**
     * Taken from the "position" argument; stays -1 when the key or the whole bundle is missing.
     */
    public int position = -1;

    public interface IncomeEditListener {
    }

    public IncomeEditListener listener3;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        dialogBuilder = new AlertDialog.Builder(requireActivity());

        dialogLayout = (LinearLayout) requireActivity().getLayoutInflater().inflate(R.layout.import_csv_income_edit, null);

        titleLayout = dialogLayout.findViewById(R.id.titleLayout);
        titleInput = dialogLayout.findViewById(R.id.title);
        amountLayout = dialogLayout.findViewById(R.id.amountLayout);
        amountInput = dialogLayout.findViewById(R.id.amount);
        saveButton = dialogLayout.findViewById(R.id.btn_save);
        skipButton = dialogLayout.findViewById(R.id.btn_skip);
        createdInput = dialogLayout.findViewById(R.id.created);

        calendar = Calendar.getInstance();

        if (getArguments() != null) {
            titleText = getArguments().getString("title", "");
            position = getArguments().getInt("position", -1);
            // No sign change here, e.g. a value of 250.0 is shown as "250.0"; a missing key gives
            // 0 and so an empty field.
            valueAmount = getArguments().getDouble("value", 0);
            long dateMillis = getArguments().getLong("date", 0);
            calendar.setTimeInMillis(dateMillis);

            SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            BackupManager bmr = new BackupManager(context);

            // The date format comes from the "date_format" setting.
            String locale = new AppPreferences(context).getDateFormat();

            // The date text is set only inside this branch; with no arguments the field is left as
            // inflated.
            createdInput.setText(FormatUtils.formatDate(dateMillis, locale));
        }

        titleInput.setText(titleText);

        // Any zero, including -0.0, clears the field so the user sees it empty rather than "0.0".
        if (valueAmount == 0 || valueAmount == 0.00) {
            amountInput.setText("");
        } else {
            amountInput.setText(String.valueOf(valueAmount));
        }

        saveButton.setOnClickListener(new IncomeEditSaveClickListener(this));

        skipButton.setOnClickListener(new ShareNegativeListener(this));

        createdInput.setOnClickListener(new IncomeEditDateClickListener(this));

        titleInput.addTextChangedListener(new ErrorClearer(titleLayout));

        amountInput.addTextChangedListener(new ErrorClearer(amountLayout));

        dialogBuilder.setView(dialogLayout);

        return dialogBuilder.create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Adds nothing to the superclass; the date format is read in onCreateDialog.
        super.onCreate(savedInstanceState);
    }

}
