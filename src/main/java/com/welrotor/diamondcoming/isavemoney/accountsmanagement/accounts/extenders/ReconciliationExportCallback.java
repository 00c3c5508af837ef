package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.welrotor.diamondcoming.isavemoney.R;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The reconciliation's CSV export, once a file is chosen: the reconciliation's name, dates,
 * account and statement, and the checked and remaining counts and sums as shown, one per line;
 * then a toast. A null Uri means nothing was chosen and nothing happens. Was
 * bluetooth.connect.CallbackDispatcher's onActivityResult (kind 9), which gathered these values.
 */
final class ReconciliationExportCallback implements ActivityResultCallback<Uri> {
    public final CompleteReconciliationActivity activity;

    ReconciliationExportCallback(final CompleteReconciliationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(final Uri url) {
        if (url == null) {
            return;
        }
        String[] lines = {
                activity.reconciliationName.getText().toString(),
                activity.operationDateButton.getText().toString(),
                activity.startDateButton.getText().toString() + "," + activity.endDateButton.getText().toString(),
                activity.getString(R.string.export_account_name).replace("[xxaccnamexx]", activity.reconciliationLoader.account.name),
                activity.getString(R.string.export_statement_name).replace("[xxstmtnamexx]", activity.statement.statementNumber),
                activity.checkedCountText.getText() + "," + activity.checkedAmountText.getText(),
                activity.remainingCountText.getText() + "," + activity.remainingAmountText.getText(),
        };
        try (OutputStream out = activity.getContentResolver().openOutputStream(url)) {
            out.write(String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.statement_share_success), Toast.LENGTH_SHORT).show();
    }
}
