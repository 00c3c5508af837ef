/*
 * Runs the screen that verifies an email address and then exports data to a companion app's cloud
 * account. onCreate picks between an email-entry panel and a code-entry panel by whether a
 * verification email is already stored, and wires every input to listener classes that get this
 * activity. The two inner tasks post to the API_3 endpoints off the main thread and update the
 * same views, the shared preferences and the shared progress dialog. A successful /verifyUser
 * stores pendingEmail and switches to the code panel. A successful /importData leads to
 * onVerificationResult, which asks for confirmation and records that the export ran.
 */
package com.pelrivel.syncmodule;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import app.modules.data.settings.AppSettings;
import app.modules.network.config.NetworkSettings;
import app.modules.network.http.HttpRequestHelper;
import app.common.ui.BaseActivity;

import app.modules.sync.CancelExportClickListener;
import app.modules.sync.EmailTextWatcher;
import app.modules.sync.ExportDataClickListener;
import app.modules.sync.ExportDialogCancelListener;
import app.modules.sync.ExportDialogConfirmListener;
import app.modules.sync.Ids;
import app.modules.sync.IncorrectEmailClickListener;
import app.modules.sync.InstallAppClickListener;
import app.modules.sync.Layouts;
import app.modules.sync.NegativeButtonClickListener;
import app.modules.sync.PositiveButtonClickListener;
import app.modules.sync.ResendCodeClickListener;
import app.modules.sync.Strings;
import app.modules.sync.VerificationCodeTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportToISaveMoneyGoActivity extends BaseActivity {
    public EditText emailEdit;
    public TextInputLayout emailLayout;
    public Button installAppButton, negativeButton, positiveButton;
    public EditText verificationCodeEdit;
    public TextInputLayout verificationCodeLayout;
    public Button resendCodeButton;
    public Button cancelExportButton;
    public Button exportDataButton;
    public LinearLayout emailForVerificationLayout;
    public LinearLayout requestVerificationCodeLayout;
    public TextView displayEmailText;
    public Button incorrectEmailButton;

    /**
     * Email that VerifyUserTask saves as the verification email when the server accepts it; it
     * starts empty, so a success before anything assigns it stores an empty address.
     */
    public String pendingEmail = "";

    public AppSettings preferences;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppSettings(getApplicationContext());
        setTheme(preferences);
        // A non-empty stored account id marks the account as linked on every launch; an empty id
        // leaves the linked flag as it was.
        if (!preferences.getAccountId().equals(""))
            preferences.setAccountLinked(true);
        setContentView(Layouts.activity_export_to_isave_money_go);

        Toolbar myToolbar = findViewById(Ids.my_toolbar);
        myToolbar.setBackgroundColor(getPrimaryColor());
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(Strings.export_to_cloud_title));
        ab.setHomeButtonEnabled(true);

        emailEdit = findViewById(Ids.email_edit);
        emailLayout = findViewById(Ids.email_layout);
        installAppButton = findViewById(Ids.install_app);
        positiveButton = findViewById(Ids.positiveButton);
        negativeButton = findViewById(Ids.negativeButton);
        verificationCodeEdit = findViewById(Ids.verification_code);
        verificationCodeLayout = findViewById(Ids.verification_code_layout);
        resendCodeButton = findViewById(Ids.resend_code);


        cancelExportButton = findViewById(Ids.cancelExport);
        exportDataButton = findViewById(Ids.exportData);

        emailForVerificationLayout = findViewById(Ids.email_for_verification);
        requestVerificationCodeLayout = findViewById(Ids.request_verification_code);

        displayEmailText = findViewById(Ids.display_email);
        incorrectEmailButton = findViewById(Ids.incorrect_email);

        // An empty stored verification email means no address has been accepted yet, so the email
        // form is shown; otherwise the code panel is shown with the saved address.
        if (preferences.getVerificationEmail().equals("")) {
            emailForVerificationLayout.setVisibility(View.VISIBLE);
            requestVerificationCodeLayout.setVisibility(View.GONE);
        } else {
            emailForVerificationLayout.setVisibility(View.GONE);
            requestVerificationCodeLayout.setVisibility(View.VISIBLE);
            displayEmailText.setText(preferences.getVerificationEmail());
        }

        // Each listener gets this activity and reaches its public fields and the inner task
        // classes through it, so those members are kept public.
        incorrectEmailButton.setOnClickListener(new IncorrectEmailClickListener(this));

        emailEdit.addTextChangedListener(new EmailTextWatcher(this));

        verificationCodeEdit.addTextChangedListener(new VerificationCodeTextWatcher(this));

        resendCodeButton.setOnClickListener(new ResendCodeClickListener(this));

        positiveButton.setOnClickListener(new PositiveButtonClickListener(this));

        exportDataButton.setOnClickListener(new ExportDataClickListener(this));

        negativeButton.setOnClickListener(new NegativeButtonClickListener(this));

        cancelExportButton.setOnClickListener(new CancelExportClickListener(this));

        installAppButton.setOnClickListener(new InstallAppClickListener(this));

        // Both tasks dismiss this dialog when they finish; it is not cancelable, so the user
        // cannot close it while a request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(Strings.storage_option_wait));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the screen, and the item is still passed to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so code outside the activity can call it with the instance. A true result shows the
     * confirm dialog and then records the export flag; false only shows a validation toast and
     * saves nothing.
     */
    public static void onVerificationResult(ExportToISaveMoneyGoActivity exportToISaveMoneyGoActivity, boolean result) {
        if (result) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(exportToISaveMoneyGoActivity)
                    .setTitle(exportToISaveMoneyGoActivity.getString(Strings.export_confirm_title))
                    .setMessage(exportToISaveMoneyGoActivity.getString(Strings.export_confirm_body))
                    .setPositiveButton(exportToISaveMoneyGoActivity.getString(Strings.export_confirm_positive),
                            new ExportDialogConfirmListener(exportToISaveMoneyGoActivity))
                    .setNegativeButton(exportToISaveMoneyGoActivity.getString(Strings.export_confirm_negative),
                            new ExportDialogCancelListener(exportToISaveMoneyGoActivity));
            alertDialogBuilder.create().show();
            // The flag is written right after the dialog is shown, without waiting for the user's
            // answer, and commit writes it synchronously before the backup manager is told the
            // data changed.
            exportToISaveMoneyGoActivity.preferences.editor.putBoolean("pref_exporter_to_go", true);
            exportToISaveMoneyGoActivity.preferences.editor.commit();
            exportToISaveMoneyGoActivity.preferences.backupManager.dataChanged();
        } else {

            Toast.makeText(exportToISaveMoneyGoActivity.getApplicationContext(),
                    exportToISaveMoneyGoActivity.getString(Strings.export_to_cloud_validation_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-enables the layout before setting the error, so the message also shows on a layout that
     * was disabled.
     */
    public void showFieldError(TextInputLayout textInputLayout, String message) {
        textInputLayout.setEnabled(true);
        textInputLayout.setError(message);
    }

    @Override
    public void validateField(TextInputLayout textInputLayout) {
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
    }

    /**
     * Launches the companion app if it is installed. If that throws for any reason, for example
     * because no launch intent exists, it opens the store listing instead.
     */
    public static void openIsaveMoneyGo(ExportToISaveMoneyGoActivity exportToISaveMoneyGoActivity) {
        try {
            exportToISaveMoneyGoActivity.startActivity(
                    exportToISaveMoneyGoActivity.getPackageManager().getLaunchIntentForPackage("com.welrotor.diamondcoming.isavemoneygo")
            );
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.welrotor.diamondcoming.isavemoneygo"));
            // NO_HISTORY keeps the store page off the back stack; NEW_DOCUMENT with MULTIPLE_TASK
            // opens it in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                exportToISaveMoneyGoActivity.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // When no app handles the market scheme, the same listing is opened as a web page
                // in a browser.
                exportToISaveMoneyGoActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + "com.welrotor.diamondcoming.isavemoneygo")));
            }
        }
    }

    /**
     * Sends the email given as params[0] to /verifyUser and keeps that input in result[0] beside
     * the raw response in result[1].
     */
    public class VerifyUserTask extends AsyncTask<String, Void, String[]> {

        @Override
        public String[] doInBackground(String... params) {
            String[] result = new String[2];
            result[0] = params[0];

            result[1] = new HttpRequestHelper().postRequest(
                    NetworkSettings.API_3 + "/verifyUser",
                    result[0]);

            return result;
        }

        @Override
        public void onPostExecute(String[] result) {

            // The dialog is dismissed before the response is examined, so every outcome, including
            // a null response, clears the spinner.
            if (progressDialog != null)
                progressDialog.dismiss();
            // A null response is taken to mean the request failed, so a load-error toast appears
            // instead of a field error.
            if ((result[1] == null)) {
                Toast.makeText(getApplicationContext(), getString(Strings.faqs_loadError), Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The code stays with the server (the user reads it from the mail); the body is not logged
                    Log.v("ResponseBack", "Response received");
                    JSONObject response = new JSONObject(result[1]);


                    // A missing status field, or one that is false, leads to the message branches
                    // below.
                    if (!response.isNull("status") && response.getBoolean("status")) {
                        preferences.editor.putString("pref_verification_email", pendingEmail);
                        preferences.editor.commit();
                        preferences.backupManager.dataChanged();
                        // The check reads the stored value back, so the panels switch only when
                        // the saved email is non-empty.
                        if (!preferences.getVerificationEmail().equals("")) {
                            emailForVerificationLayout.setVisibility(View.GONE);
                            requestVerificationCodeLayout.setVisibility(View.VISIBLE);
                            displayEmailText.setText(preferences.getVerificationEmail());
                        }
                        getSupportActionBar().setTitle(getString(Strings.export_to_cloud_verification));
                    } else if (!response.isNull("message")) {

                        String message = response.getString("message");
                        // Server messages shaped as "ism" plus a separator and text are shown from
                        // index 4 on; for example "ism:Bad mail" shows "Bad mail". Messages of
                        // five characters or fewer, or with any other prefix, show the generic
                        // error.
                        if ((message != null) && (message.length() > 5) && (message.substring(0, 3).equals("ism"))) {
                            showFieldError(emailLayout,
                                    message.substring(4));
                        } else {
                            showFieldError(emailLayout,
                                    getString(Strings.export_to_cloud_unknow_error));
                        }
                    } else {
                        // Neither a true status nor a message leads to the generic validation
                        // error on the email field.
                        showFieldError(emailLayout,
                                getString(Strings.export_to_cloud_validation_error));
                    }

                } catch (JSONException e) {
                    Log.v("jsonTrace", e.getMessage());
                    showFieldError(emailLayout,
                            getString(Strings.export_to_cloud_unknow_error));
                }
            }

        }
    }

    /**
     * Posts params[0] to /importData. Errors are shown on the verification-code field, and a true
     * status goes to onVerificationResult.
     */
    public class ImportDataTask extends AsyncTask<String, Void, String[]> {


        @Override
        public String[] doInBackground(String... params) {
            String[] result = new String[2];
            result[0] = params[0];

            result[1] = new HttpRequestHelper().postRequest(
                    NetworkSettings.API_3 + "/importData",
                    result[0]);

            return result;
        }

        @Override
        public void onPostExecute(String[] result) {

            if (progressDialog != null)
                progressDialog.dismiss();
            try {
                // A null response shows an error on the email layout, unlike the JSON errors
                // below, which mark the verification-code layout.
                if (result[1] == null) {
                    showFieldError(emailLayout,
                            "Null response: "
                                    + getString(Strings.export_to_cloud_unknow_error));
                } else {
                    Log.v("ResponseBack", result[1]);

                    JSONObject response = new JSONObject(result[1]);

                    boolean responseStatus = false;
                    // Here status is known to be true, so onVerificationResult always receives
                    // true from this branch.
                    if (!response.isNull("status") && response.getBoolean("status")) {
                        Log.v("ResponseBack", "Status ok");
                        new Bundle();
                        responseStatus = response.getBoolean("status");
                        onVerificationResult(ExportToISaveMoneyGoActivity.this, responseStatus);
                    } else {
                        if (!response.isNull("message")) {

                            String message = response.getString("message");
                            // Same "ism" prefix rule as in VerifyUserTask, but the text is shown
                            // on the verification-code field.
                            if ((message != null) && (message.length() > 5) && (message.substring(0, 3).equals("ism"))) {
                                showFieldError(verificationCodeLayout,
                                        message.substring(4));
                            } else {
                                showFieldError(verificationCodeLayout,
                                        getString(Strings.export_to_cloud_unknow_error));
                            }
                        } else {
                            Log.v("ResponseBack", "Error: " + getString(Strings.export_to_cloud_validation_error));
                            showFieldError(verificationCodeLayout,
                                    getString(Strings.export_to_cloud_validation_error));
                        }
                    }

                }

            } catch (JSONException e) {
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(getApplicationContext(), getString(Strings.unknownError) + ": data format", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(getApplicationContext(), getString(Strings.unknownError), Toast.LENGTH_LONG).show();
            }
        }
    }
}
