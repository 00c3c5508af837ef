/*
 * Lets the user pick a report format and export the budget. A background task posts the request
 * body to a report endpoint chosen by format and reads a JSON reply that carries a download URL.
 * It then creates a local file named by format and hands the URL and file to a downloader. The
 * chosen format lives in formatIndex and the URL in downloadUrl, fields that the task and
 * downloadFile share. onCreate sets the theme and toolbar, and onStart wires the email field and
 * both buttons to listeners that hold the activity.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import callbacks.DownloadedFileCallback;

import app.format.AmountFormatter;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.util.FileDownloader;
import app.util.ValueUtils;
import share.FileShare;

import com.welrotor.diamondcoming.isavemoney.IsaveMoneyApplication;
import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;

import app.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportBudgetActivity extends PermissionActivity {

    public AppPreferences settings;
    public Button exportButton;
    public Button cancelButton;

    public RadioGroup formatButtons;
    /**
     * 0 selects xlsx, 1 csv and 2 pdf in ConvertBudgetTask; any other value falls back to xlsx.
     */
    public int formatIndex = DEFAULT_INDEX;
    public static final int DEFAULT_INDEX = 0;

    public ProgressBar progressBar;

    public TextInputLayout emailLayout;
    public EditText emailInput;
    private ExportEmailErrorClearWatcher emailWatcher;

    public final AmountFormatter helper = new AmountFormatter();

    /**
     * Set only from a successful server reply; while it is null, downloadFile returns without
     * downloading.
     */
    public String downloadUrl = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings must exist before the theme switch reads them, and setTheme has to run before
        // setContentView so the layout inflates with that theme.
        settings = new AppPreferences(getApplicationContext());
        // Theme variant chosen in the settings
        if (settings.getThemeChoice() == 1)
            setTheme(2132082710);
        else if (settings.getThemeChoice() == 2)
            setTheme(2132082712);
        else if (settings.getThemeChoice() == 3)
            setTheme(2132082709);
        else
            setTheme(2132082711);

        setContentView(2131558458);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131231119);
        actionBar.setTitle(getString(2132017783));

        progressBar = findViewById(R.id.progress_bar);

        IsaveMoneyApplication myApp = (IsaveMoneyApplication) getApplicationContext();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();

        exportButton = findViewById(R.id.submit_button);
        cancelButton = findViewById(R.id.cancel_button);

        formatButtons = findViewById(R.id.share_file_setting_group);
        emailLayout = findViewById(R.id.email_layout);
        emailInput = findViewById(R.id.email_input);

        ScrollView scrollView = findViewById(R.id.share_file_scroll_view);

        // Prefills the stored email and places the cursor at its end.
        emailInput.setText(settings.preferences.getString("pref_user_email", ""));
        emailInput.setSelection(emailInput.getText().length());
        // onStart can run many times for one instance, so the earlier watcher is removed and only
        // one stays attached to the field.
        if (emailWatcher != null)
            emailInput.removeTextChangedListener(emailWatcher);
        emailWatcher = new ExportEmailErrorClearWatcher(this);
        emailInput.addTextChangedListener(emailWatcher);
        // setOnClickListener holds a single listener, so each start replaces the previous ones.
        exportButton.setOnClickListener(new ExportBudgetClickListener(this));
        cancelButton.setOnClickListener(new ExportBudgetCancelListener(this));
    }

    /**
     * Posts the export request off the main thread; onPostExecute then runs on the main thread to
     * update the UI and start the download.
     */
    public final class ConvertBudgetTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... param) {

            // Slot 0 keeps the request body, slot 1 receives the raw reply (null when post returns
            // null) and slot 2 the format extension that onPostExecute uses to name the file.
            String[] postBundle = {param[0], null, "type"};

            String requestType = "xlsx";
            String requestURL = "https://reports.example/convertToExcelSheet";
            // formatIndex is read on the worker thread, so its value at that moment picks both the
            // endpoint and the extension.
            switch (formatIndex) {
                case 1:
                    requestType = "csv";
                    requestURL = "https://reports.example/csvReport";
                    break;
                case 2:
                    requestType = "pdf";
                    requestURL = "https://reports.example/pdfReport";
                    break;
            }

            postBundle[2] = requestType;
            postBundle[1] = HttpClient.post(requestURL, param[0]);

            return postBundle;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            // When the reply is null, only a toast appears and no file is created.
            if (result[1] == null) {
                Toast.makeText(getApplicationContext(), getString(2132017829), Toast.LENGTH_LONG).show();
            } else {
                try {

                    JSONObject responseJson = new JSONObject(result[1]);

                    // Only a status key that is present and true leads to a download; a false or
                    // missing status ends without any message.
                    if (!responseJson.isNull("status") && responseJson.getBoolean("status")) {

                        downloadUrl = responseJson.getString("url");
                        // The name starts with the csv tag and is replaced for pdf and xlsx, so
                        // the tag always matches the extension. For example, result[2] "pdf" gives
                        // a timestamped "_pdf-budget" name ending in ".pdf".
                        String fileName = ValueUtils.timestampedName("_csv-budget") + "." + result[2];

                        if (result[2].equals("pdf"))
                            fileName = ValueUtils.timestampedName("_pdf-budget") + "." + result[2];

                        if (result[2].equals("xlsx"))
                            fileName = ValueUtils.timestampedName("_xlsx-budget") + "." + result[2];

                        File file = FileShare.createTimestampedFile(getApplicationContext(), fileName);
                        Uri fileUri = Uri.fromFile(file);
                        String filePath = file.getAbsolutePath();
                        downloadFile(ExportBudgetActivity.this, fileUri, filePath);
                    }
                } catch (JSONException jsont) {
                    Log.v("LogException", ": " + jsont.getMessage());
                } catch (IOException ex) {
                    Log.v("LogException", ": " + ex.getMessage());
                }
            }

        }
    }

    public static void downloadFile(ExportBudgetActivity activity, Uri fileUri, String filePath) {
        // Without a URL or a target Uri there is nothing to fetch, so the method returns early.
        if (activity.downloadUrl == null || fileUri == null) {
            activity.helper.getClass();
            return;
        }

        Log.v("TraceFileName", "downloadUrl: " + activity.downloadUrl);

        // The download runs from the stored URL into the Uri, and the callback receives the
        // activity and the file's absolute path.
        new FileDownloader().download(
                activity.downloadUrl,
                fileUri,
                activity.getApplicationContext(),
                new DownloadedFileCallback(activity, filePath)
        );
    }

}
