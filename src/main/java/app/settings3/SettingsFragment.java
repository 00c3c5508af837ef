/*
 * Builds and runs the settings screen. onViewCreated binds the views, creates AppPreferences as
 * themeSettings, builds the lists behind the currency, language and date format pickers, seeds
 * every switch from stored preferences and then attaches one listener per control. Picker results
 * come back through onSaveState, which branches on the bundle's "action" value: 96 theme, 108
 * currency, 109 date format, 177 language. Each branch writes its preference, commits it and calls
 * backupManager.dataChanged(); the theme and language branches then restart MainActivity. onResume
 * re-reads the two switches whose state depends on outside values.
 */
package app.settings3;

import app.text.StringUtils;

import app.serialization.ArrayUtils;
import upgrade.BackgroundExecutor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.core.app.NotificationManagerCompat;

import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.backup2.KeyValue;
import app.format.DateFormatter;
import app.logging.AppLogger;
import app.access.AccessChecker;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.views.ColorSquareView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends BaseFragment {
    /**
     * Language codes read with the same index as the translate_languages array and the language
     * picker position; index 0 is null and means the system locale, and there are 22 entries, so
     * position 5 gives "pt-BR".
     */
    public static final String[] LANGUAGE_CODES = new String[]{null, "en", "es", "ar", "fr", "pt-BR", "pt-PT", "id", "ru", "tr", "vi", "th", "de", "uk", "ja", "hi", "zh-CN", "zh-TW", "pl", "ko", "it", "nl"};
    public TextView lastRunText;
    public Button syncButton;
    public LinearLayout reminderLayout;
    public Button currencyButton;
    public Button languageButton;
    public Button dateFormatButton;
    public Button reminderButton;
    public TextView reminderTimeText;
    public TextView dateFormatText;
    public SwitchCompat dailyReminderSwitch;
    public SwitchCompat backupSwitch;
    public ColorSquareView colorDefault;
    public ColorSquareView colorOne;
    public ColorSquareView colorThree;
    public ColorSquareView colorTwo;
    public SwitchCompat nightModeSwitch;
    public View rootView;
    public Button reminderTimeButton;

    /**
     * Maps each currency's display name (JSON "name") to its comma-separated code string (JSON
     * "codes").
     */
    public HashMap<String, String> currencyCodes;
    /**
     * Currency names in JSON order; the currency picker's position indexes this list.
     */
    public ArrayList<String> currencyNames;
    public ArrayList<String> languageNames;
    /**
     * The stored currency code, read again from themeSettings after every write.
     */
    public String currencyCode;
    /**
     * Picker labels, one per entry of dateFormats and in the same order, so a picked position
     * indexes both.
     */
    public ArrayList<String> dateFormatLabels;
    public String[] dateFormats;
    /**
     * Currency button text when the stored code matched an entry, otherwise the empty string.
     */
    public String currencyLabel;

    @Override
    public final String getTitleText() {
        return "SettingsFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        return this.rootView;
    }

    /**
     * The OK action stores whatever code this.currencyCode holds and reads it back; other menu
     * items go to the base class.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_ok) {
            AppPreferences set = this.themeSettings;
            String value = this.currencyCode;
            set.editor.putString("currency", value);
            set.editor.commit();
            set.backupManager.dataChanged();
            this.currencyCode = this.themeSettings.getCurrency();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getResources().getStringArray(R.array.date_format_tokens);
        this.setHasOptionsMenu(true);
        this.backHandler.onPermissionsResult(new int[0]);
        this.backHandler.setActionBarTitle(this.getString(R.string.menu_settings), false);
        this.currencyButton = this.rootView.findViewById(R.id.currencyButton);
        this.languageButton = this.rootView.findViewById(R.id.languageButton);
        this.dateFormatText = this.rootView.findViewById(R.id.dateFormatText);
        this.dateFormatButton = this.rootView.findViewById(R.id.dateFormatButton);
        this.reminderTimeText = this.rootView.findViewById(R.id.reminderTimeText);
        this.reminderButton = this.rootView.findViewById(R.id.reminderButton);
        // The PIN lock switch is kept in backupSwitch; its checked state means a PIN code is
        // stored, both here and in onResume.
        this.backupSwitch = this.rootView.findViewById(R.id.pinLockSwitch);
        SwitchCompat fingerPrintSwitch = this.rootView.findViewById(R.id.fingerPrintLockSwitch);
        SwitchCompat notificationsSwitch = this.rootView.findViewById(R.id.notificationsSwitch);
        this.dailyReminderSwitch = this.rootView.findViewById(R.id.dailyReminderSwitch);
        SwitchCompat backupReminderSwitch = this.rootView.findViewById(R.id.backupReminderSwitch);
        SwitchCompat displayDecimalSwitch = this.rootView.findViewById(R.id.displayDecimalSwitch);
        SwitchCompat suggestionsSwitch = rootView.findViewById(R.id.suggestionsSwitch);
        colorDefault = rootView.findViewById(R.id.colorDefault);
        colorOne = rootView.findViewById(R.id.colorOne);
        colorTwo = rootView.findViewById(R.id.colorTwo);
        colorThree = rootView.findViewById(R.id.colorThree);
        nightModeSwitch = this.rootView.findViewById(R.id.nightModeSwitch);
        lastRunText = rootView.findViewById(R.id.lastRunText);
        syncButton = rootView.findViewById(R.id.syncButton);
        reminderLayout = rootView.findViewById(R.id.reminderLayout);
        reminderTimeButton = rootView.findViewById(R.id.reminderTimeButton);

        // Must be assigned before the listeners below are attached and before onResume runs, since
        // all of them read themeSettings.
        this.themeSettings = new AppPreferences(this.requireContext());

        this.dateFormats = getResources().getStringArray(R.array.date_formats);
        this.languageNames = new ArrayList<String>();
        Collections.addAll(this.languageNames, this.getResources().getStringArray(R.array.translate_languages));

        Calendar calendar = Calendar.getInstance();
        this.dateFormatLabels = new ArrayList<String>();
        for (String format : this.dateFormats) {
            // each entry shows the pattern followed by today's date rendered with it
            this.dateFormatLabels.add(StringUtils.builderOfJoined(format, " ")
                    .append(getStringById(R.string.date_format_preview).replace(" [xxfrmtxx]", DateFormatter.format(calendar.getTimeInMillis(), format)))
                    .toString());
        }

        this.currencyCodes = new HashMap<String, String>();
        this.currencyNames = new ArrayList<String>();
        this.currencyCode = this.themeSettings.getCurrency();
        this.currencyLabel = "";
        try {
            ArrayList<KeyValue> currencies = this.parseCurrencies(ArrayUtils.readCurrencyJson(getResources()));
            for (KeyValue currency : currencies) {
                // Case-insensitive substring match of the stored code against each entry's codes,
                // so a stored "usd" matches codes "USD,US$"; when several entries match, the last
                // one sets the label and the button text.
                if (currency.value.toLowerCase().contains(this.currencyCode.toLowerCase())) {
                    String countryCode = currency.key;
                    this.currencyLabel = getStringById(R.string.currency_format).replace("[xxcrrencyxx]", countryCode);
                    this.currencyButton.setText(getStringById(R.string.currency_format).replace("[xxcrrencyxx]", countryCode));
                }
                // Every entry goes into both collections, whether or not it matched.
                this.currencyNames.add(currency.key);
                this.currencyCodes.put(currency.key, currency.value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Context context = requireContext();
        // the fingerprint option is hidden when no usable biometric hardware is available
        switch (BiometricManager.from(context).canAuthenticate()) {
            // Results follow BiometricManager: 0 (success) shows the switch; 1 (hardware
            // unavailable), 11 (none enrolled) and 12 (no hardware) hide it; any other result
            // leaves the layout's visibility.
            case 0:
                fingerPrintSwitch.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 11:
            case 12:
                fingerPrintSwitch.setVisibility(View.GONE);
                break;
        }

        Calendar currentDate = Calendar.getInstance();

        if (this.currencyLabel.isEmpty()) {
            this.currencyButton.setText(this.currencyLabel);
        }

        // Each picker bundle carries the list, a title and an action code; onSaveState branches on
        // the same codes 108, 177 and 109.
        Bundle currencyPickerDesc = new Bundle();
        currencyPickerDesc.putStringArrayList("items", this.currencyNames);
        currencyPickerDesc.putString("title", getString(R.string.currency_list));
        currencyPickerDesc.putInt("action", 108);

        Bundle languagePickerDesc = new Bundle();
        languagePickerDesc.putStringArrayList("items", this.languageNames);
        languagePickerDesc.putString("title", getString(R.string.language_data));
        languagePickerDesc.putInt("action", 177);

        Bundle datePickerResult = new Bundle();
        datePickerResult.putStringArrayList("items", this.dateFormatLabels);
        datePickerResult.putString("title", getString(R.string.date_format));
        datePickerResult.putInt("action", 109);

        // The sample shows today's date in the stored format, and the button names that format
        // pattern.
        this.dateFormatText.setText(getStringById(R.string.date_format_sample).replace("[xxfrmtxx]", DateFormatter.format(currentDate.getTimeInMillis(), this.themeSettings.getDateFormat())));
        this.dateFormatButton.setText(getStringById(R.string.select_date_format).replace("[xxfrmtxx]", this.themeSettings.getDateFormat()));
        this.updateReminderText();

        this.currencyButton.setOnClickListener(new PickerClickListener(this, currencyPickerDesc, "currencyPicker"));

        // A missing key means no language was ever chosen, so the button shows the system default
        // label.
        String langCode = this.themeSettings.preferences.getString("pref_user_language", null);
        String selectedLanguage;

        if (langCode != null) {
            if (langCode.equals("pt")) {
                langCode = "pt-BR"; // fallback to default Portuguese
            }

            String[] translate_languages = this.getResources().getStringArray(R.array.translate_languages);
            // Fallback label used when the stored code matches no entry.
            selectedLanguage = translate_languages[1];

            // Starts at 1 because LANGUAGE_CODES[0] is null and cannot be compared with equals;
            // bounded by both the 22 codes and the array length. For "ru" the loop stops at index
            // 8 and shows translate_languages[8].
            for (int index = 1; index < 22 && index < translate_languages.length; index++) {
                if (LANGUAGE_CODES[index].equals(langCode)) {
                    selectedLanguage = translate_languages[index];
                    break;
                }
            }
        } else {
            selectedLanguage = getStringById(R.string.system_default);
        }

        this.languageButton.setText(getStringById(R.string.language) + "  " + selectedLanguage);
        this.languageButton.setOnClickListener(new LanguagePickerClickListener(this, languagePickerDesc));

        this.dateFormatButton.setOnClickListener(new PickerClickListener(this, datePickerResult, "dateFormatPicker"));

        this.reminderButton.setOnClickListener(new TimeFormatClickListener(this));

        // Each switch gets its stored state before its listener is attached, so setting the
        // initial value does not trigger a preference write.
        fingerPrintSwitch.setChecked(this.themeSettings.preferences.getBoolean("pref_fingerprint_lock", false));
        fingerPrintSwitch.setOnCheckedChangeListener(new FingerprintLockSwitchListener(this));
        this.backupSwitch.setChecked(!this.themeSettings.getPinCode().isEmpty());
        this.backupSwitch.setOnCheckedChangeListener(new PinLockSwitchListener(this));

        // One Calendar holding the stored reminder time is shared by the daily reminder toggle
        // listener and the reminder time button listener.
        Calendar reminderTime = Calendar.getInstance();
        reminderTime.setTimeInMillis(themeSettings.getReminderTime());
        dailyReminderSwitch.setChecked(isDailyReminderEnabled());
        // The time row is shown only when the daily reminder preference is on and the system
        // allows notifications.
        reminderLayout.setVisibility(isDailyReminderEnabled() ? View.VISIBLE : View.GONE);
        dailyReminderSwitch.setOnCheckedChangeListener(new DailyReminderToggleListener(this, reminderTime));
        reminderTimeButton.setText(DateFormatter.format(themeSettings.getReminderTime().longValue(), themeSettings.getTimeFormat()));
        reminderTimeButton.setOnClickListener(new ReminderTimeClickListener(this, reminderTime));
        // Defaults when a key is absent: notifications on, pref_no_remind_backup false, night mode
        // off, suggestions on.
        notificationsSwitch.setChecked(this.themeSettings.preferences.getBoolean("pref_turn_on_notifications", true));
        notificationsSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this));
        backupReminderSwitch.setChecked(this.themeSettings.preferences.getBoolean("pref_no_remind_backup", false));
        backupReminderSwitch.setOnCheckedChangeListener(new BackupReminderToggleListener(this));
        nightModeSwitch.setChecked(this.themeSettings.preferences.getBoolean("pref_night_mode_on", false));
        nightModeSwitch.setOnCheckedChangeListener(new NightModeToggleListener(this));
        displayDecimalSwitch.setChecked(this.themeSettings.isDisplayDecimal());
        displayDecimalSwitch.setOnCheckedChangeListener(new DecimalToggleListener(this));
        suggestionsSwitch.setChecked(this.themeSettings.preferences.getBoolean("pref_display_suggestions", true));
        suggestionsSwitch.setOnCheckedChangeListener(new SuggestionsToggleListener(this));

        lastRunText.setVisibility(View.VISIBLE);
        syncButton.setVisibility(View.GONE);
        lastRunText.setText(getStringById(R.string.last_schedule_run).replace("[xxlstrunxx]", DateFormatter.format(themeSettings.preferences.getLong("pref_last_scheduler_run", 0L) / 1000L, themeSettings.getDateFormat() + " " + themeSettings.getTimeFormat())));

        // Theme choices 0 to 3 check the matching colour square; any other value checks none.
        switch (this.themeSettings.getThemeChoice()) {
            case 0:
                colorDefault.setChecked(true);
                break;
            case 1:
                colorOne.setChecked(true);
                break;
            case 2:
                colorTwo.setChecked(true);
                break;
            case 3:
                colorThree.setChecked(true);
                break;
        }

        // Each square passes its own index, matching the values read in the switch above.
        colorDefault.setOnClickListener(new ThemeColorClickListener(this, 0));
        colorOne.setOnClickListener(new ThemeColorClickListener(this, 1));
        colorTwo.setOnClickListener(new ThemeColorClickListener(this, 2));
        colorThree.setOnClickListener(new ThemeColorClickListener(this, 3));
    }

    /**
     * Expects a JSON array of objects with string fields "name" and "codes", so
     * [{"name":"Euro","codes":"EUR"}] gives one KeyValue with key Euro and value EUR. The first
     * JSONException ends parsing, so the result holds the entries read before it and is empty for
     * unparseable input.
     */
    public final ArrayList<KeyValue> parseCurrencies(String currencyJson) {
        ArrayList<KeyValue> currencies = new ArrayList<KeyValue>();
        try {
            JSONArray array = new JSONArray(currencyJson);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                KeyValue keyValue = new KeyValue();
                keyValue.key = object.getString("name");
                keyValue.value = object.getString("codes");
                currencies.add(keyValue);
            }
        } catch (JSONException ignored) {
        }
        return currencies;
    }

    /**
     * Handles picker and theme results, choosing the branch from the "action" int; any other
     * action does nothing.
     */
    @Override
    public final void onSaveState(Bundle result) {
        int action = result.getInt("action");
        if (action == 96) {
            // Without access the theme is neither saved nor applied, and the upgrade prompt opens
            // instead.
            if (!AccessChecker.hasAccess()) {
                BackgroundExecutor.promptUpgrade(this.getActivity());
                return;
            }
            int position = result.getInt("value");
            this.themeSettings.setTheme(position);
            // After the theme is saved, the current activity is finished and MainActivity is
            // started again.
            Intent intent = new Intent(this.getActivity(), MainActivity.class);
            this.requireActivity().finish();
            this.startActivity(intent);
            return;
        }
        if (action == 108) {
            int position = result.getInt("position");
            // The position indexes currencyNames; only the first code in the comma list is stored,
            // so "USD,US$" saves "USD".
            String name = currencyNames.get(position);
            currencyButton.setText(getStringById(R.string.currency_format).replace("[xxcrrencyxx]", name));
            this.currencyCode = currencyCodes.get(name).split(",")[0];
            AppPreferences preferences = this.themeSettings;
            preferences.editor.putString("currency", currencyCode);
            preferences.editor.commit();
            preferences.backupManager.dataChanged();
            this.currencyCode = this.themeSettings.getCurrency();
            return;
        }
        if (action == 109) {
            int position = result.getInt("position");
            AppPreferences preferences = this.themeSettings;
            // dateFormats and the picker labels share indexes, so the picked position selects the
            // matching pattern.
            preferences.editor.putString("date_format", this.dateFormats[position]);
            preferences.editor.commit();
            preferences.backupManager.dataChanged();
            Calendar calendar = Calendar.getInstance();
            AppLogger.instance.log("Date format " + this.themeSettings.getDateFormat(), new Object[0]);
            dateFormatText.setText(getStringById(R.string.date_format_sample).replace("[xxfrmtxx]", DateFormatter.format(calendar.getTimeInMillis(), this.themeSettings.getDateFormat())));
            dateFormatButton.setText(getStringById(R.string.select_date_format).replace("[xxfrmtxx]", this.themeSettings.getDateFormat()));
            return;
        }
        if (action == 177) {
            int position = result.getInt("position");
            String selectedLanguage = languageNames.get(position);
            this.languageButton.setText(getStringById(R.string.language) + "  " + selectedLanguage);

            // Positions beyond the 22 codes fall back to null, like position 0, which means the
            // system locale.
            String languageCode = (position < 22) ? LANGUAGE_CODES[position] : null;
            Context context = this.getActivity();

            AppPreferences preferences = this.themeSettings;
            preferences.editor.putString("pref_user_language", languageCode);
            preferences.editor.commit();
            preferences.backupManager.dataChanged();

            // With null, the first locale of the device configuration is used; otherwise the tag
            // is parsed, so "pt-BR" gives Portuguese (Brazil).
            Locale locale = (languageCode == null) ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(languageCode);
            Locale.setDefault(locale);

            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            // Updates the current activity's resources in place before the restart.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            Toast.makeText(this.getContext(), getStringById(R.string.app_restart_note), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(this.getActivity(), MainActivity.class);
            this.requireActivity().startActivity(intent);
            // Closes this activity and those below it in the task with the same affinity, while
            // the MainActivity just started stays.
            this.requireActivity().finishAffinity();
            return;
        }
    }

    /**
     * True only when the stored daily reminder flag (default true) is set and the system reports
     * notifications enabled for the app; if either is off the result is false.
     */
    public final boolean isDailyReminderEnabled() {
        boolean remindersEnabled = this.themeSettings.preferences.getBoolean("pref_turn_on_daily_reminder", true);
        return remindersEnabled && NotificationManagerCompat.from(this.requireContext()).areNotificationsEnabled();
    }

    /**
     * Picks the 24-hour or 12-hour display by comparing the stored time format with the
     * time_format string, and shows the current clock time in that style.
     */
    public final void updateReminderText() {
        Calendar calendar = Calendar.getInstance();
        if (themeSettings.getTimeFormat().equals(getStringById(R.string.time_format))) {
            this.reminderButton.setText(getStringById(R.string.reminder_time).replace("[xxfrmtxx]", getStringById(R.string.format_24_hour)));
            this.reminderTimeText.setText(getStringById(R.string.activate_reminder_at_time).replace("[xxtmexx]", DateFormatter.format(calendar.getTimeInMillis(), "kk:mm")));
            return;
        }
        this.reminderButton.setText(getStringById(R.string.reminder_time).replace("[xxfrmtxx]", getStringById(R.string.format_12_hour)));
        this.reminderTimeText.setText(getStringById(R.string.activate_reminder_at_time).replace("[xxtmexx]", DateFormatter.format(calendar.getTimeInMillis(), "hh:mm a")));
    }

    /**
     * Re-reads the PIN and daily reminder states each time the screen resumes; if a state differs,
     * setChecked notifies the listener attached in onViewCreated.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.backupSwitch.setChecked(!themeSettings.getPinCode().isEmpty());
        this.dailyReminderSwitch.setChecked(this.isDailyReminderEnabled());
    }
}
