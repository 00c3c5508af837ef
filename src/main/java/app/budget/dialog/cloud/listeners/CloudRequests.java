/*
 * Builds the JSON body from the dialog's stored email and string resources, shows the progress
 * dialog, then passes the body as text to the dialog's VerifyUserTask.
 */
package app.budget.dialog.cloud.listeners;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;
import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The cloud export dialog's request for a verification code (its email step and resend button). */
final class CloudRequests {
    private CloudRequests() {
    }

    static void requestCode(DLExportToCloud dialog) {
        try {
            JSONObject request = new JSONObject();
            request.put("email", dialog.userEmail);
            request.put("subject", dialog.getString(R.string.subject));
            request.put("from", "iSaveMoney");
            request.put("lang", dialog.getString(R.string.lang_id));
            // The dialog is shown only after every put has succeeded, so a JSONException leaves
            // the progress dialog hidden and starts no task.
            dialog.progressDialog.show();
            dialog.new VerifyUserTask(null).execute(request.toString());
        } catch (JSONException e) {
        }
    }
}
