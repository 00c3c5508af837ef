/*
 * Runs the settings screen: it binds the layout's controls, fills them from the app preferences,
 * and writes every change back to those preferences. onViewCreated builds the currency and
 * date-format lists from a bundled JSON text and a string array, checks for biometric support, and
 * attaches a listener to each control. Picker dialogs hand their choice back through handleResult,
 * which uses the bundle's "action" value to pick a branch: 108 for a currency, 109 for a date
 * format, 96 for a lock type. The appPreferences object is shared by all methods and is recreated
 * in onViewCreated before any control is filled.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.welrotor.diamondcoming.isavemoney.Dialog.TimeFormatDialog;
import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.ComboBoxFragment;
import com.welrotor.diamondcoming.isavemoney.views.ColorSquareView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.base.data.model.CurrencyItem;
import lib.base.data.prefs.AppPreferences;
import lib.base.format.FormatUtils;
import lib.base.utils.common.ErrorLogger;
import lib.base.utils.common.ResultListener;
import lib.core.app.access.FeatureAccess;
import lib.core.app.ui.settings.FirstColorClickListener;
import lib.core.app.ui.settings.FourthColorClickListener;
import lib.core.app.ui.settings.SecondColorClickListener;
import lib.core.app.ui.settings.ThirdColorClickListener;

public class SettingsFragment extends BaseFragment {

    /**
     * Inflated in onCreateView and used by onViewCreated to look up each control, so onCreateView
     * must run first.
     */
    public View rootView;

    // UI Variables
    public Button currencyPickerButton;
    public TextView simpleDateView;
    public Button dateFormatButton;
    public TextView simpleTimeView;
    public Button timeFormatButton;
    public Button manageLabelsButton;
    public Switch pinSwitch;
    public Switch fingerprintSwitch;
    public Switch reminderSwitch;
    public Switch noRemindBackupSwitch;
    public Switch notificationsSwitch;
    public ColorSquareView colorSquare1;
    public ColorSquareView colorSquare2;
    public ColorSquareView colorSquare3;
    public ColorSquareView colorSquare4;
    public Switch nightModeSwitch;
    public TextView lastRunView;
    public Button refreshSchedulerButton;

    // Data
    public String[] dateFormats;
    /**
     * Kept index-aligned with dateFormats, so a picker position chosen from these labels maps
     * straight back to the raw pattern at the same index.
     */
    public ArrayList<String> dateFormatLabels;
    /**
     * Maps each currency display name to its comma-separated code string; if two entries share a
     * name, the later one's codes are kept.
     */
    public HashMap<String, String> currencyCodesByName;
    /**
     * Items passed to the currency picker in list order; handleResult uses the returned position
     * to index this list.
     */
    public ArrayList<String> currencyNames;
    /**
     * Holds the code read back from preferences after each save, so it matches what the
     * preferences store returns.
     */
    public String currencyCode;
    /**
     * Stays empty unless a currency in the JSON list matches the saved code, and later code uses
     * that emptiness to tell the two cases apart.
     */
    public String selectedCurrencyLabel;

    // Actions
    public static final int DEFAULT_ACTION = 0;

    @Override
    public String getFragmentTag() {
        // Fixed tag string returned for this fragment.
        return "SettingsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_all_done) {
            // The done action saves the current code again, then reads it back so the field
            // matches the stored value.
            appPreferences.setCurrencyCode(currencyCode);
            currencyCode = appPreferences.getCurrencyCode();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the PIN switch each time the screen comes back, because the PIN can change in
        // another screen. The change listener is already attached at this point, so any change of
        // state here also runs that listener.
        pinSwitch.setChecked(!appPreferences.getPin().equals(""));
    }

    @Override
    public void handleResult(Bundle result) {
        int action = result.getInt("action");
        // Action 108 is the code the currency picker bundle carries.
        if (action == 108) {
            // Selected a currency in the currency picker
            int position = result.getInt("position");
            String selected = currencyNames.get(position);
            currencyPickerButton.setText(getStringResource(R.string.settings_currency_label).replace("[currency]", selected));
            // Takes the first comma-separated code of the chosen currency; for a codes value
            // "AAA,BBB" the stored code is "AAA".
            currencyCode = currencyCodesByName.get(selected).split(",")[0];
            appPreferences.setCurrencyCode(currencyCode);
            currencyCode = appPreferences.getCurrencyCode();
        } else if (action == 109) {
            // Selected a value in the pattern picker
            int position = result.getInt("position");
            String selected = dateFormats[position];
            // Writes the raw pattern under "date_format" with a synchronous commit, then notifies
            // the backup manager so the change is included in backups.
            appPreferences.editor.putString("date_format", selected);
            appPreferences.editor.commit();
            appPreferences.backupManager.dataChanged();
            Calendar today = Calendar.getInstance();
            setToolbarTitle(getString(R.string.settings_title));
            // Rebuilds the sample date from the just-saved pattern so the preview matches the new
            // choice.
            simpleDateView.setText(getStringResource(R.string.date_format_example).replace("[format]", FormatUtils.formatDate(today.getTimeInMillis(), appPreferences.getDateFormat())));
            dateFormatButton.setText(getStringResource(R.string.settings_date_format_value).replace("[format]", appPreferences.getDateFormat()));
        } else if (action == 96) {
            // Lock type selected
            if (!FeatureAccess.isUnlocked(appPreferences)) {
                FeatureAccess.showLockedFeatureDialog(getFragmentManager(), context, 3);
            } else {
                int selected = result.getInt("value");
                appPreferences.setLockType(selected);
                // After saving the lock type, the current activity is finished and MainActivity
                // started fresh, so the new lock type takes effect from a clean start.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().finish();
                startActivity(intent);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Initializations
        getResources().getStringArray(R.array.theme_skin);

        setHasOptionsMenu(true);
        // Clears the toolbar's menu items by passing an empty array.
        toolbar.setMenuItems(new int[0]);
        toolbar.setTitle(getString(R.string.settings_title), false);

        // Finding UIs
        currencyPickerButton = rootView.findViewById(R.id.currency_picker);
        simpleDateView = rootView.findViewById(R.id.simple_date);
        dateFormatButton = rootView.findViewById(R.id.button_date_format);
        simpleTimeView = rootView.findViewById(R.id.simple_time);
        timeFormatButton = rootView.findViewById(R.id.button_time_format);
        manageLabelsButton = rootView.findViewById(R.id.button_manage_labels);
        pinSwitch = rootView.findViewById(R.id.lock_pin);
        fingerprintSwitch = rootView.findViewById(R.id.lock_with_fingerprint);
        notificationsSwitch = rootView.findViewById(R.id.switch_notifications);
        reminderSwitch = rootView.findViewById(R.id.switch_reminder);
        noRemindBackupSwitch = rootView.findViewById(R.id.no_remind_backup);
        colorSquare1 = rootView.findViewById(R.id.color1);
        colorSquare2 = rootView.findViewById(R.id.color2);
        colorSquare3 = rootView.findViewById(R.id.color3);
        colorSquare4 = rootView.findViewById(R.id.color4);
        nightModeSwitch = rootView.findViewById(R.id.turnNightMode);
        lastRunView = rootView.findViewById(R.id.last_time_run);
        refreshSchedulerButton = rootView.findViewById(R.id.refresh_scheduler);

        // Replaces the preferences object with one built from this fragment's context before any
        // control is filled or any listener is attached.
        appPreferences = new AppPreferences(context);

        // Data initialization
        dateFormats = getResources().getStringArray(R.array.date_format);

        // Sample date texts
        Calendar today = Calendar.getInstance();
        dateFormatLabels = new ArrayList<>();
        for (String s : dateFormats) {
            // Each label is the raw pattern, a space, then the example string with " [format]"
            // (leading space included) replaced by today's date in that pattern, so the user sees
            // the pattern and a live sample side by side.
            dateFormatLabels.add(s + " " + getStringResource(R.string.settings_date_format_example).replace(" [format]", FormatUtils.formatDate(today.getTimeInMillis(), s)));
        }

        // Get the currencies list
        currencyCodesByName = new HashMap<>();

        Locale.getAvailableLocales();

        currencyNames = new ArrayList<>();

        // Get currency name from saved currency code.
        currencyCode = appPreferences.getCurrencyCode(); // code saved in preferences
        selectedCurrencyLabel = ""; // empty by default

        // Obtenir ArrayList d'objecte de class CurrencyItem de JSONObject
        try {
            String loadJSONReturn = ErrorLogger.readCurrencyJson(getResources());

            ArrayList<CurrencyItem> currenciesList = parseCurrencies(loadJSONReturn);

            for (CurrencyItem currencyItem : currenciesList) {
                // Case-insensitive substring test on the whole codes string. If several entries
                // match, the last one processed sets the button text.
                if (currencyItem.codes.toLowerCase().contains(currencyCode.toLowerCase())) {
                    // Found the currency selected
                    selectedCurrencyLabel = getStringResource(R.string.settings_currency_label).replace("[currency]", currencyItem.name);
                    currencyPickerButton.setText(getStringResource(R.string.settings_currency_label).replace("[currency]", currencyItem.name));
                    Log.v("SelectedCurrency", "Selected " + selectedCurrencyLabel);
                }
                // Every currency is added whether or not it matched, keeping currencyNames and
                // currencyCodesByName in step with the picker order.
                currencyNames.add(currencyItem.name);
                currencyCodesByName.put(currencyItem.name, currencyItem.codes);
            }
        } catch (Exception e) {
            // Any failure while reading or walking the list is logged and the lists keep whatever
            // was added before the failure, so the picker may show fewer or no currencies.
            ErrorLogger.logException(e);
        }

        /**
         * Detect if we have Fingerprint feature on the phone, and install accordingly (show the fingerprint option)
         */
        Context context_ = context;
        BiometricManager biometricManager = null;
        FingerprintManagerCompat biometricManagerSupport = null;
        // From Android Q the platform BiometricManager is used; on older versions
        // FingerprintManagerCompat is used, and the code below maps its answers onto the same
        // constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricManager = context_.getSystemService(BiometricManager.class);
        } else {
            biometricManagerSupport = FingerprintManagerCompat.from(context_);
        }

        // Before Q, missing hardware yields BIOMETRIC_ERROR_NO_HARDWARE, no enrolled fingerprints
        // yields BIOMETRIC_ERROR_NONE_ENROLLED, and otherwise BIOMETRIC_SUCCESS, so a single
        // switch handles both paths.
        int resultCodeFingerPrint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                biometricManager.canAuthenticate() :
                !biometricManagerSupport.isHardwareDetected() ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE :
                        !biometricManagerSupport.hasEnrolledFingerprints() ? BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED :
                                BiometricManager.BIOMETRIC_SUCCESS;

        // Only success shows the fingerprint switch. Any code not listed here leaves the switch at
        // the layout's own visibility.
        switch (resultCodeFingerPrint) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.v("MY_APP_TAG", "App can authenticate using biometrics.");
                fingerprintSwitch.setVisibility(View.VISIBLE);
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.v("MY_APP_TAG", "No biometric features available on this device.");
                fingerprintSwitch.setVisibility(View.GONE);
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.v("MY_APP_TAG", "Biometric features are currently unavailable.");
                fingerprintSwitch.setVisibility(View.GONE);
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                fingerprintSwitch.setVisibility(View.GONE);
                Log.v("MY_APP_TAG", "The user hasn't associated any biometric credentials with their account.");
                break;
        }

        /**
         * END Detect fingerprint
         */

        // Sample date text
        today = Calendar.getInstance();
        // When no currency matched the saved code, the button text is set to the empty label.
        if (selectedCurrencyLabel.equals("")) {
            currencyPickerButton.setText(selectedCurrencyLabel);
        }

        // Setting up the pop up dialog for Currency
        final Bundle currencyArgs = new Bundle();
        currencyArgs.putStringArrayList("items", currencyNames);
        currencyArgs.putString("title", getString(R.string.settings_picker_title));
        // 108 is the value handleResult tests for a currency choice.
        currencyArgs.putInt("action", 108);

        // Setting up the pop up dialog for DateFormats
        final Bundle dateArgs = new Bundle();
        dateArgs.putStringArrayList("items", dateFormatLabels);
        dateArgs.putString("title", getString(R.string.settings_date_format_title));
        // 109 is the value handleResult tests for a date-format choice.
        dateArgs.putInt("action", 109);

        simpleDateView.setText(getStringResource(R.string.date_format_example).replace("[format]", FormatUtils.formatDate(today.getTimeInMillis(), appPreferences.getDateFormat())));

        dateFormatButton.setText(getStringResource(R.string.settings_date_format_value).replace("[format]", appPreferences.getDateFormat()));

        // Fills the time-format button and sample time from the stored time format.
        updateTimeFormatLabels();

        currencyPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComboBoxFragment curencyPicker_ = ComboBoxFragment.newInstance(currencyArgs);
                // Each time the picker opens it gets a new listener that routes the result into
                // handleResult on this fragment.
                curencyPicker_.listener = new ResultListener() {
                    @Override
                    public void onResult(Bundle result) {
                        SettingsFragment.this.handleResult(result);
                    }
                };
                curencyPicker_.show(getFragmentManager(), "categoryPicker");

            }
        });

        dateFormatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComboBoxFragment dateFormatPicker_ = ComboBoxFragment.newInstance(dateArgs);
                dateFormatPicker_.listener = new ResultListener() {
                    @Override
                    public void onResult(Bundle result) {
                        SettingsFragment.this.handleResult(result);
                    }
                };
                dateFormatPicker_.show(getFragmentManager(), "dateFormatPicker");
            }
        });

        // Time format dialog
        timeFormatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time-format dialog is given an empty arguments bundle.
                Bundle args = new Bundle();

                TimeFormatDialog timeFormatPicker_ = new TimeFormatDialog();
                timeFormatPicker_.setArguments(args);

                // Set listener on Time Format Dialog
                timeFormatPicker_.setListener(new TimeFormatDialog.FormatSelectedListener() {
                    public void onFormatSelected(int format) {
                        // Only the labels are refreshed here; updateTimeFormatLabels re-reads the
                        // time format from preferences to build them.
                        updateTimeFormatLabels();
                    }
                });

                timeFormatPicker_.show(getFragmentManager(), "timeFormatPicker");
            }
        });

        // Initialize the value of the fingerprint switch into the button
        boolean fingerprintLockEnabled = appPreferences.preferences.getBoolean("pref_fingerprint_lock", false);
        // The stored state is set before the listener is attached, so filling the switch does not
        // run the listener or write anything back.
        fingerprintSwitch.setChecked(fingerprintLockEnabled);
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the feature is locked, both lock switches are turned off, the PIN is
                // cleared, the locked-feature dialog is shown with code 2, and
                // "pref_fingerprint_lock" is left unchanged.
                if (!FeatureAccess.isUnlocked(appPreferences)) {
                    // Feature locked: turn off the locks and reset the pin
                    fingerprintSwitch.setChecked(false);
                    FeatureAccess.showLockedFeatureDialog(getFragmentManager(), context, 2);
                    pinSwitch.setChecked(false);
                    appPreferences.setPin("");
                    return;
                }
                // Saved with a synchronous commit, the backup manager is notified, and the change
                // is recorded as an event with value 70.
                appPreferences.editor.putBoolean("pref_fingerprint_lock", isChecked);
                appPreferences.editor.commit();
                appPreferences.backupManager.dataChanged();
                FormatUtils.recordEvent("fingerprint_setting", 70, context);
            }
        });

        // Initialize the value of the pin switch into the button
        pinSwitch.setChecked(!appPreferences.getPin().equals(""));
        // Handle the pressing of the switch button to activate a PIN or disable it
        pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the feature is locked, the switch is forced off, the PIN is cleared and the
                // dialog is shown with code 1; the early return skips both the PIN flow and the
                // event below.
                if (!FeatureAccess.isUnlocked(appPreferences)) {
                    // Feature locked: turn off the switch and reset the pin
                    pinSwitch.setChecked(false);
                    FeatureAccess.showLockedFeatureDialog(getFragmentManager(), context, 1);
                    pinSwitch.setChecked(false);
                    appPreferences.setPin("");
                    return;
                }
                if (isChecked) {
                    Context context = SettingsFragment.this.context;
                    Intent enablePINIntent;
                    try {
                        // The PIN setup screen is resolved by class name at run time. If that
                        // class cannot be found, the intent stays null and no screen is started.
                        enablePINIntent = new Intent(context, Class.forName("com.pelrivel.pinprotect.EnablePinActivity"));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        enablePINIntent = null;
                    }
                    if (enablePINIntent != null) {
                        // Starts PIN setup with request code 123. Whatever it stores is reflected
                        // back onto this switch by onResume.
                        startActivityForResult(enablePINIntent, 123);
                    }
                } else {
                    // Turning the switch off clears the stored PIN right away and shows a long
                    // toast.
                    appPreferences.setPin("");
                    Toast.makeText(getActivity(), R.string.pin_destoyed, Toast.LENGTH_LONG).show();
                }
                // Runs on both the on and off paths, but only when the feature is unlocked.
                FormatUtils.recordEvent("pin_setting", 70, context);
            }
        });

        // Initialize the value of the daily reminder switch
        reminderSwitch.setChecked(appPreferences.isDailyReminderOn());
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored under "pref_turn_on_daily_reminder" with a synchronous commit, followed
                // by a backup notification.
                appPreferences.editor.putBoolean("pref_turn_on_daily_reminder", isChecked);
                appPreferences.editor.commit();
                appPreferences.backupManager.dataChanged();
            }
        });

        // Initialize the value of notifications switch
        notificationsSwitch.setChecked(appPreferences.isNotificationsOn());
        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored under "pref_turn_on_notifications" in the same commit-then-notify order
                // as the other switches.
                appPreferences.editor.putBoolean("pref_turn_on_notifications", isChecked);
                appPreferences.editor.commit();
                appPreferences.backupManager.dataChanged();
            }
        });

        // Initialize the value of noRemindBackup switch
        noRemindBackupSwitch.setChecked(appPreferences.preferences.getBoolean("pref_no_remind_backup", false));
        noRemindBackupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This one is saved through the preferences setter rather than by writing to the
                // editor directly.
                appPreferences.setNoRemindBackup(isChecked);
            }
        });

        // Manage labels button has no action
        manageLabelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Set before the listener below is attached, so restoring the saved state does not change
        // the night mode.
        nightModeSwitch.setChecked(appPreferences.isNightModeOn());
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Applies the new app-wide night mode immediately, then saves the choice so it
                    // is known on later starts.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }

                appPreferences.editor.putBoolean("pref_night_mode_on", isChecked);
                appPreferences.editor.commit();
                appPreferences.backupManager.dataChanged();
            }
        });

        lastRunView.setVisibility(View.VISIBLE);
        // The refresh button is hidden and only the last-run text is shown.
        refreshSchedulerButton.setVisibility(View.GONE);
        // The stored value is divided by 1000 to turn milliseconds into seconds before formatting,
        // for example 90000 becomes 90. It defaults to 0 when never set and is shown with the date
        // format, a space, and the time format.
        lastRunView.setText(getStringResource(R.string.settings_scheduler_last_run).replace("[last_run]",
                FormatUtils.formatSecondsDate(appPreferences.preferences.getLong("pref_last_scheduler_run", 0) / 1000,
                        appPreferences.getDateFormat() + " " + appPreferences.getTimeFormat())));

        int selectedColor = appPreferences.getColorSkin();
        // Skin indexes 0 to 3 check squares 1 to 4 in order; any other value leaves all four
        // unchecked.
        switch (selectedColor) {
            case 0:
                colorSquare1.setChecked(true);
                break;
            case 1:
                colorSquare2.setChecked(true);
                break;
            case 2:
                colorSquare3.setChecked(true);
                break;
            case 3:
                colorSquare4.setChecked(true);
                break;
        }

        // Each colour listener receives this fragment so it can work with the fragment when a
        // square is tapped.
        colorSquare1.setOnClickListener(new FirstColorClickListener(this));
        colorSquare2.setOnClickListener(new SecondColorClickListener(this));
        colorSquare3.setOnClickListener(new ThirdColorClickListener(this));
        colorSquare4.setOnClickListener(new FourthColorClickListener(this));
    }

    /**
     * Expects a JSON array of objects, each with string fields "name" and "codes", and returns
     * CurrencyItem objects in array order. An empty array gives an empty list.
     */
    public ArrayList<CurrencyItem> parseCurrencies(String loadJSONReturn) {
        ArrayList<CurrencyItem> currenciesList = new ArrayList<>();

        try {
            JSONArray jsonCurrency = new JSONArray(loadJSONReturn);

            Log.v("jsonCurrency", ": " + jsonCurrency.length());

            for (int i = 0; i < jsonCurrency.length(); i++) {
                JSONObject currencyItem = jsonCurrency.getJSONObject(i);
                CurrencyItem currency = new CurrencyItem();
                // getString throws if a field is missing; the catch below then stops parsing, so
                // the list keeps only the items built before the bad entry.
                currency.name = currencyItem.getString("name");
                currency.codes = currencyItem.getString("codes");
                currenciesList.add(currency);
            }
        } catch (JSONException jsonException) {
            Log.v("jsonTrace", jsonException.getMessage());
            ErrorLogger.logException(jsonException);
        }
        // Never throws a JSONException to the caller; on bad input the caller receives a shorter
        // or empty list.
        return currenciesList;
    }

    /**
     * Rebuilds the time-format button text and a sample of the current time from the stored time
     * format.
     */
    public void updateTimeFormatLabels() {
        Calendar today = Calendar.getInstance();
        // Only an exact match with the 24-hour resource string selects the 24-hour labels; any
        // other stored value, including an empty one, falls to the 12-hour branch.
        if (appPreferences.getTimeFormat().equals(getStringResource(R.string.time_format_lang_24))) {
            timeFormatButton.setText(getStringResource(R.string.settings_time_format_value).replace("[format]", getStringResource(R.string.hour_format_24_simple)));
            // The 24-hour sample uses the "kk:mm" pattern.
            simpleTimeView.setText(getStringResource(R.string.hour_format_example).replace("[time]", FormatUtils.formatDate(today.getTimeInMillis(), "kk:mm")));
        } else {
            timeFormatButton.setText(getStringResource(R.string.settings_time_format_value).replace("[format]", getStringResource(R.string.hour_format_12_simple)));
            // The 12-hour sample uses the "hh:mm a" pattern, which adds the AM/PM marker.
            simpleTimeView.setText(getStringResource(R.string.hour_format_example).replace("[time]", FormatUtils.formatDate(today.getTimeInMillis(), "hh:mm a")));
        }
    }

}
