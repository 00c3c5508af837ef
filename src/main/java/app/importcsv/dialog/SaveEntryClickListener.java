/*
 * Validates the entry edit dialog. When title, category and amount are all non-blank, it writes
 * the fields into the imported row, refreshes that row in the activity's adapter and closes the
 * dialog. Each failed field gets an inline error, one toast covers them all, and fields that pass
 * have their error turned off. The values pass through a Bundle that uses the same keys
 * EditEntryDialog reads, and the sign of the amount is flipped on the way back.
 */
package app.importcsv.dialog;



import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.backup2.NamedId;
import app.model.json.TransactionRow;
import app.util.ValueUtils;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

public final class SaveEntryClickListener implements View.OnClickListener {
    public final EditEntryDialog dialog;

    public SaveEntryClickListener(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int errorCount;
        EditEntryDialog editEntryDialog = this.dialog;
        // A field counts as empty when it is empty after trimming; this title check starts
        // errorCount at 1 or 0.
        boolean titleEmpty = editEntryDialog.titleInput.getText().toString().trim().equals("");
        boolean valid = true;
        if (titleEmpty) {
            editEntryDialog.titleLayout.setErrorEnabled(true);
            editEntryDialog.titleLayout.setEnabled(true);
            editEntryDialog.titleLayout.setError(editEntryDialog.getString(R.string.you_must_enter_a_title));
            errorCount = 1;
        } else {
            editEntryDialog.titleLayout.setErrorEnabled(false);
            errorCount = 0;
        }
        // Category is required here, unlike in the transaction dialog's save check.
        if (editEntryDialog.categoryInput.getText().toString().trim().equals("")) {
            editEntryDialog.categoryLayout.setErrorEnabled(true);
            editEntryDialog.categoryLayout.setEnabled(true);
            editEntryDialog.categoryLayout.setError(editEntryDialog.getString(R.string.you_must_enter_a_category));
            errorCount++;
        } else {
            editEntryDialog.categoryLayout.setErrorEnabled(false);
        }
        if (editEntryDialog.amountInput.getText().toString().trim().equals("")) {
            editEntryDialog.amountLayout.setErrorEnabled(true);
            editEntryDialog.amountLayout.setEnabled(true);
            editEntryDialog.amountLayout.setError(editEntryDialog.getString(R.string.you_must_enter_an_amount));
            errorCount++;
        } else {
            editEntryDialog.amountLayout.setErrorEnabled(false);
        }
        // With two fields missing, errorCount is 2, yet only one toast appears and nothing is
        // saved.
        if (errorCount > 0) {
            Toast.makeText(editEntryDialog.getActivity(), editEntryDialog.getString(R.string.you_have_invalid_inputs), Toast.LENGTH_LONG).show();
            valid = false;
        }
        if (valid) {
            Bundle bundle = new Bundle();
            bundle.putString("title", editEntryDialog.titleInput.getText().toString().trim());
            bundle.putString("category", editEntryDialog.categoryInput.getText().toString().trim());
            bundle.putString("subCategory", editEntryDialog.subCategoryInput.getText().toString().trim());
            bundle.putString("account", editEntryDialog.accountInput.getText().toString().trim());
            bundle.putString("payee", editEntryDialog.payeeInput.getText().toString().trim());
            bundle.putString("label", editEntryDialog.labelInput.getText().toString().trim());
            bundle.putInt("position", editEntryDialog.position);
            bundle.putLong("date", editEntryDialog.calendar.getTimeInMillis());
            // The typed amount is negated before it is stored, so entering 25 saves -25.0, which
            // matches the negation applied when the dialog loaded the row.
            bundle.putDouble("value", -1.0d * ValueUtils.toDoubleOrZero(editEntryDialog.amountInput.getText().toString().trim()));
            ImportedRow holder = editEntryDialog.entryHolder;
            // Without a holder the input is only validated, and the dialog closes with nothing
            // written.
            if (holder != null) {
                // The row object is edited in place and then set back at its position, so the
                // adapter list keeps the same instance.
                TransactionRow transactionRow = (TransactionRow) holder.row;
                transactionRow.title = bundle.getString("title");
                transactionRow.category = bundle.getString("category");
                transactionRow.subCategory = bundle.getString("subCategory");
                transactionRow.account = bundle.getString("account");
                transactionRow.payee = bundle.getString("payee");
                transactionRow.label = bundle.getString("label");
                transactionRow.transactionDate = bundle.getLong("date");
                transactionRow.amount = bundle.getDouble("value");
                transactionRow.category = bundle.getString("category");
                int i = bundle.getInt("position");
                CSVEditActivity csvEditActivity = (CSVEditActivity) holder.activity;
                // position must be a valid index into adapter.items, which holds when the caller
                // passed the row's index in the arguments.
                csvEditActivity.adapter.items.set(i, transactionRow);
                csvEditActivity.adapter.notifyItemChanged(i);
                String categoryName = transactionRow.category;
                if (categoryName != null) {
                    boolean found = false;
                    for (NamedId namedId : csvEditActivity.expenseCategories) {
                        // Names are compared trimmed and case-insensitively, so "Food " matches
                        // "food", and the loop checks every entry.
                        if (namedId.name.trim().equalsIgnoreCase(categoryName.trim())) {
                            found = true;
                        }
                    }
                    // unknown categories are added to the picker list
                    if (!found) {
                        // A new name gets the id size + 1, so with four categories in the list it
                        // becomes id 5.
                        csvEditActivity.expenseCategories.add(new NamedId(categoryName, csvEditActivity.expenseCategories.size() + 1));
                    }
                }
            }
            // The dialog is closed by cancelling it, after the row has already been updated.
            editEntryDialog.getDialog().cancel();
        }
    }
}
