/*
 * Validates the transaction edit dialog. When title and amount are non-blank, it copies the fields
 * into the imported row, updates that row in the activity's adapter and closes the dialog. Errors
 * are only switched on here; the text watchers switch them off once the fields hold text.
 */
package app.importcsv.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;


import app.model.json.TransactionRow;
import app.util.ValueUtils;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

public final class SaveRowClickListener implements View.OnClickListener {
    public final TransactionEditDialog dialog;

    public SaveRowClickListener(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int errorCount;
        TransactionEditDialog transactionEditDialog = this.dialog;
        // Fields are trimmed here, so a title or amount of only spaces fails validation.
        boolean titleEmpty = transactionEditDialog.titleInput.getText().toString().trim().equals("");
        boolean valid = true;
        // The title check starts errorCount at 1 or 0, and the amount check may add one more.
        if (titleEmpty) {
            transactionEditDialog.titleLayout.setErrorEnabled(true);
            transactionEditDialog.titleLayout.setEnabled(true);
            transactionEditDialog.titleLayout.setError(transactionEditDialog.getString(R.string.you_must_enter_a_title));
            errorCount = 1;
        } else {
            errorCount = 0;
        }
        // Only title and amount are required, so an empty category or account still saves.
        if (transactionEditDialog.amountInput.getText().toString().trim().equals("")) {
            transactionEditDialog.amountLayout.setErrorEnabled(true);
            transactionEditDialog.amountLayout.setEnabled(true);
            transactionEditDialog.amountLayout.setError(transactionEditDialog.getString(R.string.you_must_enter_an_amount));
            errorCount++;
        }
        if (errorCount > 0) {
            Toast.makeText(transactionEditDialog.getActivity(), transactionEditDialog.getString(R.string.you_have_invalid_inputs), Toast.LENGTH_LONG).show();
            valid = false;
        }
        if (valid) {
            Bundle bundle = new Bundle();
            bundle.putString("title", transactionEditDialog.titleInput.getText().toString().trim());
            bundle.putString("category", transactionEditDialog.categoryInput.getText().toString().trim());
            bundle.putString("account", transactionEditDialog.accountInput.getText().toString().trim());
            // The payer field is stored under "payer" and copied to the row's payer, not its
            // payee.
            bundle.putString("payer", transactionEditDialog.payerInput.getText().toString().trim());
            bundle.putString("label", transactionEditDialog.labelInput.getText().toString().trim());
            bundle.putInt("position", transactionEditDialog.position);
            bundle.putLong("date", transactionEditDialog.calendar.getTimeInMillis());
            // The amount is stored with the sign as typed, so 25 saves as 25.0, unlike the entry
            // dialog, which negates it.
            bundle.putDouble("value", ValueUtils.toDoubleOrZero(transactionEditDialog.amountInput.getText().toString().trim()));
            ImportedRow importContext = transactionEditDialog.importContext;
            // With no import context, validation still runs and the dialog closes, but no row
            // changes.
            if (importContext != null) {
                TransactionRow transactionRow = (TransactionRow) importContext.row;
                transactionRow.title = bundle.getString("title");
                transactionRow.category = bundle.getString("category");
                transactionRow.account = bundle.getString("account");
                transactionRow.payer = bundle.getString("payer");
                transactionRow.label = bundle.getString("label");
                transactionRow.transactionDate = bundle.getLong("date");
                transactionRow.amount = bundle.getDouble("value");
                int i = bundle.getInt("position");
                CSVEditActivity csvEditActivity = (CSVEditActivity) importContext.activity;
                // position must index an existing item; the changed row is set back there and only
                // that item is redrawn.
                csvEditActivity.adapter.items.set(i, transactionRow);
                csvEditActivity.adapter.notifyItemChanged(i);
            }
            // The dialog closes only when the input is valid, so a failed check leaves it open
            // with its errors shown.
            transactionEditDialog.getDialog().cancel();
        }
    }
}
