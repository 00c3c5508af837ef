/*
 * Onboarding page where the user picks a currency, a date format and a time format. onViewCreated
 * reads the saved preferences and builds the picker lists from a resource string array and a
 * currency JSON resource. It then fills the buttons and example texts and wires three click
 * listeners. Currency and date choices go through ActionListDialog, whose result carries a
 * "position" index into the same list passed as its items. The time choice goes through
 * TimeFormatPickerDialog and only triggers a relabel. Each change is reported through
 * FormatUtils.sendEvent.
 */
package com.welrotor.diamondcoming.isavemoney.onboarding;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.backup2.KeyValue;
import app.dialogs.ActionListDialog;
import app.format.DateFormatter;
import app.format.FormatUtils;
import app.importcsv.dialog.TimeFormatPickerDialog;
import app.logging.ErrorLogger;
import app.permissions2.BundleCallback;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class SettingsPageFragment extends Fragment {
  public Button currencyButton;
  public TextView dateExampleView;
  public Button dateFormatButton;
  public TextView timeExampleView;
  public Button timeFormatButton;

  public AppPreferences settings;

  /**
   * dateFormats and dateFormatLabels are filled in the same order, so one picker position indexes
   * both.
   */
  public String[] dateFormats;
  public ArrayList<String> dateFormatLabels;
  /**
   * currencyNames holds display names in JSON order for the picker, and currencyCodes maps each
   * name to its comma-separated codes string. A repeated name appears twice in the list, but the
   * map keeps only the last codes for it.
   */
  public HashMap<String, String> currencyCodes;
  public ArrayList<String> currencyNames;
  public String selectedCurrencyCode;
  public String selectedCurrency;
  /**
   * Expects a JSON array of objects with "name" and "codes" string fields, mapped to key and
   * value. On a parse error it reports the error and returns the items read so far. For example, a
   * third element lacking "codes" leaves the first two, and an unreadable array gives an empty
   * list.
   */
  public ArrayList<KeyValue> parseCurrencies(String result) {
    ArrayList<KeyValue> returnValue = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(result);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        KeyValue item = new KeyValue();
        item.key = object.getString("name");
        item.value = object.getString("codes");

        returnValue.add(item);
      }
    } catch (JSONException e) {
      Log.v("jsonTrace", e.getMessage());
      ErrorLogger.report(e);
    }
    return returnValue;
  }

  /**
   * Runs on first display and again after the time picker reports a change, so it reads the format
   * from settings each time. A stored value equal to the 24-hour resource string takes the first
   * branch and any other value takes the 12-hour branch. Both branches render the current time as
   * the example.
   */
  public void updateTimeFormatLabels() {
    Calendar calendar = Calendar.getInstance();
    if (settings.getTimeFormat().equals(getString(com.welrotor.diamondcoming.isavemoney.R.string.time_format_24h))) {
      timeFormatButton.setText(
          getString(com.welrotor.diamondcoming.isavemoney.R.string.settings_time_format_value)
              .replace("[format]", getString(com.welrotor.diamondcoming.isavemoney.R.string.hour_format_24_simple))
      );

      long time = calendar.getTimeInMillis();
      String timeText =
          DateFormatter.format(time, "kk:mm");

      timeExampleView.setText(
          getString(com.welrotor.diamondcoming.isavemoney.R.string.hour_format_example)
              .replace("[time]", timeText)
      );
    } else {
      timeFormatButton.setText(
          getString(com.welrotor.diamondcoming.isavemoney.R.string.settings_time_format_value)
              .replace("[format]", getString(com.welrotor.diamondcoming.isavemoney.R.string.hour_format_12_simple))
      );

      long time = calendar.getTimeInMillis();
      String timeText =
          DateFormatter.format(time, "hh:mm a");

      timeExampleView.setText(
          getString(com.welrotor.diamondcoming.isavemoney.R.string.hour_format_example)
              .replace("[time]", timeText)
      );
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Only looks up the views; all data and listeners are set in onViewCreated, which runs after
    // this returns.
    ViewGroup rootView = (ViewGroup) inflater
        .inflate(com.welrotor.diamondcoming.isavemoney.R.layout.fragment_settings_page, container, false);

    currencyButton = rootView.findViewById(
        com.welrotor.diamondcoming.isavemoney.R.id.currency_picker
    );
    dateExampleView = rootView.findViewById(
        com.welrotor.diamondcoming.isavemoney.R.id.simple_date
    );
    dateFormatButton = rootView.findViewById(
        com.welrotor.diamondcoming.isavemoney.R.id.button_date_format
    );

    timeExampleView = rootView.findViewById(
        com.welrotor.diamondcoming.isavemoney.R.id.simple_time
    );
    timeFormatButton = rootView.findViewById(
        com.welrotor.diamondcoming.isavemoney.R.id.button_time_format
    );

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    // settings has to exist before updateTimeFormatLabels and the click handlers run, since all of
    // them read or write through it.
    settings = new AppPreferences(getActivity());

    //Load date formats
    dateFormats = getResources().getStringArray(
        com.welrotor.diamondcoming.isavemoney.R.array.date_formats
    );

    //Find a sample date
    Calendar calendar = Calendar.getInstance();
    //Create labels to show in the picker
    dateFormatLabels = new ArrayList<>();
    // Each label is the raw pattern, a space, then the example string with " [format]" (leading
    // space included) replaced by the current date rendered in that pattern.
    for (String format : dateFormats) {
      String dateText = DateFormatter.format(calendar.getTimeInMillis(), format);
      dateFormatLabels.add(
          new StringBuilder().append(format).append(" ").append(
              getString(com.welrotor.diamondcoming.isavemoney.R.string.settings_date_format_example)
                  .replace(" [format]", dateText)
          ).toString()
      );
    }

    currencyCodes = new HashMap<>();
    Locale.getAvailableLocales();
    currencyNames = new ArrayList<>();


    selectedCurrencyCode = settings.getCurrency();
    selectedCurrency = "";

    try {
      String currencyJson = ArrayUtils.readCurrencyJson(getResources());
      ArrayList<KeyValue> currencies =
          parseCurrencies(currencyJson);

      for (KeyValue item : currencies) {
        // This is a case-insensitive substring match of the saved code inside the codes string, so
        // a saved "usd" matches codes "USD,US". Every matching item rewrites the button text, and
        // if several match, the last one in the JSON wins.
        if (item.value.toLowerCase().contains(selectedCurrencyCode.toLowerCase())) {
          selectedCurrency = getString(
              com.welrotor.diamondcoming.isavemoney.R.string.settings_currency_label)
              .replace("[currency]", item.key);

          currencyButton.setText(
              getString(
                  com.welrotor.diamondcoming.isavemoney.R.string.settings_currency_label)
                  .replace("[currency]", item.key)
          );
          Log.v("SelectedCurrency", "Selected " + selectedCurrency);
        }
        // Every item goes into both collections, whether or not it matched.
        currencyNames.add(item.key);
        currencyCodes.put(item.key, item.value);
      }

    } catch (Exception e) {
      ErrorLogger.report(e);
    }

    if (selectedCurrency.equals("")) {
      currencyButton.setText(selectedCurrency);
    }


    //Currency picker
    final Bundle currencyPickerArgs = new Bundle();
    currencyPickerArgs.putStringArrayList("items", currencyNames);
    currencyPickerArgs.putString("title",
        getString(com.welrotor.diamondcoming.isavemoney.R.string.currency_list));
    // 108 and 109 are the action values passed to ActionListDialog for the currency and date
    // pickers.
    currencyPickerArgs.putInt("action", 108);

    //Date picker
    final Bundle dateFormatPickerArgs = new Bundle();
    dateFormatPickerArgs.putStringArrayList("items", dateFormatLabels);
    dateFormatPickerArgs.putString("title",
        getString(com.welrotor.diamondcoming.isavemoney.R.string.settings_date_format_title));
    dateFormatPickerArgs.putInt("action", 109);

    // The example line and the button both show the stored date format, the same pair that the
    // date picker callback refreshes.
    dateExampleView.setText(getString(com.welrotor.diamondcoming.isavemoney.R.string.date_format_example)
        .replace("[format]", DateFormatter.format(calendar.getTimeInMillis(), settings.getDateFormat()))
    );

    dateFormatButton.setText(
        getString(com.welrotor.diamondcoming.isavemoney.R.string.settings_date_format_value)
            .replace("[format]", settings.getDateFormat())
    );

    updateTimeFormatLabels();

    currencyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActionListDialog combobox1 = new ActionListDialog();
        combobox1.setArguments(currencyPickerArgs);
        combobox1.listener = new BundleCallback() {
          @Override
          public void onResult(Bundle extras) {

            // position indexes currencyNames, the list handed to the dialog as its items.
            int index = extras.getInt("position");

            String currencyName = currencyNames.get(index);

            currencyButton.setText(
                getString(
                    com.welrotor.diamondcoming.isavemoney.R.string.settings_currency_label)
                    .replace("[currency]", currencyName)
            );
            // Only the first comma-separated code is stored, so "USD,US" saves "USD". That stored
            // value is what the substring match above looks for on the next load.
            selectedCurrencyCode = currencyCodes.get(currencyName).split(",")[0];
            settings.setCurrency(selectedCurrencyCode);

            FormatUtils.sendEvent("currency_on_boarding", 233,
                getActivity());

          }
        };
        combobox1.show(getFragmentManager(), "categoryPicker");
      }
    });

    dateFormatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActionListDialog combobox = new ActionListDialog();
        combobox.setArguments(dateFormatPickerArgs);
        combobox.listener = new BundleCallback() {
          @Override
          public void onResult(Bundle extras) {

            // The labels were built from dateFormats in order, so the same index gives the pattern
            // behind the chosen label.
            int index = extras.getInt("position");

            settings.setDateFormat(dateFormats[index]);

            Log.v("SettingsPageFragment",
                new StringBuilder("Date format ").append(settings.getDateFormat()).toString()
            );

            // A fresh Calendar makes the example show the time of the pick, not the time the page
            // was created.
            Calendar calendar = Calendar.getInstance();

            dateExampleView.setText(getString(com.welrotor.diamondcoming.isavemoney.R.string.date_format_example)
                .replace("[format]",
                    DateFormatter.format(calendar.getTimeInMillis(), settings.getDateFormat())));

            dateFormatButton.setText(
                getString(com.welrotor.diamondcoming.isavemoney.R.string.settings_date_format_value)
                    .replace("[format]", settings.getDateFormat())
            );
            FormatUtils.sendEvent("dateformat_on_boarding", 233, getActivity());

          }
        };
        combobox.show(getFragmentManager(), "dateFormatPicker");

      }
    });

    timeFormatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TimeFormatPickerDialog dialog = new TimeFormatPickerDialog();
        // The dialog gets an empty bundle, and this callback only relabels from settings. The
        // label therefore changes only if the new format is already in settings when
        // onFormatChanged fires.
        Bundle extras = new Bundle();

        dialog.setArguments(extras);
        dialog.setListener(new TimeFormatPickerDialog.OnFormatChangedListener() {
          @Override
          public void onFormatChanged() {
            updateTimeFormatLabels();
            FormatUtils.sendEvent("timeformat_on_boarding", 233, getActivity());

          }
        });
        dialog.show(getFragmentManager(), "timeFormatPicker");
      }
    });
  }
}
