/*
 * Collects an e-mail address, exports the budget in the format chosen by fileType and hands the
 * file to an e-mail app as an attachment. On confirm, the callback set through
 * setCheckOnGenerateFile is asked for an existing file. If it has one, shareExportedFile sends it
 * at once. Otherwise ReportDownloadTask posts the address to a report endpoint, and its result
 * handler downloads the returned file URL with CloudFilePump before sharing it. The callback and
 * fileType must be set before confirm is tapped, since the extension and endpoint are read from
 * fileType.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import common.util.DateUtils;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.core.data.prefs.AppPreferences;
import app.core.network.transfer.ApiConnection;
import app.core.network.transfer.CloudFilePump;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog to export the budget as an Excel, CSV or PDF file
 * and send it to an e-mail address.
 */
public class ExportCSVDialog extends BaseForm {

    /**
     * Created in onCreateDialog; it supplies the saved e-mail address and stores the confirmed
     * one.
     */
    public AppPreferences prefs;

    public AlertDialog.Builder dialogBuilder;

    /**
     * Inflated layout root, also used on confirm to look up the checked radio button by its id.
     */
    public FrameLayout contentView;

    /**
     * Built at the end of onCreateDialog, shown while a report is requested and dismissed in
     * onPostExecute; it is not cancelable, so the user waits for the task to finish.
     */
    public ProgressDialog progressDialog;

    // Views
    public Button cancelButton;
    /**
     * Enabled only while the e-mail field holds an address matching Patterns.EMAIL_ADDRESS,
     * re-evaluated on each edit.
     */
    public Button confirmButton;
    public TextInputLayout emailLayout;
    public EditText emailField;
    public RadioGroup encodingGroup;
    /**
     * Reassigned on each confirm to the checked button in encodingGroup; if none is checked, the
     * id is -1 and the lookup yields null.
     */
    public RadioButton encodingOption;

    /**
     * Selects the export format for both the file extension on confirm and the endpoint in
     * ReportDownloadTask: 1 gives csv, 2 gives pdf, and 0 or any other value gives xlsx.
     */
    public int fileType = 0; // 0-excel, 1-CSV, 2-PDF

    public CheckOnGenerateFile fileCallback;

    /**
     * Implemented by the host to track generated exports: getFile returns an already available
     * file or null, and updateFile is told which local file a download will write to.
     */
    public interface CheckOnGenerateFile {
        public boolean moveToGenerate(String filepath, String type);
        public void updateFile(File file, String type);
        public File getFile(String type);
    }

    // Define fragment as builder object
    public static ExportCSVDialog newInstance(Bundle args) {
        ExportCSVDialog exportDialog = new ExportCSVDialog();
        exportDialog.setArguments(args);
        return exportDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Preferences are created first because the e-mail field is prefilled from them a few
        // lines below.
        prefs = new AppPreferences(getAppContext());

        dialogBuilder = new AlertDialog.Builder(getActivity());

        //inflate custom view
        contentView = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.export_csv_dialog, null);
        cancelButton = contentView.findViewById(R.id.negativeButton);
        confirmButton = contentView.findViewById(R.id.positiveButton);
        encodingGroup = contentView.findViewById(R.id.enCodingGroup);
        emailLayout = contentView.findViewById(R.id.textEmailLayout);
        emailField = contentView.findViewById(R.id.textEmail);

        ScrollView formContainer = contentView.findViewById(R.id.form_container);
        LinearLayout processingBox = contentView.findViewById(R.id.processing_box);

        // Prefills the last saved address, or empty if none; the cursor is then moved to the end
        // so typing appends to it.
        emailField.setText(prefs.sharedPreferences.getString("pref_user_email", ""));
        emailField.setSelection(emailField.getText().length());

        // event listens
        emailField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hide error
                emailLayout.setError(null);

                // check if valid
                String email = emailField.getText().toString();
                boolean valid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                confirmButton.setEnabled(valid);
                confirmButton.setClickable(valid);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getAppContext();
                // Cancels only while the fragment still has a context and a dialog, so a tap after
                // detachment does nothing.
                if (context != null) {
                    if (getDialog() != null) {
                        getDialog().cancel();
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get radiobutton
                int selectedId = encodingGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                encodingOption = contentView.findViewById(selectedId);

                String email = emailField.getText().toString();
                // The address is checked again here because the button state is only updated on
                // edits, so a prefilled address is first validated at this point.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // Set error for the field
                    emailLayout.setError(getString(R.string.invalid_email));
                    Log.v("LogExport", "Invalid");
                } else {
                    Log.v("LogExport", "Valid");

                    // Save prefs
                    prefs.saveEmailAddress(email);

                    // Check if file has been generated
                    String fileName = getString(R.string.default_file_name);

                    // Add extension for type
                    String extension = "xlsx";
                    // Example: fileType 1 gives the default name plus ".csv"; the bare extension
                    // is also what shareExportedFile maps to a label.
                    if (fileType == 1) extension = "csv";
                    if (fileType == 2) extension = "pdf";
                    fileName += "." + extension;

                    // Get file
                    File file = fileCallback.getFile(fileName);

                    // With no file available, the spinner is shown and cancel is disabled until
                    // onPostExecute or the download callback re-enables it.
                    if (file == null) {
                        progressDialog.show();

                        // update Before Downloading file
                        cancelButton.setEnabled(false);

                        // The address is the task's only parameter and is also the body it posts.
                        new ReportDownloadTask().execute(email);
                    } else {
                        // Reuses the file the callback already holds without contacting the
                        // server.
                        shareExportedFile(ExportCSVDialog.this, file.getPath(), extension);
                    }
                }
            }
        }
        );

        //setting custom layout to dialog
        dialogBuilder.setView(contentView);

        // Created after the listeners are attached, which works because they only run once the
        // dialog is shown.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.storage_option_wait));

        return dialogBuilder.create();
    }

    /**
     * Sends the exported file as an e-mail attachment.
     */
    public static void shareExportedFile(ExportCSVDialog dialog, String filePath, String type) {
        // Label of the file type
        String appendix = "CSV";
        // Maps the extension to the label used in subject and body: "pdf" gives PDF, "xlsx" gives
        // MS Excel, and any other value keeps CSV.
        if (type.equals("pdf")) appendix = "PDF";
        if (type.equals("xlsx")) appendix = "MS Excel";

        Context context = dialog.getAppContext();

        // Share file as attachment
        String path = "file:" + filePath;
        // Below API 24 a raw file: URI is attached. From 24 on, a content URI comes from
        // FileProvider with authority "<package name>.provider", which must match a provider the
        // app declares, or getUriForFile throws.
        int buildVersion = Build.VERSION.SDK_INT;

        Uri fileUri;
        // Check Build version
        if (buildVersion < 24) {
            fileUri = Uri.parse(path);
        } else {
            // Require sdk version 24 and above
            String authority = context.getApplicationContext().getPackageName() + ".provider";
            fileUri = FileProvider.getUriForFile(context,
                    authority,
                    new File(filePath));
        }

        Intent email = new Intent(Intent.ACTION_SEND);

        // Records the current time through DateUtils each time a share starts, before it is known
        // whether an e-mail app exists.
        DateUtils.saveTimestamp(Calendar.getInstance().getTimeInMillis(), context);

        String msg = context.getString(R.string.budget_body);
        String sub = context.getString(R.string.budget_subject);

        // Both strings carry a "[file_type]" placeholder that is replaced with the label, e.g.
        // "PDF" for a pdf export.
        sub = sub.replace("[file_type]", appendix);
        msg = msg.replace("[file_type]", appendix);

        // To is the email address to send email
        email.setType("message/rfc822");
        // The recipient is read from the dialog's field at share time, not taken from the address
        // the task was started with.
        email.putExtra(Intent.EXTRA_EMAIL,
                new String[]{dialog.emailField.getText().toString()});

        // Subject is the subject of the email
        email.putExtra(Intent.EXTRA_SUBJECT, sub);

        // Text is the body of the message
        email.putExtra(Intent.EXTRA_TEXT, msg);

        // Stream is the path of file
        email.putExtra(Intent.EXTRA_STREAM, fileUri);

        try {
            // Opens a chooser for apps that handle message/rfc822; 20055 is the request code an
            // onActivityResult in this fragment would receive.
            dialog.startActivityForResult(Intent.createChooser(email, context.getString(R.string.budget_app_title)), 20055);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, dialog.mContext.getString(R.string.no_client_email_found),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Requests the report for an e-mail address on a background thread
     * and downloads the generated file on the UI thread.
     * Result: the e-mail address, the server response and the file extension.
     */
    public class ReportDownloadTask extends AsyncTask<String, Void, String[]> {
        /**
         * Runs off the UI thread and fills a three-slot result of address, response body and
         * extension; slot 2 starts as "type" and is overwritten after the switch.
         */
        @Override
        public String[] doInBackground(String... email) {
            // execute in background thread
            String[] output = new String[3];
            output[0] = email[0];
            output[1] = null;
            output[2] = "type";

            ApiConnection trustedConnection = new ApiConnection();
            String url = "";

            String  appendix="xlsx";
            String trackingEvent = null;

            // Picks endpoint, extension and tracking event name from fileType; the default branch
            // repeats case 0, so unknown values export Excel.
            switch (fileType) {
                case 0:
                    // excel
                    url = "https://reports.example/convertToExcelSheet";
                    appendix = "xlsx";
                    trackingEvent = "export_excel";

                    break;
                case 1:
                    // CSV
                    url = "https://reports.example/csvReport";
                    appendix = "csv";
                    trackingEvent = "export_csv";
                    break;
                case 2:
                    // PDF
                    url = "https://reports.example/pdfReport";
                    appendix = "pdf";
                    trackingEvent = "export_pdf";
                    break;
                default:
                    // Excel
                    url = "https://reports.example/convertToExcelSheet";
                    appendix = "xlsx";
                    trackingEvent = "export_excel";
                    break;
            }

            // Add appendix
            output[2] = appendix;

            // Blocking post of the address; the returned string becomes results[1], where null is
            // later treated as a load error.
            output[1] = trustedConnection.post(url, email[0]);

            // Execute tracker
            DateUtils.logEvent(trackingEvent, 104, mContext);

            return output;
        }

        /**
         * Runs on the UI thread and dismisses the spinner first, so it is closed on every outcome.
         */
        @Override
        public void onPostExecute(String[] results) {
            // close loader dialog
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A null response shows a load error and re-enables cancel.
            if (results[1] == null) {
                // Cancel was disabled on confirm, so the error paths here and in the catch
                // re-enable it.
                cancelButton.setEnabled(true);

                Toast.makeText(mContext,
                        getString(R.string.faqs_loadError),
                        Toast.LENGTH_LONG)
                        .show();


            } else {
                // Process the results
                try {
                    // Expects a JSON object with an optional boolean "status" and string "url"; a
                    // body that is not JSON lands in the catch below.
                    JSONObject obj = new JSONObject(results[1]);

                    boolean status = false;

                    //Check for success of API
                    Log.v("AccountDetails", results[1]);

                    String url = "";

                    // The download target sits in the root of external storage and is named by
                    // extension: results[2] "pdf" gives "pdf-budget.pdf", and any value other than
                    // pdf or xlsx gives "csv-budget." plus that value.
                    File dirDownload = Environment.getExternalStorageDirectory();

                    // Prepare filename - by type
                    String fileName = "csv-budget";
                    if (results[2].equals("pdf")) fileName="pdf-budget";
                    if (results[2].equals("xlsx")) fileName="xlsx-budget";

                    fileName += "." + results[2];
                    File localFile = new File(dirDownload, fileName);

                    // Tell the CSV dialog to show updates of the current file
                    fileCallback.updateFile(localFile, results[2]);

                    // A missing or null status counts as false, and only a true status with a
                    // non-empty url starts a download.
                    if (!obj.isNull("status")) status = obj.getBoolean("status");

                    if (status) {

                        if (!obj.isNull("url")) url = obj.getString("url");

                        if (url.length() > 0) {
                            CloudFilePump downloadClient = new CloudFilePump();
                            // Downloading completed, issue intent
                            downloadClient.pump(url, localFile, new CloudFilePump.FileReadyListener() {
                                @Override
                                public void onFilePumped(boolean result) {
                                    cancelButton.setEnabled(true);

                                    if (result) {
                                        shareExportedFile(ExportCSVDialog.this, localFile.getPath(), results[2]);
                                    } else {
                                        Toast.makeText(mContext,
                                                getString(R.string.file_generation_error),
                                                Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            });
                        }
                    }

                    Log.v("AccountDetails", url);
                } catch (JSONException error) {
                    Log.v("LogException", ": " + error.getMessage());
                    cancelButton.setEnabled(true);
                    Toast.makeText(mContext,
                            getString(R.string.faqs_loadError),
                            Toast.LENGTH_LONG)
                            .show();
                }

            }
        }
    }

    /**
     * Must be called before the user confirms, because the confirm handler and onPostExecute use
     * the callback without a null check.
     */
    public void setCheckOnGenerateFile(CheckOnGenerateFile listener) {
        fileCallback = listener;
    }

}
