/*
 * Runs the same email-then-code export flow as a full activity, but remembers progress. The email
 * accepted by verifyUser is saved as pref_verification_email, and onCreate opens on the code panel
 * whenever that value is set. onCreate must bind the widgets and create the preferences before any
 * listener or task touches them. Both AsyncTasks post their first parameter to AppConfig.baseUrl
 * plus an endpoint path, hide the inline progress bar and parse a JSON reply with optional status
 * and message. Server messages are shown only when they carry the ism prefix.
 */
package com.pelrivel.syncmodule.exportIsmGo;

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

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ui.BaseActivity;
import shared.core.common.logging.ErrorLogger;
import shared.core.data.prefs.AppPreferences;
import shared.core.remote.config.AppConfig;
import shared.core.remote.http.HttpClient;
import shared.core.sync.export.ActivityCancelExportListener;
import shared.core.sync.export.ActivityCodeWatcher;
import shared.core.sync.export.ActivityEmailWatcher;
import shared.core.sync.export.ActivityExportConfirmNegativeListener;
import shared.core.sync.export.ActivityExportConfirmPositiveListener;
import shared.core.sync.export.ActivityExportListener;
import shared.core.sync.export.ActivityIncorrectEmailListener;
import shared.core.sync.export.ActivityInstallAppListener;
import shared.core.sync.export.ActivityNegativeListener;
import shared.core.sync.export.ActivityResendCodeListener;
import shared.core.sync.export.ActivityVerifyListener;

import v.b.c.j;

public class ExportToISaveMoneyGoActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    public EditText emailEdit;
    public EditText verificationCodeEdit;
    public Button resendCodeButton;
    public Button positiveButton;
    public Button negativeButton;
    public Button exportDataButton;
    public Button cancelExportButton;
    public Button installAppButton;
    public Button incorrectEmailButton;
    public LinearLayout emailForVerificationLayout;
    public LinearLayout requestVerificationCodeLayout;
    public TextView displayEmailView;
    public ProgressBar progressBar;
    public AppPreferences preferences;
    /**
     * The email awaiting server confirmation; VerifyUserTask copies it into preferences when
     * verifyUser returns status true.
     */
    public String pendingEmail = "";

    /**
     * Reached from ExportRequestTask only after status read true. A false argument shows a long
     * validation-error toast through the application context instead.
     */
    public static void handleExportResult(ExportToISaveMoneyGoActivity activity, boolean success) {
        if (success) {
            // Fills the builder with the confirm title and body strings and two confirm listeners,
            // each given this activity, then shows what builder.a() returns.
            j.a builder = new j.a(activity);
            builder.a.d = activity.getString(R.string.export_confirm_title);
            builder.a.f = activity.getString(R.string.export_confirm_body);
            builder.c(activity.getString(R.string.export_confirm_positive), new ActivityExportConfirmPositiveListener(activity));
            builder.b(activity.getString(R.string.export_confirm_negative), new ActivityExportConfirmNegativeListener(activity));
            builder.a().show();
            AppPreferences preferences = activity.preferences;
            preferences.editor.putBoolean("pref_exporter_to_go", true);
            // Committed before dataChanged so the exported flag is already stored when that notice
            // is sent.
            preferences.editor.commit();
            preferences.backupManager.dataChanged();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.export_to_cloud_validation_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when progressBar is null. GONE, rather than INVISIBLE, also frees the bar's
     * layout space while it is hidden.
     */
    public void setProgressVisible(boolean show) {
        if (this.progressBar != null) {
            if (show) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because the linked-account check and the choice of starting panel below
        // both read it.
        preferences = new AppPreferences(getApplicationContext());

        setAppPreferences(preferences);

        // A non-empty stored account id marks the account as linked; an empty one leaves the
        // linked flag untouched and never clears it.
        if (!preferences.getAccountId().equals("")) {
            preferences.setAccountLinked(true);
        }

        // The content view must be set before any findViewById call, which would otherwise return
        // null.
        setContentView(R.layout.activity_export_to_isave_money_go);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setBackgroundColor(getToolbarColor());
        Q().A(toolbar);

        // Add back button in the action bar
        v.b.c.a actionBar = R();
        actionBar.o(true);
        actionBar.u(getString(R.string.export_to_cloud_title));
        actionBar.m(true);

        emailEdit = findViewById(R.id.email_edit);
        installAppButton = findViewById(R.id.install_app);
        negativeButton = findViewById(R.id.negativeButton);
        positiveButton = findViewById(R.id.positiveButton);
        verificationCodeEdit = findViewById(R.id.verification_code);
        resendCodeButton = findViewById(R.id.resend_code);
        cancelExportButton = findViewById(R.id.cancelExport);
        exportDataButton = findViewById(R.id.exportData);
        emailForVerificationLayout = findViewById(R.id.email_for_verification);
        requestVerificationCodeLayout = findViewById(R.id.request_verification_code);
        displayEmailView = findViewById(R.id.display_email);
        incorrectEmailButton = findViewById(R.id.incorrect_email);
        progressBar = findViewById(R.id.progress_activity);


        // Chooses the starting step. With no saved email the email panel shows; with a saved one,
        // for example after an earlier successful verifyUser, the screen opens straight on the
        // code panel with that address displayed.
        if (preferences.getVerificationEmail().equals("")) {
            emailForVerificationLayout.setVisibility(View.VISIBLE);
            requestVerificationCodeLayout.setVisibility(View.GONE);
        } else {
            emailForVerificationLayout.setVisibility(View.GONE);
            requestVerificationCodeLayout.setVisibility(View.VISIBLE);

            displayEmailView.setText(preferences.getVerificationEmail());
        }

        incorrectEmailButton.setOnClickListener(new ActivityIncorrectEmailListener(this));

        /* Create listeners */
        emailEdit.addTextChangedListener(new ActivityEmailWatcher(this));

        verificationCodeEdit.addTextChangedListener(new ActivityCodeWatcher(this));

        // Send the code again to verify the email
        resendCodeButton.setOnClickListener(new ActivityResendCodeListener(this));

        // Next button pressed
        positiveButton.setOnClickListener(new ActivityVerifyListener(this));

        exportDataButton.setOnClickListener(new ActivityExportListener(this));

        negativeButton.setOnClickListener(new ActivityNegativeListener(this));

        cancelExportButton.setOnClickListener(new ActivityCancelExportListener(this));

        installAppButton.setOnClickListener(new ActivityInstallAppListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen; every item, home included, is still passed to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the export request. params[0] goes with the importData URL to sendRequest; result[0]
     * echoes it and result[1] holds the reply, which may be null.
     */
    public class ExportRequestTask extends AsyncTask<String, Void, String[]> {
        @Override
        public String[] doInBackground(String... params) {
            String[] result = new String[2];
            result[0] = params[0];

            String url = AppConfig.baseUrl + "/importData";

            HttpClient client = new HttpClient();
            result[1] = client.sendRequest(url, params[0]);

            return result;
        }

        @Override
        public void onPostExecute(String[] result) {
            // Hidden first so the bar goes away whatever the outcome below.
            setProgressVisible(false);

            // A non-JSON reply or a non-boolean status gives the data format toast, and any other
            // exception gives the plain unknown-error toast. Both are logged.
            try {
                // A null reply is reported on the email field, not on the code field used for
                // server rejections below.
                if (result[1] == null) {
                    emailEdit.setError("Null response: " + getString(R.string.export_to_cloud_unknow_error));
                } else {
                    Log.v("ResponseBack", result[1]);

                    JSONObject response = new JSONObject(result[1]);

                    // isNull covers both an absent key and a JSON null, so getBoolean only reads a
                    // present status. True here always takes the success branch of
                    // handleExportResult.
                    if (!response.isNull("status") && response.getBoolean("status")) {
                        Log.v("ResponseBack", "Status ok");

                        Bundle bundle = new Bundle();

                        handleExportResult(ExportToISaveMoneyGoActivity.this, response.getBoolean("status"));

                    } else if (!response.isNull("message")) {
                        final String msg = response.getString("message");

                        // Only messages longer than five characters whose first three are ism are
                        // shown, minus their first four characters. For example, "ism:Code
                        // expired" displays "Code expired", while "Code expired" or "ism:" falls
                        // back to the unknown-error text. The length check keeps both substring
                        // calls in range.
                        if (msg != null && msg.length() > 5 && msg.substring(0, 3).equals("ism")) {
                            verificationCodeEdit.setError(msg.substring(4));
                        } else {
                            verificationCodeEdit.setError(getString(R.string.export_to_cloud_unknow_error));
                        }

                    } else {
                        Log.v("ResponseBack", "Error: " + getString(R.string.export_to_cloud_validation_error));
                        verificationCodeEdit.setError(getString(R.string.export_to_cloud_validation_error));
                    }
                }
            } catch (JSONException e) {
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.unknownError) + ": data format", Toast.LENGTH_LONG).show();
                ErrorLogger.logException(e);
            } catch (Exception e) {
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.unknownError), Toast.LENGTH_LONG).show();
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Sends the email check to verifyUser with the same parameter and result layout as
     * ExportRequestTask.
     */
    public class VerifyUserTask extends AsyncTask<String, Void, String[]> {
        @Override
        public String[] doInBackground(String... params) {
            String[] result = new String[2];
            result[0] = params[0];

            String url = AppConfig.baseUrl + "/verifyUser";

            HttpClient client = new HttpClient();
            result[1] = client.sendRequest(url, params[0]);

            return result;
        }

        @Override
        public void onPostExecute(String[] result) {
            setProgressVisible(false);

            // A null reply means the request failed and is shown as a load-error toast without
            // parsing.
            if (result[1] == null) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.faqs_loadError),
                        Toast.LENGTH_LONG)
                        .show();
            } else {

                try {
                    JSONObject response = new JSONObject(result[1].toString());

                    if (!response.isNull("status") && response.getBoolean("status")) {

                        // Save the email to the preferences; the code stays with the server
                        preferences.editor.putString("pref_verification_email", pendingEmail);
                        // Committed before dataChanged so the saved email is stored when that
                        // notice goes out.
                        preferences.editor.commit();
                        preferences.backupManager.dataChanged();

                        // Re-reads the stored value instead of using pendingEmail. If pendingEmail
                        // was empty, the panels stay as they are and the email panel remains
                        // visible. Otherwise the code panel shows the saved address, as onCreate
                        // does on a later launch.
                        if (!ExportToISaveMoneyGoActivity.this.preferences.getVerificationEmail().equals("")) {
                            emailForVerificationLayout.setVisibility(View.GONE);
                            requestVerificationCodeLayout.setVisibility(View.VISIBLE);

                            displayEmailView.setText(preferences.getVerificationEmail());
                        }

                        R().u(getString(R.string.export_to_cloud_verification));

                    } else if (!response.isNull("message")) {
                        final String msg =response.getString("message");

                        // Same ism-prefix rule as ExportRequestTask, but the error goes on the
                        // email field.
                        if (msg != null && msg.length() > 5 && msg.substring(0, 3).equals("ism")) {
                            emailEdit.setError(msg.substring(4));
                        } else {
                            emailEdit.setError(getString(R.string.export_to_cloud_unknow_error));
                        }
                    } else {
                        // A reply with neither status true nor a message yields the generic
                        // validation error.
                        emailEdit.setError(getString(R.string.export_to_cloud_validation_error));
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.unknownError) + ": data format", Toast.LENGTH_LONG).show();
                    ErrorLogger.logException(e);
                    Log.v("jsonTrace", e.getMessage());
                }
            }
        }
    }
}
