/*
 * Runs a two-step email verification before exporting data to the cloud. onCreateDialog builds an
 * AlertDialog from a layout holding an email step and a code step, and hands this fragment to a
 * separate listener class for each button. VerifyUserTask posts to the verification endpoint and,
 * on success, swaps the email step for the code step. ImportDataTask posts to the import endpoint
 * and, on success, reports to positiveListener and cancels the dialog. Both tasks dismiss the
 * shared progressDialog and show server errors on the matching input layout.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.base.core.callbacks.PositiveListener;
import app.budget.dialog.cloud.listeners.ExportDataClickListener;
import app.budget.dialog.cloud.listeners.InstallAppClickListener;
import app.budget.dialog.cloud.listeners.PositiveClickListener;
import app.budget.dialog.cloud.listeners.ResendCodeClickListener;
import app.logging.ErrorLogger;
import app.modules.core.ui.dialogs.ShareNegativeListener;
import app.net.HttpClient;
import shared.app.main.ui.dialog.ErrorClearer;

import org.json.JSONException;
import org.json.JSONObject;

public class DLExportToCloud extends BaseForm {

    // Layout items
    public EditText emailEdit;
    public TextInputLayout emailLayout;
    public EditText verificationCodeEdit;
    public TextInputLayout verificationCodeLayout;
    public Button positiveButton;
    public Button negativeButton;
    public Button installAppButton;
    public Button resendCodeButton;
    public Button exportDataButton;
    public Button cancelExportButton;

    public String userEmail = "";
    /**
     * Created in onCreateDialog and dismissed in each task's onPostExecute. It is not cancelable,
     * so the user cannot close it while a request is pending.
     */
    public ProgressDialog progressDialog;

    /**
     * The email entry step, hidden by VerifyUserTask once the server accepts the email.
     */
    public LinearLayout emailVerificationLayout;
    /**
     * The code entry step, shown by VerifyUserTask in place of the email step.
     */
    public LinearLayout requestCodeLayout;

    // Dialog and events
    public AlertDialog.Builder dialogBuilder;
    /**
     * Receives the import result; it must be set through setPositiveListener before an import can
     * succeed, because ImportDataTask calls it directly.
     */
    public PositiveListener positiveListener;


    public static DLExportToCloud newInstance(Bundle args) {
        DLExportToCloud fragment = new DLExportToCloud();
        fragment.setArguments(args);
        return fragment;
    }


    // Required empty public constructor
    public DLExportToCloud() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Parent view
        @SuppressLint("InflateParams") LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_export_to_cloud, null);
        // Get controllers
        emailEdit = dialogLayout.findViewById(R.id.email_edit);
        emailLayout = dialogLayout.findViewById(R.id.email_layout);
        installAppButton = dialogLayout.findViewById(R.id.install_app);
        negativeButton = dialogLayout.findViewById(R.id.negativeButton);
        positiveButton = dialogLayout.findViewById(R.id.positiveButton);
        verificationCodeEdit = dialogLayout.findViewById(R.id.verification_code);
        verificationCodeLayout = dialogLayout.findViewById(R.id.verification_code_layout);
        resendCodeButton = dialogLayout.findViewById(R.id.resend_code);
        cancelExportButton = dialogLayout.findViewById(R.id.cancelExport);
        exportDataButton = dialogLayout.findViewById(R.id.exportData);

        emailVerificationLayout = dialogLayout.findViewById(R.id.email_for_verification);
        requestCodeLayout = dialogLayout.findViewById(R.id.request_verification_code);

        dialogBuilder.setView(dialogLayout);

        // Add listeners
        emailEdit.addTextChangedListener(new ErrorClearer(emailLayout));
        verificationCodeEdit.addTextChangedListener(new ErrorClearer(verificationCodeLayout));
        resendCodeButton.setOnClickListener(new ResendCodeClickListener(this));
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        exportDataButton.setOnClickListener(new ExportDataClickListener(this));
        negativeButton.setOnClickListener(new ShareNegativeListener(this));
        // The negative button and the cancel-export button are given the same handler type.
        cancelExportButton.setOnClickListener(new ShareNegativeListener(this));
        installAppButton.setOnClickListener(new InstallAppClickListener(this));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.storage_option_wait));

        return dialogBuilder.create();
    }


    public void setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }


    /**
     * Background task that posts its first argument to the verification endpoint and updates the
     * form from the JSON reply on the main thread.
     */
    public class VerifyUserTask extends AsyncTask<String, Void, String[]> {
        public VerifyUserTask(TextWatcher callback) {

        }

        @Override
        protected String[] doInBackground(String... urls) {
            // Slot 0 keeps the request body as sent and slot 1 the response body, which stays null
            // if HttpClient.post returns null.
            String[] returnedInfo = new String[2];
            returnedInfo[0] = urls[0];
            returnedInfo[1] = null;
            returnedInfo[1] = HttpClient.post("https://functions.example/verifyUser", urls[0]);
            return returnedInfo;
        }

        @Override
        protected void onPostExecute(String[] returnedInfo) {

            // Dismissed before the reply is read, so the spinner closes on success and on failure
            // alike.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null response is treated as a load failure and shown as a toast without touching
            // the form.
            if (returnedInfo[1] == null) {
                Toast.makeText(context, getString(R.string.faqs_loadError), Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The code is mailed to the user and checked by the server, so none is kept here
                    JSONObject jsonObj = new JSONObject(returnedInfo[1]);
                    // Success needs a "status" that is present and true. {"status":true} swaps the
                    // steps, while {"status":false,"message":"..."} or a reply without a status
                    // goes to the error branch.
                    if ((!jsonObj.isNull("status")) && jsonObj.getBoolean("status")) {
                        emailVerificationLayout.setVisibility(View.GONE);
                        requestCodeLayout.setVisibility(View.VISIBLE);

                    } else {
                        if (!jsonObj.isNull("message")) {
                            // A server message is shown under the email field; with no message, a
                            // generic validation error string is used instead.
                            emailLayout.setError(jsonObj.getString("message"));
                        } else {
                            String errorMessage = requireContext().getString(R.string.export_to_cloud_validation_error);
                            emailLayout.setError(errorMessage);
                        }
                    }


                } catch (JSONException e) {
                    // Malformed JSON is logged and shown to the user with the same toast as a
                    // failed request.
                    ErrorLogger.log(e);
                    Toast.makeText(context, getString(R.string.faqs_loadError), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Background task that posts its first argument to the import endpoint. On the main thread it
     * either reports success to positiveListener or shows the error under the code field.
     */
    public class ImportDataTask extends AsyncTask<String, Void, String[]> {
        public ImportDataTask(TextWatcher callback) {
        }

        @Override
        protected String[] doInBackground(String... urls) {
            String[] returnedInfo = new String[2];
            returnedInfo[0] = urls[0];
            returnedInfo[1] = null;
            returnedInfo[1] = HttpClient.post("https://functions.example/importData", urls[0]);
            return returnedInfo;
        }

        @Override
        protected void onPostExecute(String[] returnedInfo) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            try {
                Log.v("ResponseBack", returnedInfo[1]);
                JSONObject jsonObj = new JSONObject(returnedInfo[1]);
                // For example {"status":true} passes a Bundle with status true to onPositive and
                // then closes this dialog; any other reply keeps it open with an error on the code
                // layout.
                if ((!jsonObj.isNull("status")) && jsonObj.getBoolean("status")) {
                    Log.v("ResponseBack", "Status ok");
                    Bundle callbackData = new Bundle();
                    callbackData.putBoolean("status", jsonObj.getBoolean("status"));
                    positiveListener.onPositive(callbackData);

                    // getDialog is checked because the fragment may no longer have a dialog when
                    // the reply arrives.
                    if (getDialog() != null) {
                        getDialog().cancel();
                    }
                } else {
                    if (!jsonObj.isNull("message")) {

                        Log.v("ResponseBack", "Message: " + jsonObj.getString("message"));
                        verificationCodeLayout.setError(jsonObj.getString("message"));
                    } else {
                        String errorMessage = requireContext().getString(R.string.export_to_cloud_validation_error);
                        Log.v("ResponseBack", "Error: " + errorMessage);
                        verificationCodeLayout.setError(errorMessage);
                    }
                }
            } catch (JSONException e) {
                // JSON errors and any other exception both cancel the dialog and go to
                // ErrorLogger.report, whereas VerifyUserTask keeps its dialog open and shows a
                // toast.
                Log.v("ResponseBack-exception", e.getMessage());
                if (getDialog() != null) {
                    getDialog().cancel();
                }
                ErrorLogger.report(e);
            } catch (Exception ex) {
                Log.v("ResponseBack-exception", ex.getMessage());
                if (getDialog() != null) {
                    getDialog().cancel();
                }
                ErrorLogger.report(ex);
            }
        }
    }
}
