/*
 * Collects the user's currency, date format and time format on first launch, stores them in
 * AppPreferences and then opens MainActivity. onCreate fills the date spinner and calls
 * initSettings, which loads the currency list from a bundled JSON resource and preselects the
 * stored currency. A click on the currency text opens an ActionListDialog, and the chosen row
 * comes back through onResult, which updates currencyCode. The save button then writes
 * currencyCode, the spinner's format and the checked time format, sets the setup-done flag,
 * requests a backup and finishes.
 */
package com.welrotor.diamondcoming.isavemoney.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.FontTextView;

import app.backup2.KeyValue;
import app.common.ui.BaseActivity;
import app.dialogs.ActionListDialog;
import app.permissions2.BundleCallback;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First-run setup of currency, date format and time format
 */


public class FirstSetUpActivity extends BaseActivity
        implements BundleCallback {


    public FontTextView currencyText;
    public Spinner dateFormatSpinner;
    public RadioGroup timeFormatGroup;
    public Button saveButton;
    /**
     * Display names in JSON order; onResult indexes it by the picker's position, so it must stay
     * in the same order as the list handed to the dialog.
     */
    public ArrayList<String> currencyNames;
    /**
     * Maps each display name to its codes string; if two entries share a name, the last one's
     * codes win.
     */
    public HashMap<String, String> currencyCodes;
    /**
     * Starts as the stored currency code and is replaced by the first comma-separated code of the
     * picked entry. It is saved only when the save button is pressed.
     */
    public String currencyCode;
    /**
     * Name of the last entry whose codes contain currencyCode, or empty when none matches.
     */
    public String selectedCurrency;
    /**
     * Format patterns read by the spinner's position on save, so they must have the same order and
     * length as the date_format_example entries shown.
     */
    public String[] dateFormats;
    public AppPreferences settings;


    /**
     * Parses a JSON array of objects into KeyValue pairs, taking key from "name" and value from
     * "codes". A malformed element or missing field throws JSONException and stops the loop, but
     * the pairs parsed before it are still returned. An unparsable string yields an empty list.
     */
    public ArrayList<KeyValue> convertJSONToArray(String jsonString) {
        ArrayList<KeyValue> theList = new ArrayList<KeyValue>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            Log.v("jsonCurrency", ": " + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currencyJson = jsonArray.getJSONObject(i);

                KeyValue currencyItem = new KeyValue();
                currencyItem.key = currencyJson.getString("name");
                currencyItem.value = currencyJson.getString("codes");

                theList.add(currencyItem);
            }
        } catch (JSONException e) {
            Log.v("jsonTrace", e.getMessage());
        }
        return theList;
    }

    /**
     * Resets the currency fields and refills them from the JSON. The match is a case-insensitive
     * substring test: a stored code "usd" matches a codes value "USD,$". When several entries
     * match, the last one wins. An empty stored code would match every entry.
     */
    public void initSettings() {

        settings = new AppPreferences(getApplicationContext());
        currencyCodes = new HashMap<>();
        Locale.getAvailableLocales();
        currencyNames = new ArrayList<>();
        currencyCode = settings.getCurrency();
        selectedCurrency = "";
        // Any exception while reading or matching is swallowed, and the entries added so far are
        // kept.
        try {
            //Load ALL Currency from JSON
            String jsonString = ArrayUtils.readCurrencyJson(getResources());
            ArrayList<KeyValue> theList = convertJSONToArray(jsonString);
            Log.v("AllCurrency", "C " + theList.size());
            for (KeyValue item : theList) {
                if (item.value.toLowerCase().contains(currencyCode.toLowerCase())) {
                    selectedCurrency = item.key;
                    Log.v("SelectedCurrency", "Selected " + selectedCurrency);
                }
                currencyNames.add(item.key);
                currencyCodes.put(item.key, item.value);
            }
        } catch (Exception s) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_set_up);


        dateFormats = getResources().getStringArray(R.array.date_formats);
        currencyText = findViewById(R.id.currency_picker);
        dateFormatSpinner = findViewById(R.id.date_format);
        saveButton = findViewById(R.id.save_button);
        timeFormatGroup = findViewById(R.id.time_format);

        //Create the spinner adapter
        ArrayAdapter<CharSequence> dateSpAdapter = ArrayAdapter.createFromResource(this,
                R.array.date_format_example, android.R.layout.simple_spinner_item);
        dateSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        dateFormatSpinner.setAdapter(dateSpAdapter);


        // Must run before the Bundle is built, because args takes the currencyNames list that this
        // call fills.
        initSettings();
        if (selectedCurrency != "") {
            currencyText.setText(selectedCurrency);
        }
        // Built once and shared by every opening of the picker; it carries the names, the dialog
        // title and the action id.
        final Bundle args = new Bundle();
        args.putStringArrayList("items", currencyNames);
        args.putString("title", getString(R.string.currency_list));
        // Action 108 is echoed back by the picker and matched in onResult; both must
        // stay the same.
        args.putInt("action", 108);

        //automatically select the saved date format
        for (int i = 0; i < dateFormats.length; i++) {
            // Case-insensitive exact match against the stored format. If several entries match,
            // the last one is selected. If none matches, the spinner keeps its default first item.
            if (dateFormats[i].toLowerCase().equals(settings.getDateFormat().toLowerCase())) {
                dateFormatSpinner.setSelection(i);
            }
        }

        currencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new dialog is shown on each click. Setting listener to this activity is how
                // the chosen position reaches onResult.
                ActionListDialog fragment = new ActionListDialog();
                fragment.setArguments(args);
                fragment.listener = FirstSetUpActivity.this;
                fragment.show(getSupportFragmentManager(), "currencyPicker");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves currencyCode as it stands, so if the picker was never used, the previously
                // stored code is written again.
                settings.setCurrency(currencyCode);
                settings.setDateFormat(dateFormats[dateFormatSpinner.getSelectedItemPosition()]);

                // If neither radio button is checked, no time format is written and the stored one
                // stays.
                switch (timeFormatGroup.getCheckedRadioButtonId()) {
                    case R.id.hour_format_12:
                        settings.setTimeFormat(getResources().getString(R.string.time_format_12h));
                        break;
                    case R.id.hour_format_24:
                        settings.setTimeFormat(getResources().getString(R.string.time_format_24h));
                        break;
                }

                //Change the Setting_Done
                settings.editor.putBoolean("setting_done", true);
                // commit writes synchronously, so the values are stored before the backup request
                // and the switch to MainActivity.
                settings.editor.commit();
                settings.backupManager.dataChanged();
                Intent intent = new Intent(FirstSetUpActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the setup screen, so Back from MainActivity does not return to
                // it.
                finish();
            }
        });

    }


    /**
     * Handles only action 108 and ignores any other action. The position indexes currencyNames,
     * and the stored code is the text before the first comma: codes "EUR,€" give "EUR". A codes
     * string with no comma is used whole.
     */
    @Override
    public void onResult(Bundle args) {

        //If Currency Code
        int action = args.getInt("action");
        int position = args.getInt("position");
        switch (action) {
            case 108:
                String displayValue = currencyNames.get(position);
                currencyText.setText(displayValue);
                String theItem = currencyCodes.get(displayValue);
                String code = theItem.split(",")[0];
                currencyCode = code;
                break;

        }


    }


}
