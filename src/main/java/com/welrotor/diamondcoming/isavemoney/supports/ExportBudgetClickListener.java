package com.welrotor.diamondcoming.isavemoney.supports;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import app.access.AccessChecker;
import app.export2.BudgetSheetExporter;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The budget export's send button: stores the email, reads the chosen format and posts the current
 * budget to the report service. Without access only the upgrade offer shows.
 */
public final class ExportBudgetClickListener implements View.OnClickListener {
    public final ExportBudgetActivity activity;

    public ExportBudgetClickListener(ExportBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!AccessChecker.hasAccess()) {
            AccessChecker.showDialog(activity, "ExportBudgetActivity");
            return;
        }
        AppPreferences preferences = activity.settings;
        String email = activity.emailInput.getText().toString();
        SharedPreferences.Editor editor = preferences.editor;
        editor.putString("pref_user_email", email);
        editor.commit();
        preferences.backupManager.dataChanged();
        // An unrecognised checked radio button leaves formatIndex as it was.
        int checked = activity.<RadioButton>findViewById(activity.formatButtons.getCheckedRadioButtonId()).getId();
        if (checked == R.id.export_format_csv) {
            activity.formatIndex = 1;
        } else if (checked == R.id.export_format_excel) {
            activity.formatIndex = 0;
        } else if (checked == R.id.export_format_pdf) {
            activity.formatIndex = 2;
        }
        JSONObject budgetData = new BudgetSheetExporter(activity.getApplicationContext(),
                (int) preferences.getRecentlyOpenedAccountId(), 0L, 0L).toJson();
        // Any formatIndex other than 1 or 2, including 0, is labelled "MS Excel".
        String formatName = activity.formatIndex == 1 ? "CSV" : activity.formatIndex == 2 ? "PDF" : "MS Excel";
        JSONObject request = new JSONObject();
        // A JSONException is ignored, so the request may be sent with only the fields put before it.
        try {
            request.put("rawData", budgetData);
            request.put("subject", activity.getString(R.string.export_email_subject).replace("[xxtpexx]", formatName));
            request.put("body", activity.getString(R.string.export_email_body));
            request.put("email", activity.emailInput.getText().toString());
            request.put("dateFormat", preferences.getDateFormat());
            request.put("lang", activity.getApplicationContext().getString(R.string.language_code));
        } catch (JSONException e) {
        }
        String payload = request.toString();
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        activity.new ConvertBudgetTask().execute(payload);
        Log.v("JsonBudget", payload);
    }
}
