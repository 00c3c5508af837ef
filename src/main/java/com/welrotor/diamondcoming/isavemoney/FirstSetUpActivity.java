/*
 * First-run setup where the user picks a currency, a date format and a 12- or 24-hour time format.
 * loadCurrencies parses a JSON raw resource into a list of display names and a name-to-codes map,
 * and finds the name whose codes contain the stored currency code. The currency field opens a
 * ListPickerDialog tagged with action 108; the choice comes back through onOfferAction, which
 * keeps the first code of the chosen entry. Save writes all three settings, marks the first run as
 * done and replaces this screen with MainActivity.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;

import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.dialogs.DialogCallbacks;
import com.welrotor.diamondcoming.isavemoney.dialogs.ListPickerDialog;
import com.welrotor.diamondcoming.isavemoney.domaines.CurrencyInfo;
import com.welrotor.diamondcoming.isavemoney.utils.RawResourceReader;
import com.welrotor.diamondcoming.isavemoney.views.FontTextView;
import com.google.firebase.crash.FirebaseCrash;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstSetUpActivity extends BaseActivity implements DialogCallbacks.OfferActionListener {


    ArrayList<String> currencyNames;
    /**
     * Maps each display name to its comma-separated code list; a repeated name keeps only the last
     * codes, while currencyNames keeps both entries.
     */
    HashMap<String,String> currencyCodes;
    private  Locale[] locales;
    private String[] dateFormats;
    private Spinner dateFormatSpinner;
    private Button saveButton;
    private String currencyCode;
    private String currencyName;
    AppPreferences settings;
    RadioGroup timeFormatGroup;

    private FontTextView currencyPicker;

    /**
     * Expects a JSON array of objects, each with string fields "name" and "codes". On a
     * JSONException it logs and reports the error and returns the entries read so far, so a bad
     * object at index 3 yields the first three.
     */
    public ArrayList<CurrencyInfo> parseCurrencies(String jsonString){

        ArrayList<CurrencyInfo> allCurrencies = new  ArrayList<CurrencyInfo>();


        try {

            JSONArray jArray = new JSONArray(jsonString);

            Log.v("jsonCurrency",": "+jArray.length());
            for (int j = 0; j <  jArray.length(); j++) {

                JSONObject jsonObject = jArray.getJSONObject(j);

                CurrencyInfo fromJSON = new CurrencyInfo();
                fromJSON.name = jsonObject.getString("name");
                fromJSON.codes = jsonObject.getString("codes");
                allCurrencies.add(fromJSON);
            }
        }catch (JSONException e) {

            Log.v("jsonTrace",e.getMessage());
            FirebaseCrash.report(e);
        }
        return allCurrencies;
    }

    /**
     * Only action 108 acts; position indexes currencyNames, which is the same list passed to the
     * dialog as "items".
     */
    @Override
    public void onOfferAction(Bundle results) {
        int action = results.getInt("action");
        int index = results.getInt("position");

        if(action == 108) {

            String currency = currencyNames.get(index);
            currencyPicker.setText(currency);
            // Keeps the text before the first comma, so codes "X,Y" give "X"; a value with no
            // comma is kept whole.
            currencyCode = currencyCodes.get(currency).split(",")[0];

        }
    }

    /**
     * Must run before onCreate reads settings, because settings is created here.
     */
    public void loadCurrencies(){

        settings = new AppPreferences(getApplicationContext());
        currencyCodes = new HashMap<String,String>();
        locales = Locale.getAvailableLocales();
        currencyNames = new ArrayList<String>();
        currencyCode = settings.getCurrencyCode();
        currencyName = "";




            try {


                // Any failure in reading or looping is reported and leaves the lists with whatever
                // they held at that point, possibly empty.
                String jsonString = RawResourceReader.read(getResources());
                ArrayList<CurrencyInfo> allCurrencies = parseCurrencies(jsonString);
                Log.v("AllCurrency","C "+allCurrencies.size());
                for(CurrencyInfo info : allCurrencies) {

                    // The match is a case-insensitive substring test, and when several entries
                    // match, the last one wins because currencyName is overwritten each time.
                    if(info.codes.toLowerCase().contains(currencyCode.toLowerCase())) {
                        currencyName = info.name;
                        Log.v("SelectedCurrency","Selected "+ currencyName);
                    }
                    currencyNames.add(info.name);

                    currencyCodes.put(info.name, info.codes);
                }
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_set_up);

        // Parallel to the date_format_example entries shown in the spinner: spinner position i
        // saves dateFormats[i].
        dateFormats = getResources().getStringArray(R.array.date_format);

        currencyPicker = (FontTextView) findViewById(R.id.currency_picker);
        dateFormatSpinner = (Spinner)findViewById(R.id.date_format);
        saveButton = (Button)findViewById(R.id.save_button);
        timeFormatGroup = (RadioGroup)findViewById(R.id.time_format);



        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(FirstSetUpActivity.this,
                R.array.date_format_example,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateFormatSpinner.setAdapter(adapter);


        loadCurrencies();


        if(currencyName != "") {
            currencyPicker.setText(currencyName);
        }

        // Built after loadCurrencies, so "items" holds the full list of names.
        final Bundle args = new Bundle();
        args.putStringArrayList("items",currencyNames);
        args.putString("title",getString(R.string.settings_picker_title));
        args.putInt("action",108);

        for(int i = 0; i < dateFormats.length; i++) {

            // Compared case-insensitively; if several match the last wins, and with no match the
            // spinner keeps its first item.
            if(dateFormats[i].toLowerCase().equals(settings.getDateFormat().toLowerCase())) {
                dateFormatSpinner.setSelection(i);
            }
        }


        currencyPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListPickerDialog
                        .newInstance(args)
                        .show(getFragmentManager(), "currencyPicker");

            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the user never picks a currency, the code loaded from settings is saved back
                // unchanged.
                settings.setCurrencyCode(currencyCode);
                int pos = dateFormatSpinner.getSelectedItemPosition();
                settings.setDateFormat(dateFormats[pos]);
                int radioId = timeFormatGroup.getCheckedRadioButtonId();


                // With neither radio button checked, getCheckedRadioButtonId returns -1 and the
                // stored time format is left unchanged.
                switch(radioId) {
                    case R.id.hour_format_12:
                        settings.setTimeFormat(getResources().getString(R.string.time_format_lang));
                        break;
                    case R.id.hour_format_24:
                        settings.setTimeFormat(getResources().getString(R.string.time_format_lang_24));
                        break;
                }

                // Marked done only on save; finish() then takes setup off the back stack, so back
                // does not return to it.
                settings.setFirstRunDone(true);
                Intent intent = new Intent(FirstSetUpActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
