/*
 * Runs a two-step link flow in a fragment: the user's email is posted for verification, then a
 * code is posted to import data. onCreateView looks up all views and onViewCreated then wires the
 * watchers, click listeners and a blocking spinner to them. Each background task sends one string,
 * gets the raw reply back on the main thread, dismisses the spinner and reads a JSON status flag.
 * A failure puts the server's message, or a generic one, on the matching input; a successful
 * import ends in showExportResult.
 */
package app.backup.exportgo;

import app.navigation.BaseFragment;

import app.net.HttpClient;

import app.settings.AppPreferences;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AlertDialog;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportToGoFragment extends BaseFragment {
    public LinearLayout emailSection;
    public LinearLayout codeSection;
    public Button resendButton;
    public Button submitButton;
    public Button linkButton;
    public Button verifyButton;
    public Button cancelButton;

    public Button helpButton;

    public EditText emailInput;
    public EditText codeInput;
    public TextInputLayout codeInputLayout;

    public AppPreferences prefs;
    public ProgressDialog progressDialog;

    public String verificationEmail = "";

    public ExportToGoFragment() {}

    @Override
    public String getTitleText() {return "ExportToGoFragment";}

    @Override
    public View
    onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // showExportResult later writes through this object, so it depends on onCreateView having
        // run.
        prefs = new AppPreferences(getContext());

        backHandler.onPermissionsResult(new int[0]);
        backHandler.setActionBarTitle(getStringById(2132017804), false);

        View fragmentView = inflater.inflate(R.layout.export_to_isavemoneygo_activity, container, false);

        emailInput = fragmentView.findViewById(R.id.emailInput);
        cancelButton = fragmentView.findViewById(R.id.cancelButton);
        verifyButton = fragmentView.findViewById(R.id.verifyButton);
        helpButton = fragmentView.findViewById(R.id.helpButton);

        codeInput = fragmentView.findViewById(R.id.codeInput);
        codeInputLayout  = fragmentView.findViewById(R.id.codeInputLayout);
        submitButton = fragmentView.findViewById(R.id.submitButton);
        resendButton = fragmentView.findViewById(R.id.resendButton);
        linkButton = fragmentView.findViewById(R.id.linkButton);

        emailSection = fragmentView.findViewById(R.id.emailSection);
        codeSection = fragmentView.findViewById(R.id.codeSection);

        return fragmentView;
    }

    @Override
    public void onViewCreated(
            final View view,
            final Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        // Both watchers read this fragment's fields when text changes. This works because
        // onCreateView has already assigned emailInput, codeInput and codeInputLayout.
        ClearErrorWatcher clearErrorWatcher = new ClearErrorWatcher(this);
        ClearInputLayoutErrorWatcher clearInputLayoutErrorWatcher = new ClearInputLayoutErrorWatcher(this);

        emailInput.addTextChangedListener(clearErrorWatcher);
        codeInput.addTextChangedListener(clearInputLayoutErrorWatcher);

        submitButton.setOnClickListener(new GoFragmentResendClickListener(this));
        helpButton.setOnClickListener(new GoFragmentSendEmailClickListener(this));
        linkButton.setOnClickListener(new GoFragmentExportClickListener(this));
        verifyButton.setOnClickListener(new GoFragmentBackClickListener(this));
        resendButton.setOnClickListener(new GoFragmentBackClickListener(this));
        cancelButton.setOnClickListener(new GoFragmentStoreClickListener(this));

        // Instantiate a ProgressDialog
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up until a task's onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait_text));
    }

    /**
     * Static so that listeners can call it with the fragment they hold. On success it shows the
     * redirect dialog, then commits pref_exporter_to_go as true and notifies the backup manager.
     * On failure it only shows a long generic-error toast and stores nothing.
     */
    public static void showExportResult(ExportToGoFragment fragment, boolean exported) {
        if (exported) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.activity);

            String title = fragment.getStringById(R.string.go_app_redirect_title);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(fragment.getStringById(R.string.go_app_redirect_body));
            alertDialogBuilder.setPositiveButton(fragment.getStringById(R.string.go_app_redirect_open_button), new OpenGoAppListener(fragment));
            alertDialogBuilder.setNegativeButton(fragment.getStringById(R.string.go_app_redirect_later_button), new GoFragmentBackClickListener(fragment));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            AppPreferences settings = fragment.prefs;
            SharedPreferences.Editor editor = settings.editor;
            editor.putBoolean("pref_exporter_to_go", true);
            editor.commit();
            settings.backupManager.dataChanged();
        } else {
            Toast.makeText(fragment.getContext(), fragment.getStringById(R.string.unkown_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the code-step payload to the import endpoint off the main thread; the caller passes
     * the request body as the single argument.
     */
    public final class ImportDataTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... strings) {
            // Slot 0 echoes the request body and slot 1 holds the reply; onPostExecute reads only
            // slot 1.
            String[] result = new String[2];
            result[0] = strings[0];
            result[1] = HttpClient.post("https://cloud-functions.example/importData", strings[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String[] params) {
            Dialog dialog = progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                Log.v("ResponseBack", params[1]);

                JSONObject json = new JSONObject(params[1]);

                // A missing or null status counts as failure, just like false. A status that is
                // not a boolean makes getBoolean throw and ends in the data-format toast.
                if (!json.isNull("status") && json.getBoolean("status")) {
                    Log.v("ResponseBack", "Status ok");

                    Bundle bundle = new Bundle();

                    // Inside this branch status is already true, so this call always takes the
                    // success path.
                    ExportToGoFragment.showExportResult(ExportToGoFragment.this, json.getBoolean("status"));

                } else {
                    if (!json.isNull("message")) {
                        String message = json.getString("message");
                        Log.v("ResponseBack", "Message: " + message);

                        // The field is re-enabled and shows the server's message when there is
                        // one, and the generic error otherwise. The code watcher clears this error
                        // on the next edit.
                        codeInput.setEnabled(true);
                        codeInput.setError(message);
                    } else {
                        String message = getContext().getString(R.string.unkown_error);
                        Log.v("ResponseBack", "Error: " + message);

                        codeInput.setEnabled(true);
                        codeInput.setError(message);
                    }
                }

            } catch (JSONException e) {
                // A JSON parse failure adds a data-format suffix to the error toast. Any other
                // exception, such as one from a missing reply, shows the toast without it.
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(getContext(), getStringById(2132018996) + ": data format", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.v("ResponseBack-exception", e.getMessage());
                Toast.makeText(getContext(), getStringById(2132018996), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the email step to the verify endpoint; the reply decides whether the screen moves on
     * to the code section.
     */
    public final class VerifyUserTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... strings) {
            String[] result = new String[2];
            result[0] = strings[0];
            result[1] = HttpClient.post("https://cloud-functions.example/verifyUser", strings[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String[] params) {
            Dialog dialog = progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }

            // A null reply only raises the not-responding toast and leaves every view unchanged.
            if (params[1] == null) {
                Toast.makeText(getContext(), getString(R.string.sever_not_responding_error), Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject json = new JSONObject(params[1]);

                    // On success the email section is hidden, the code section is shown and the
                    // title switches to the instructions text.
                    if (!json.isNull("status") && json.getBoolean("status")) {

                        emailSection.setVisibility(View.GONE);
                        codeSection.setVisibility(View.VISIBLE);

                        backHandler.setActionBarTitle(getStringById(R.string.instruction_title), false);

                    } else {
                        // Failure works as in the import task but targets emailInput, using the
                        // server message if present and the generic error otherwise.
                        if (!json.isNull("message")) {
                            String message = json.getString("message");

                            emailInput.setEnabled(true);
                            emailInput.setError(message);
                        } else {
                            String message = getContext().getString(R.string.unkown_error);

                            emailInput.setEnabled(true);
                            emailInput.setError(message);
                        }
                    }


                } catch (JSONException e) {
                    // A parse failure is logged; the spinner is already dismissed and the
                    // email field is re-enabled with an error so the user can try again.
                    Log.v("jsonTrace", e.getMessage());
                    emailInput.setEnabled(true);
                    emailInput.setError(getContext().getString(R.string.unkown_error));
                }
            }

        }
    }
}
