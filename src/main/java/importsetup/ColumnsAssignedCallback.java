package importsetup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.importcsv.CsvParseTask;
import app.util.AppUtils;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

import csvimport.ImportActivityHolder;

/**
 * The columns assigned to the CSV file: parses its rows from the start line to the end line into
 * transactions. Any result other than OK starts nothing.
 */
public final class ColumnsAssignedCallback implements ActivityResultCallback<ActivityResult> {
    public final ImportCSVActivity activity;

    public ColumnsAssignedCallback(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != -1) {
            return;
        }
        Intent intent = result.getData();
        Uri fileUri = Uri.parse(intent.getStringExtra("fileName"));

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(2132018499));
        dialog.setProgressStyle(0);
        dialog.setIndeterminate(false);
        // The dialog can't be dismissed while parsing runs.
        dialog.setCancelable(false);
        activity.progressDialog = dialog;
        dialog.show();

        char separator = AppUtils.separatorChar(activity.prefsHolder.preferences.getInt("pref_import_separator_index", 1));
        CsvParseTask task = new CsvParseTask();
        // A column extra that is absent reads as 10000 (no such column).
        task.dateColumn = intent.getIntExtra("mDateColunm", 10000);
        task.payeeColumn = intent.getIntExtra("mDescriptionColunm", 10000);
        task.incomeColumn = intent.getIntExtra("mWithdrawalsColunm", 10000);
        task.expenseColumn = intent.getIntExtra("mDepositsColunm", 10000);
        task.noteColumn = intent.getIntExtra("mCategoriesColunm", 10000);
        task.tagColumn = intent.getIntExtra("mSubCategoriesColunm", 10000);
        task.amountColumn = intent.getIntExtra("mWithdrawalsDepositsColunm", 10000);
        task.accountColumn = intent.getIntExtra("mAccountsColumn", 10000);
        task.categoryColumn = intent.getIntExtra("mPayeesColumn", 10000);
        task.subcategoryColumn = intent.getIntExtra("mPayersColumn", 10000);
        task.memoColumn = intent.getIntExtra("mLabelsColumn", 10000);
        task.fileUri = fileUri;
        // Start and end lines go as the fields' text, unparsed.
        task.startLine = activity.firstEditText.getText().toString();
        task.endLine = activity.secondEditText.getText().toString();
        task.reader = activity.openCsvReader(fileUri, separator);
        task.settings = activity.prefsHolder;
        task.activityHolder = new ImportActivityHolder(activity);
        task.execute(new Void[0]);
    }
}
