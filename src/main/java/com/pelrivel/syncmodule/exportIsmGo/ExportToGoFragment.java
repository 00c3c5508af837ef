/*
 * Runs a two-step export screen inside a fragment. The user enters an email, the verifyUser
 * request checks it, and on success the view swaps to a code panel from which the importData
 * request is sent. onCreateView binds the widgets and creates the preferences; onViewCreated must
 * come after it, because it attaches listener objects to those widgets and builds the spinner
 * dialog. Each request runs in an AsyncTask whose onPostExecute, on the UI thread, dismisses the
 * dialog and reads a JSON reply with optional status and message fields. A successful export shows
 * a confirmation and records the pref_exporter_to_go flag.
 */
package com.pelrivel.syncmodule.exportIsmGo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

import shared.core.common.logging.ErrorLogger;
import shared.core.data.prefs.AppPreferences;
import shared.core.remote.http.HttpClient;
import shared.core.sync.export.ExportConfirmNegativeListener;
import shared.core.sync.export.ExportConfirmPositiveListener;
import shared.core.sync.export.FragmentCancelExportListener;
import shared.core.sync.export.FragmentCodeWatcher;
import shared.core.sync.export.FragmentEmailWatcher;
import shared.core.sync.export.FragmentExportListener;
import shared.core.sync.export.FragmentInstallAppListener;
import shared.core.sync.export.FragmentNegativeListener;
import shared.core.sync.export.FragmentResendCodeListener;
import shared.core.sync.export.FragmentVerifyListener;

import v.b.c.j;

public class ExportToGoFragment extends BaseFragment {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Returned unchanged by getFragmentTag.
     */
    public String tag = "ExportToGoFragment";
    public EditText emailEdit;
    public TextInputLayout verificationCodeLayout;
    public EditText verificationCodeEdit;
    public Button resendCodeButton;
    public Button positiveButton;
    public Button negativeButton;
    public Button exportDataButton;
    public Button cancelExportButton;
    public Button installAppButton;
    public View rootView;
    public LinearLayout emailForVerificationLayout;
    public LinearLayout requestVerificationCodeLayout;
    public ProgressDialog progressDialog;
    public AppPreferences preferences;
    public String pendingEmail = "";

    /**
     * Called from ExportRequestTask only after the reply's status read true, so that path always
     * takes the success branch. A false argument gives a long validation-error toast instead.
     * Relies on preferences having been created in onCreateView.
     */
    public static void handleExportResult(ExportToGoFragment fragment, boolean success) {
        if (success) {
            // Fills the builder with the confirm title and body strings and two confirm listeners,
            // each given this fragment, then shows what builder.a() returns.
            j.a builder = new j.a(fragment.activity);
            builder.a.d = fragment.getString(R.string.export_confirm_title);
            builder.a.f = fragment.getString(R.string.export_confirm_body);
            builder.c(fragment.getString(R.string.export_confirm_positive), new ExportConfirmPositiveListener(fragment));
            builder.b(fragment.getString(R.string.export_confirm_negative), new ExportConfirmNegativeListener(fragment));
            builder.a().show();
            AppPreferences preferences = fragment.preferences;
            // The flag is committed before dataChanged is called, so it is already stored when
            // that notice is sent.
            preferences.editor.putBoolean("pref_exporter_to_go", true);
            preferences.editor.commit();
            preferences.backupManager.dataChanged();
        } else {
            Toast.makeText(fragment.context, fragment.getString(R.string.export_to_cloud_validation_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getFragmentTag() {
        return tag;
    }

    /**
     * Re-enables the field before setting the error so the user can edit the value again; used for
     * server rejections on both the email and the code field.
     */
    public void showFieldError(EditText editText, String disc) {
        editText.setEnabled(true);
        editText.setError(disc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here so it exists before any listener attached in onViewCreated can fire.
        preferences = new AppPreferences(context);

        titleBar.setMenuItems(new int[0]);

        titleBar.setTitle(getString(R.string.export_to_cloud_title), false);

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // container itself.
        rootView = inflater.inflate(R.layout.dialog_export_to_cloud, container, false);
        emailEdit = rootView.findViewById(R.id.email_edit);
        installAppButton = rootView.findViewById(R.id.install_app);
        negativeButton = rootView.findViewById(R.id.negativeButton);
        positiveButton = rootView.findViewById(R.id.positiveButton);
        verificationCodeEdit = rootView.findViewById(R.id.verification_code);
        verificationCodeLayout = rootView.findViewById(R.id.verification_code_layout);
        resendCodeButton = rootView.findViewById(R.id.resend_code);
        cancelExportButton = rootView.findViewById(R.id.cancelExport);
        exportDataButton = rootView.findViewById(R.id.exportData);
        // These two panels are the two steps: VerifyUserTask hides the email panel and shows the
        // code panel once the email is accepted.
        emailForVerificationLayout = rootView.findViewById(R.id.email_for_verification);
        requestVerificationCodeLayout = rootView.findViewById(R.id.request_verification_code);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        /* Create listeners */
        emailEdit.addTextChangedListener(new FragmentEmailWatcher(this));

        verificationCodeEdit.addTextChangedListener(new FragmentCodeWatcher(this));

        resendCodeButton.setOnClickListener(new FragmentResendCodeListener(this));

        // Next button pressed
        positiveButton.setOnClickListener(new FragmentVerifyListener(this));

        exportDataButton.setOnClickListener(new FragmentExportListener(this));

        negativeButton.setOnClickListener(new FragmentNegativeListener(this));

        cancelExportButton.setOnClickListener(new FragmentCancelExportListener(this));

        installAppButton.setOnClickListener(new FragmentInstallAppListener(this));

        // Create progress dialog
        progressDialog = new ProgressDialog(getContext());
        // Spinner style shows no progress value. Not cancelable, so back presses cannot close it;
        // it stays until a task's onPostExecute dismisses it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getLocalizedString(R.string.storage_option_wait));

    }

    /**
     * Sends the export request. params[0] goes with the endpoint URL to sendRequest; result[0]
     * echoes it and result[1] holds the reply text.
     */
    public class ExportRequestTask extends AsyncTask<String, Void, String[]> {
        @Override
        public String[] doInBackground(String... params) {
            String[] result = new String[2];
            result[0] = params[0];

            String url = "https://api.backend.example/importData";

            HttpClient client = new HttpClient();
            result[1] = client.sendRequest(url, params[0]);

            return result;
        }

        @Override
        public void onPostExecute(String[] result) {
            // Dismissed before parsing so the spinner goes away on every outcome, including the
            // exception paths below.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A reply that is not a JSON object, or a status that is not a boolean, lands in the
            // JSONException catch with a data format toast. Any other exception in the block gets
            // the plain unknown-error toast. Both are logged.
            try {
                Log.v("ResponseBack", result[1]);
                JSONObject response = new JSONObject(result[1]);

                // isNull is true for an absent key or a JSON null, so getBoolean runs only when
                // status has a value. For example, {"status":false,"message":"Bad code"} skips to
                // the message branch and shows Bad code on the code field.
                if (!response.isNull("status") && response.getBoolean("status")) {
                    Log.v("ResponseBack", "Status ok");

                    Bundle bundle = new Bundle();

                    // status was just read as true, so this always reaches the success branch of
                    // handleExportResult.
                    handleExportResult(ExportToGoFragment.this, response.getBoolean("status"));

                } else if (!response.isNull("message")) {
                    Log.v("ResponseBack", "Message: " + response.getString("message"));
                    // The server's message is shown unchanged as the code field's error.
                    showFieldError(verificationCodeEdit, response.getString("message"));
                } else {
                    Log.v("ResponseBack", "Error: " + context.getString(R.string.export_to_cloud_validation_error));
                    showFieldError(verificationCodeEdit, context.getString(R.string.export_to_cloud_validation_error));
                }
            } catch (JSONException e) {
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(context, getString(R.string.unknownError) + ": data format", Toast.LENGTH_LONG).show();
                ErrorLogger.logException(e);
            } catch (Exception e) {
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(context, getString(R.string.unknownError), Toast.LENGTH_LONG).show();
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Checks the entered email with the verifyUser endpoint, using the same parameter and result
     * layout as ExportRequestTask.
     */
    public class VerifyUserTask extends AsyncTask<String, Void, String[]> {
        @Override
        public String[] doInBackground(String... params) {
            String[] result = new String[2];
            result[0] = params[0];

            String url = "https://api.backend.example/verifyUser";

            HttpClient client = new HttpClient();
            result[1] = client.sendRequest(url, params[0]);

            return result;
        }

        @Override
        public void onPostExecute(String[] result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A null reply is treated as a failed load and is not parsed, so the JSONObject
            // constructor never sees null.
            if (result[1] == null) {
                Toast.makeText(context,
                        getLocalizedString(R.string.faqs_loadError),
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                try {
                    JSONObject response = new JSONObject(result[1]);

                    // Acceptance moves the user to the code step by hiding the email panel,
                    // showing the code panel and retitling the bar. The email itself is not stored
                    // here.
                    if (!response.isNull("status") && response.getBoolean("status")) {

                        emailForVerificationLayout.setVisibility(View.GONE);
                        requestVerificationCodeLayout.setVisibility(View.VISIBLE);

                        titleBar.setTitle(getString(R.string.export_to_cloud_verification), false);

                    } else if (!response.isNull("message")) {
                        // A rejection with a message shows that message on the email field;
                        // without one, the generic validation error is shown.
                        showFieldError(emailEdit, response.getString("message"));
                    } else {
                        showFieldError(emailEdit, context.getString(R.string.export_to_cloud_validation_error));
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, getString(R.string.unknownError) + ": data format", Toast.LENGTH_LONG).show();
                    ErrorLogger.logException(e);
                    Log.v("jsonTrace", e.getMessage());
                }
            }
        }
    }

}
