/*
 * Runs a two-step export to a companion service. VerifyUserTask posts the entered email to the
 * verifyUser endpoint; on success the email is stored and the verified panel replaces the input
 * panel. ImportDataTask then posts to importData, and a successful reply shows a dialog and sets a
 * stored export flag. The stored verification email decides which panel appears each time the
 * activity is created, and verificationEmail carries the address from the request to its reply.
 * Server errors appear on the email field in the first step and on the code field in the second.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.backup.exportgo.ClearVerificationListener;
import app.backup.exportgo.EmailErrorClearWatcher;
import app.backup.exportgo.FieldErrorClearWatcher;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

import app.logging.Logger;

import com.welrotor.diamondcoming.isavemoney.R;

import app.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportToISaveMoneyGoActivity extends PermissionActivity {

    public AppPreferences settings;

    public EditText emailInput;
    public Button shareButton;
    public Button exportButton;
    public Button uploadButton;

    public EditText codeInput;
    public Button cancelButton;
    public Button sendCodeButton;
    public Button verifyButton;

    public LinearLayout unverifiedPanel;
    public LinearLayout verifiedPanel;
    public TextView verificationCodeText;
    public Button logoutButton;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Address of the latest verification request, kept so the reply handler can store it; empty
     * until requestVerificationCode runs.
     */
    public String verificationEmail = "";

    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        applyTheme(settings);

        // A non-empty PIN code marks the session as logged in when this screen opens.
        if (!settings.getPinCode().equals("")) {
            settings.setLoggedIn();
        }

        setContentView(2131558459);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(2132017804));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Field names do not follow the view ids: uploadButton is the layout's cancel_button and
        // exportButton its submit_button.
        emailInput = findViewById(R.id.email_inputx);
        shareButton = findViewById(R.id.share_to_host_button);
        exportButton = findViewById(R.id.submit_button);
        uploadButton = findViewById(R.id.cancel_button);

        codeInput = findViewById(R.id.verification_code_input);
        cancelButton = findViewById(R.id.cancel_remote_backup_button);
        sendCodeButton = findViewById(R.id.import_ism_button2);
        verifyButton = findViewById(R.id.verify_button);

        unverifiedPanel = findViewById(R.id.user_info_panel);
        verifiedPanel = findViewById(R.id.user_verified_panel);
        verificationCodeText = findViewById(R.id.verification_code_textview);
        logoutButton = findViewById(R.id.logout_button);

        progressBar = findViewById(R.id.progress_loader);

        // Shows the verified panel only when the email that a code was mailed to is stored (the
        // code itself stays with the server); else the unverified panel.
        if (settings.getVerificationEmail().equals("")) {
            unverifiedPanel.setVisibility(View.VISIBLE);
            verifiedPanel.setVisibility(View.GONE);
        } else {
            unverifiedPanel.setVisibility(View.GONE);
            verifiedPanel.setVisibility(View.VISIBLE);

            // The verified panel's text view shows the stored email.
            verificationCodeText.setText(settings.getVerificationEmail());
        }

        // Each listener is given the activity itself.
        logoutButton.setOnClickListener(new ClearVerificationListener(this));
        emailInput.addTextChangedListener(new EmailErrorClearWatcher(this));
        codeInput.addTextChangedListener(new FieldErrorClearWatcher(this));

        // The cancel and upload buttons share the close listener. verifyButton is wired to the
        // export-data listener and exportButton to the verify-email listener, so handlers follow
        // the code, not the button names.
        cancelButton.setOnClickListener(new GoCloseClickListener(this));
        uploadButton.setOnClickListener(new GoCloseClickListener(this));
        verifyButton.setOnClickListener(new GoExportDataClickListener(this));
        exportButton.setOnClickListener(new GoVerifyEmailClickListener(this));
        sendCodeButton.setOnClickListener(new GoResendCodeClickListener(this));

        shareButton.setOnClickListener(new GoStoreClickListener(this));

        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static void showExportResult(ExportToISaveMoneyGoActivity activity, boolean success) {
        if (success) {
            // On success the dialog offers the store listener as its positive action and the close
            // listener as its negative one.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(2132017780));
            builder.setMessage(activity.getString(2132017777));
            builder.setPositiveButton(activity.getString(2132017779), new GoStoreClickListener(activity));
            builder.setNegativeButton(activity.getString(2132017778), new GoCloseClickListener(activity));

            AlertDialog dialog = builder.create();
            dialog.show();

            AppPreferences settings = activity.settings;
            SharedPreferences.Editor editor = settings.editor;
            // The export flag is saved and a backup is requested, so the flag is backed up too.
            editor.putBoolean("pref_exporter_to_go", true);
            // commit writes synchronously, so the value is saved before dataChanged is called.
            editor.commit();
            settings.backupManager.dataChanged();
        } else {
            // A false result only shows a toast and writes no flag.
            Context context = activity.getApplicationContext();
            Toast.makeText(context, activity.getString(2132017806), Toast.LENGTH_LONG).show();
        }
    }

    public final void setProgressVisible(boolean isVisible) {
        // Does nothing when no loader view was found, so calls before the layout exists have no
        // effect.
        if (progressBar != null) {
            if (isVisible)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
        }
    }

    /** Shows the progress and asks the companion service for a verification code for email. */
    public final void requestVerificationCode(String email) {
        // The loader is hidden again at the start of VerifyUserTask.onPostExecute, whatever the
        // outcome.
        setProgressVisible(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("subject", getString(R.string.isavemoneygo_account_verification));
            jsonObject.put("from", "iSaveMoney");
            jsonObject.put("lang", getString(R.string.isavemoneygoAppname));
            // Remembered for the reply handler, which stores this address on success.
            verificationEmail = email;
        } catch (JSONException e) {
        }
        // The JSON body is serialized here and posted off the main thread.
        new VerifyUserTask().execute(jsonObject.toString());
    }

    /**
     * Posts the email request off the main thread, then updates the panels on the main thread from
     * the reply.
     */
    public final class VerifyUserTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... param) {

            String requestType = "verifyUser";

            // Slot 0 echoes the request body; slot 1 holds the raw reply, or null when post
            // returns null.
            String[] postBundle = {param[0], null};

            String requestURL;
            // The endpoint is the shared base URL plus the request type, for example base +
            // "/verifyUser".
            requestURL = Logger.baseUrl + "/" + requestType;

            postBundle[1] = HttpClient.post(requestURL, param[0]);

            return postBundle;
        }

        @Override
        protected void onPostExecute(String[] result) {
            setProgressVisible(false);

            // A null reply shows a toast and leaves the panels unchanged.
            if (result[1] == null) {
                Context context = getApplicationContext();
                Toast.makeText(context, getString(2132017829), Toast.LENGTH_LONG).show();
            } else {
                try {
                    Log.v("ResponseBack", result[1]);
                    JSONObject responseJson = new JSONObject(result[1]);
                    // Success requires a status key that is present and true.
                    if (!responseJson.isNull("status") && responseJson.getBoolean("status")) {
                        // The code stays with the server (the user reads it from the mail), so
                        // only the email is stored, followed by a backup request.
                        SharedPreferences.Editor emailEditor = settings.editor;
                        emailEditor.putString("pref_verification_email", verificationEmail);
                        emailEditor.commit();
                        settings.backupManager.dataChanged();

                        // The stored email is read back, and the panels switch only if it is
                        // non-empty; an empty verificationEmail leaves them as they were.
                        if (!settings.getVerificationEmail().equals("")) {
                            unverifiedPanel.setVisibility(View.GONE);
                            verifiedPanel.setVisibility(View.VISIBLE);

                            verificationCodeText.setText(settings.getVerificationEmail());
                        }

                        // The title is changed after the write, whatever the panel check decided.
                        getSupportActionBar().setTitle(getString(2132017807));
                    } else {

                        if (!responseJson.isNull("message")) {
                            String errorMessage = responseJson.getString("message");
                            // A message longer than 5 characters that starts with "ism" has its
                            // first 4 characters dropped before display; for example, "ism_Email
                            // taken" shows "Email taken". Any other message gets a generic string.
                            if (errorMessage != null && errorMessage.length() > 5 && errorMessage.startsWith("ism"))
                                emailInput.setError(errorMessage.substring(4));
                            else
                                emailInput.setError(getString(2132017805));
                        } else
                            emailInput.setError(getString(2132017806));

                    }
                } catch (JSONException jsont) {
                    // A reply that is not valid JSON is logged and reported by toast.
                    Log.v("jsonTrace", jsont.getMessage());
                    Toast.makeText(getApplicationContext(), getString(2132018996) + ": data format", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Posts the second-step body to importData off the main thread. Failures are shown on the code
     * field, and success opens the result dialog.
     */
    public final class ImportDataTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... param) {

            String requestType = "importData";

            String[] postBundle = {param[0], null};

            String requestURL;
            requestURL = Logger.baseUrl + "/" + requestType;

            postBundle[1] = HttpClient.post(requestURL, param[0]);

            return postBundle;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // The loader is hidden before parsing, so every outcome below, an exception included,
            // clears it.
            setProgressVisible(false);

            try {

                if (result[1] != null)
                    Log.v("ResponseBack", result[1]);

                // A null reply is reported on the email field, not by toast.
                if (result[1] == null) {
                    emailInput.setError("Null response: " + getString(2132017805));
                } else {

                    JSONObject responseJson = new JSONObject(result[1]);

                    // A missing or false status counts as failure.
                    if (responseJson.isNull("status") || !responseJson.getBoolean("status")) {

                        // The server's refusal (a wrong code, say) is shown on the code field,
                        // as the email field is hidden at this step.
                        if (!responseJson.isNull("message")) {
                            String errorMessage = responseJson.getString("message");
                            // Applies the same "ism" prefix rule as VerifyUserTask, on the code
                            // field.
                            if (errorMessage != null && errorMessage.length() > 5 && errorMessage.startsWith("ism"))
                                codeInput.setError(errorMessage.substring(4));
                            else
                                codeInput.setError(getString(2132017805));
                        } else {
                            Log.v("ResponseBack", "Error: " + getString(2132017806));
                            codeInput.setError(getString(2132017806));
                        }

                    } else {
                        Log.v("ResponseBack", "Status ok");

                        new Bundle();

                        // Status is true here, so the success branch of showExportResult runs,
                        // showing the dialog and storing the export flag.
                        showExportResult(ExportToISaveMoneyGoActivity.this, responseJson.getBoolean("status"));
                    }

                }

            } catch (JSONException jsonex) {
                // A reply that is not valid JSON is logged and reported by toast with a
                // data-format note.
                Log.v("ResponseBack-exception", jsonex.getMessage());
                Toast.makeText(getApplicationContext(), getString(2132018996) + ": data format", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                // Any other exception in this handler is toasted without the data-format note.
                Log.v("ResponseBack-exception", ex.getMessage());
                Toast.makeText(getApplicationContext(), getString(2132018996), Toast.LENGTH_LONG).show();
            }

        }
    }

}
