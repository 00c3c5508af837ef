/*
 * Lets the user redeem a licence code: the code and email are sent as a JSON body to a web
 * function, and a successful reply switches the app to the premium licence. Continue builds the
 * body, blocks the screen with a non-cancellable spinner and starts RedeemTask. The task posts on
 * a background thread and, back on the UI thread, dismisses the spinner and shows a dialog for a
 * network failure, a success or a refused code. The progressDialog and preferences fields are
 * shared between the click handler and the task, so both must be set before the task finishes.
 */
package com.pelrivel.checkoutmodule;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.settings.AppPreferences;
import lib.common.net.http.NetworkClient;
import app.common.ui.BaseActivity;
import app.logging.ErrorLogger;
import app.format.FormatUtils;

public class RedeemCodeActivity extends BaseActivity {

    public TextView codeField;
    public TextView emailField;
    public Button continueButton;
    public Button cancelButton;

    /**
     * Replaced on each Continue tap; onPostExecute dismisses whichever instance is current.
     */
    public ProgressDialog progressDialog;

    public AppPreferences preferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Used without a null check, so this relies on setSupportActionBar having just installed
        // the toolbar.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.redeem));

        preferences = new AppPreferences(getApplicationContext());

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp);

        codeField = (TextView) findViewById(R.id.code);
        emailField = (TextView) findViewById(R.id.email);

        continueButton = (Button) findViewById(R.id.continue_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);


        // Set listeners
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JSONObject postData = new JSONObject();

                // If a put fails the error is only logged and the request still goes out with the
                // fields added so far.
                try {
                    postData.put("code", codeField.getText().toString());
                    postData.put("email", emailField.getText().toString());
                } catch (JSONException ex) {
                    ErrorLogger.log(ex);
                }

                //Block user from other actions an inform them
                progressDialog = new ProgressDialog(RedeemCodeActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Non-cancellable, so the user cannot leave or tap again until the reply is
                // handled.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.storage_option_wait));
                progressDialog.show();

                new RedeemCodeActivity.RedeemTask().execute(postData.toString());

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every menu item, including the clear-icon Up button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public class RedeemTask extends AsyncTask<String, Void, String[]> {

        @Override
        public String[] doInBackground(String... postData) {


            String url = "https://functions.example/redeemCode";

            // result[0] keeps the request body and result[1] the raw reply, which stays null when
            // the post returns nothing; onPostExecute reads only result[1].
            String[] result = new String[2];
            result[0] = postData[0];
            result[1] = null;

            NetworkClient networkClient = new NetworkClient();
            result[1] = networkClient.post(url, postData[0]);


            // The analytics event is sent whatever the outcome of the post.
            FormatUtils.sendEvent("verify_licence_fb", 103, getApplicationContext());

            return result;
        }

        @Override
        public void onPostExecute(String[] result) {


            if (progressDialog != null)
                progressDialog.dismiss();

            // A null reply is treated as a network failure: only a try-later dialog is shown and
            // no preference changes.
            if (result[1] == null) {
                //We got no response, inform user to try again later


                AlertDialog.Builder mBuilder = new AlertDialog.Builder(RedeemCodeActivity.this);
                mBuilder.setMessage(getString(R.string.redeem_network_error));
                mBuilder.setPositiveButton(getString(R.string.redeem_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });

                AlertDialog mDialog = mBuilder.create();

                mDialog.show();
            } else {

                try {

                    JSONObject postResponse = new JSONObject(result[1]);

                    //Analyze user response and activate licence
                    if (!postResponse.isNull("status") && postResponse.getBoolean("status")) {

                        //Licence active
                        preferences.setLicenceType("premium");
                        // These three locals all point at the same preferences object; each write
                        // is committed and reported to the backup manager on its own.
                        AppPreferences checkedPreferences = preferences;
                        checkedPreferences.editor.putBoolean("pref_licence_checked", true);
                        checkedPreferences.editor.commit();
                        checkedPreferences.backupManager.dataChanged();

                        AppPreferences dontCheckPreferences = preferences;
                        dontCheckPreferences.editor.putBoolean("pref_dont_check_licence", true);
                        dontCheckPreferences.editor.commit();
                        dontCheckPreferences.backupManager.dataChanged();

                        //Next licence check is twelve months from now
                        Calendar cal = Calendar.getInstance();
                        // Calendar keeps the same month and day one year later, clamping the day
                        // only when that month is shorter in the target year.
                        cal.add(Calendar.MONTH, 12);
                        AppPreferences timePreferences = preferences;
                        long checkTime = cal.getTimeInMillis();
                        timePreferences.editor.putLong("pref_check_licence_time", checkTime);
                        timePreferences.editor.commit();
                        timePreferences.backupManager.dataChanged();


                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RedeemCodeActivity.this);
                        mBuilder.setMessage(getString(R.string.licence_active));
                        mBuilder.setPositiveButton(getString(R.string.select_two_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                            }
                        });

                        AlertDialog mDialog = mBuilder.create();
                        mDialog.show();
                    } else {

                        //Server error or invalid code, show the server message when there is one
                        String message = getString(R.string.redeem_error);
                        // A server "message" replaces the default error text when it is present
                        // and not null.
                        if (!postResponse.isNull("message")) {
                            message = postResponse.getString("message");
                        }

                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RedeemCodeActivity.this);
                        mBuilder.setMessage(message);
                        mBuilder.setPositiveButton(getString(R.string.redeem_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                            }
                        });

                        AlertDialog mDialog = mBuilder.create();

                        mDialog.show();
                    }
                } catch (JSONException ex) {
                    ErrorLogger.log(ex);
                    Toast.makeText(getApplicationContext(), getString(R.string.redeem_error), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    Toast.makeText(getApplicationContext(), getString(R.string.redeem_error), Toast.LENGTH_LONG).show();
                }
            }

        }


    }
}
