package results;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

/**
 * The rows that the CSV or QIF import read (its "transactions" extra): opened in CSVEditActivity
 * to be checked and saved. Any result other than OK opens nothing. kind is the caller's (5: the
 * main screen's import).
 */
public final class ImportResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Activity activity;
    public final int kind;

    public ImportResultCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        Intent intent = new Intent(activity, CSVEditActivity.class);
        intent.putExtras(result.getData());
        activity.startActivity(intent);
    }
}
