/*
 * Runs an export flow through two panels of one layout, the email panel and then the
 * verification-code panel. Text watchers and click listeners, each given this fragment, drive the
 * flow. VerifyUserTask posts a request body and, on a true status, hides the email panel, shows
 * the code panel and retitles the screen. ImportDataTask posts its request body and, on a true
 * status, calls confirmExport. Both tasks do the network call off the main thread and handle the
 * reply in onPostExecute, dismissing the shared progressDialog first; failures appear as errors on
 * the matching TextInputLayout or as toasts.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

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

import c.b.k.j_2;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;

import shared.money.screens.supports.listeners.ConfirmDialogListener;
import shared.money.screens.supports.listeners.CancelDialogListener;
import shared.money.screens.supports.listeners.CancelClickListener;
import shared.money.screens.supports.listeners.EmailTextWatcher;
import shared.money.screens.supports.listeners.ExportClickListener;
import shared.money.screens.supports.listeners.InstallClickListener;
import shared.money.screens.supports.listeners.NegativeClickListener;
import shared.money.screens.supports.listeners.PositiveClickListener;
import shared.money.screens.supports.listeners.ResendCodeClickListener;
import shared.money.screens.supports.listeners.VerificationCodeTextWatcher;

import shared.crash.reporting.CrashReporter;
import shared.modules.data.preferences.AppPreferences;
import shared.modules.network.http.ApiClient;
import app.shared.view.helper.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportToGoFragment extends BaseFragment {

    /**
     * Created in onViewCreated; both tasks null-check it before dismissing it.
     */
    public ProgressDialog progressDialog;
    public AppPreferences preferences;
    public String tagText = "ExportToGoFragment";
    public LinearLayout emailForVerificationLayout, requestVerificationLayout;
    public String emailAddress = "";
    public EditText emailEdit, verificationCodeEdit;
    public TextInputLayout emailLayout, verificationCodeLayout;
    public Button installButton, negativeButton, positiveButton, resendCodeButton, exportButton, cancelExportButton;
    public View rootView;

    public ExportToGoFragment() {
        // Required empty public constructor
    }

    public static ExportToGoFragment newInstance() {
        return new ExportToGoFragment();
    }

    @Override
    public String getTagText() {
        return tagText;
    }

    @Override
    public boolean onBackPressed() {
        Log.v("iSaveMoney", "Export to iSaveMoney go ");
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        preferences = new AppPreferences(getAppContext());

        // No option buttons are passed to the host, and the title is set to the export heading.
        hostActivityInterface.setOptionButtons(new int[]{});
        hostActivityInterface.setTitleForFragment(getStr(R.string.export_to_cloud_title), false);

        // Both panels live in this layout; the lookups below bind them so the task callbacks can
        // toggle their visibility.
        rootView = inflater.inflate(R.layout.dialog_export_to_cloud, container, false);

        emailEdit = rootView.findViewById(R.id.email_edit);
        emailLayout = rootView.findViewById(R.id.email_layout);
        installButton = rootView.findViewById(R.id.install_app);
        negativeButton = rootView.findViewById(R.id.negativeButton);
        positiveButton = rootView.findViewById(R.id.positiveButton);

        verificationCodeEdit = rootView.findViewById(R.id.verification_code);
        verificationCodeLayout = rootView.findViewById(R.id.verification_code_layout);
        resendCodeButton = rootView.findViewById(R.id.resend_code);
        cancelExportButton = rootView.findViewById(R.id.cancelExport);
        exportButton = rootView.findViewById(R.id.exportData);
        emailForVerificationLayout =  rootView.findViewById(R.id.email_for_verification);
        requestVerificationLayout =  rootView.findViewById(R.id.request_verification_code);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Each listener receives the fragment, so it can reach the fragment's public fields and
        // its invalidate helpers.
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));
        verificationCodeEdit.addTextChangedListener(new VerificationCodeTextWatcher(this));
        resendCodeButton.setOnClickListener(new ResendCodeClickListener(this));
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        exportButton.setOnClickListener(new ExportClickListener(this));
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        cancelExportButton.setOnClickListener(new CancelClickListener(this));
        installButton.setOnClickListener(new InstallClickListener(this));

        // Not cancelable, so once shown it stays until a task's onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.storage_option_wait));
    }

    /**
     * Sends strings[0] as the request body and returns it paired with the reply: result[0] is the
     * request and result[1] is the response, or null.
     */
    public class VerifyUserTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... strings) {

            String[] result = {strings[0], null};
            String apiUrl = "https://us-central1-isavemoney-1214.cloudfunctions.net/verifyUser";

            ApiClient apiClient = new ApiClient();
            // ApiClient.post runs on the AsyncTask background thread; a null return is treated in
            // onPostExecute as a load failure.
            result[1] = apiClient.post(apiUrl, strings[0]);

            return result;
        }

        protected void onPostExecute(String[] result) {

            if (null != progressDialog) {
                progressDialog.dismiss();
            }

            if(result[1] == null) {
                Toast.makeText(getAppContext(), getString(R.string.faqs_loadError), Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(result[1]);
                    // Only a present, true status advances to the code panel. Otherwise a present
                    // message becomes the email field's error, and anything else shows the generic
                    // validation error.
                    if(!jsonObject.isNull("status") && jsonObject.getBoolean("status")) {
                        emailForVerificationLayout.setVisibility(View.GONE);
                        requestVerificationLayout.setVisibility(View.VISIBLE);

                        hostActivityInterface.setTitleForFragment(getStr(R.string.export_to_cloud_verification), false);
                    }
                    else if(!jsonObject.isNull("message")) {
                        invalidateWithMessage(emailLayout, jsonObject.getString("message"));
                    }
                    else {
                        invalidateWithMessage(emailLayout, getAppContext().getString(R.string.export_to_cloud_validation_error));
                    }
                }
                catch (JSONException e) {
                    // A reply that is not valid JSON is logged and shown as an unknown error with
                    // a data-format suffix.
                    ViewHelper.logError(e, "jsonTrace");
                    Toast.makeText(getAppContext(), getStr(R.string.unknownError)+": data format", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    public class ImportDataTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... strings) {

            String[] result = {strings[0], null};
            String apiUrl = "https://us-central1-isavemoney-1214.cloudfunctions.net/importData";

            ApiClient apiClient = new ApiClient();
            result[1] = apiClient.post(apiUrl, strings[0]);

            return result;
        }

        protected void onPostExecute(String[] result) {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }

            // The reply is parsed directly. JSON errors and any other exception both end in a
            // toast and a crash report, with a plain unknown-error text for the latter.
            try {
                Log.v("ResponseBack", result[1]);
                JSONObject jsonObject = new JSONObject(result[1]);
                if(!jsonObject.isNull("status") && jsonObject.getBoolean("status")) {
                    Log.v("ResponseBack", "Status ok");
                    Bundle b = new Bundle();
                    // success is true here because the branch above already checked status.
                    boolean success = jsonObject.getBoolean("status");
                    confirmExport(success);
                }
                else if(!jsonObject.isNull("message")) {
                    Log.v("ResponseBack", "Message: " + jsonObject.getString("message"));
                    // Errors attach to verificationCodeLayout, since the code panel is the one
                    // showing at this step.
                    invalidateWithMessage(verificationCodeLayout, jsonObject.getString("message"));
                }
                else {
                    Log.v("ResponseBack", "Error: " + getAppContext().getString(R.string.export_to_cloud_validation_error));
                    invalidateWithMessage(verificationCodeLayout, getAppContext().getString(R.string.export_to_cloud_validation_error));
                }
            }
            catch (JSONException ex) {
                Log.v("ResponseBack-exception", ex.getMessage());

                Toast.makeText(getAppContext(), getStr(R.string.unknownError)+": data format", Toast.LENGTH_LONG).show();

                CrashReporter.report(ex);
            }
            catch (Exception ex) {
                Log.v("ResponseBack-exception", ex.getMessage());

                Toast.makeText(getAppContext(), getStr(R.string.unknownError), Toast.LENGTH_LONG).show();

                CrashReporter.report(ex);
            }
        }
    }

    /**
     * On success, passes the confirm title, body and button strings, with ConfirmDialogListener
     * and CancelDialogListener, to j_2.a and then records pref_exporter_to_go; otherwise it shows
     * the validation-error toast. ImportDataTask calls it only with true.
     */
    public void confirmExport(boolean isSuccess) {
        if(isSuccess)
        {
            j_2.a builder = new j_2.a(getAppActivity());
            builder.a.f = getStr(R.string.export_confirm_title);
            builder.a.h = getStr(R.string.export_confirm_body);
            builder.d(getStr(R.string.export_confirm_positive), new ConfirmDialogListener(this));
            builder.b(getStr(R.string.export_confirm_negative), new CancelDialogListener(this));
            builder.a().show();

            // remember that the data was exported and schedule a backup
            preferences.editor.putBoolean("pref_exporter_to_go", true);
            // commit writes the flag synchronously before dataChanged asks the backup manager to
            // back up the changed data.
            preferences.editor.commit();
            preferences.backupManager.dataChanged();
        }
        else {
            Toast.makeText(getAppContext(), getStr(R.string.export_to_cloud_validation_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The three invalidate helpers each re-enable the layout and set its error text, differing
     * only in the message: invalid email, required, or the given text.
     */
    public void invalidateEmail(TextInputLayout errorDesc) {
        errorDesc.setEnabled(true);
        errorDesc.setError(getString(R.string.invalid_email));
    }

    public void invalidateField(TextInputLayout errorDesc) {
        errorDesc.setEnabled(true);
        errorDesc.setError(getString(R.string.required));
    }

    public void invalidateWithMessage(TextInputLayout labelInputLayout, String message) {
        labelInputLayout.setEnabled(true);
        labelInputLayout.setError(message);
    }
}
