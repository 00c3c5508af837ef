/*
 * Edits a repeating reminder schedule: frequency, interval, an optional occurrence count, and the
 * first date and time. onCreateDialog inflates the layout, fills the widgets from settings
 * (creating a monthly, every-1, never-ending default that starts now when none was given), and
 * wires listeners that keep frequency and endMode in step with the radio buttons. The date and
 * time pickers write straight into settings.nextOccurred. Frequency, interval and count are copied
 * into settings only when OK is pressed, which then passes settings to reminderListener and closes
 * the dialog.
 */
package app.dialogs;

import com.welrotor.diamondcoming.isavemoney.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.backup2.ReminderSchedule;
import app.callbacks.DateButtonBinder;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.util.ValueUtils;

import java.util.Calendar;

/**
 * Callers may set settings and reminderListener before the dialog is created; settings left null
 * gets a default in onCreateDialog.
 */
public class ReminderDialog extends ContextFragment {
    public AlertDialog.Builder builder;
    public Button cancelButton;
    public RadioButton countRadio;
    public EditText countInput;
    public Button dateButton;
    public RadioButton dailyRadio;
    /**
     * 0 means no end and 2 means ending after the countInput number of occurrences; copied into
     * settings.maxOccurrences on OK.
     */
    public int endMode = 0;
    public AppPreferences formatter;
    /**
     * 0 daily, 1 weekly, 2 monthly, 3 yearly, matching the radio buttons; copied into
     * settings.scheduleType on OK.
     */
    public int frequency = 2;
    public RadioButton monthlyRadio;
    public RadioButton neverRadio;
    public Button okButton;
    public ReminderListener reminderListener;
    public EditText intervalInput;
    public Button timeButton;
    public RadioButton weeklyRadio;
    public RadioButton yearlyRadio;
    public ReminderSchedule settings;

    public interface ReminderListener {
        void onReminderSaved(ReminderSchedule reminderSchedule);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // context is already set here, because onAttach runs before onCreate.
        this.formatter = new AppPreferences(this.context);
        this.context.getResources().getStringArray(R.array.ReminderTypeList);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the view is handed to the AlertDialog through
        // setView at the end.
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_reminder, null);
        this.intervalInput = linearLayout.findViewById(R.id.reminderInterval);
        this.countInput = linearLayout.findViewById(R.id.reminderCount);
        SegmentedGroup segmentedGroup = linearLayout.findViewById(R.id.reminderList);
        SegmentedGroup segmentedGroup2 = linearLayout.findViewById(R.id.reminderEndOption);
        this.countRadio = linearLayout.findViewById(R.id.endByCount);
        this.neverRadio = linearLayout.findViewById(R.id.endByNever);
        this.cancelButton = linearLayout.findViewById(R.id.reminderSaveCancel);
        this.okButton = linearLayout.findViewById(R.id.reminderSaveOk);
        this.dailyRadio = linearLayout.findViewById(R.id.reminderFreqDay);
        this.weeklyRadio = linearLayout.findViewById(R.id.reminderFreqWeek);
        this.monthlyRadio = linearLayout.findViewById(R.id.reminderFreqMonth);
        this.yearlyRadio = linearLayout.findViewById(R.id.reminderFreqYear);
        this.dateButton = linearLayout.findViewById(R.id.reminderNext);
        this.timeButton = linearLayout.findViewById(R.id.reminderTime);
        // Fallback texts of interval 1 and count 2, the smallest values each field accepts; the
        // interval is then overwritten from settings below.
        this.intervalInput.setText(Integer.toString(1));
        this.countInput.setText(Integer.toString(2));
        // Default schedule: monthly, every 1 period, weeklyDay and monthlyOption of -1, no end,
        // first occurrence at the present moment.
        if (this.settings == null) {
            ReminderSchedule reminderSchedule = new ReminderSchedule();
            this.settings = reminderSchedule;
            reminderSchedule.scheduleType = 2;
            reminderSchedule.step = 1;
            reminderSchedule.weeklyDay = -1;
            reminderSchedule.monthlyOption = -1;
            reminderSchedule.eventCount = 0;
            reminderSchedule.dateLimit = 0;
            reminderSchedule.maxOccurrences = 0;
            reminderSchedule.nextOccurred = Calendar.getInstance().getTimeInMillis();
        }
        this.intervalInput.setText(Integer.toString(this.settings.step));
        ReminderSchedule reminderSchedule2 = this.settings;
        // Any non-zero maxOccurrences shows the count field with the saved eventCount; 0 hides it
        // and checks Never.
        int savedEndMode = reminderSchedule2.maxOccurrences;
        this.endMode = savedEndMode;
        if (savedEndMode != 0) {
            this.countInput.setText(Integer.toString(reminderSchedule2.eventCount));
            this.countInput.setVisibility(View.VISIBLE);
            this.countRadio.setChecked(true);
        } else {
            this.countInput.setVisibility(View.GONE);
            this.neverRadio.setChecked(true);
        }
        // A scheduleType outside 0 to 3 leaves every frequency radio unchecked while frequency
        // keeps that value.
        int scheduleType = this.settings.scheduleType;
        this.frequency = scheduleType;
        if (scheduleType != 0) {
            if (scheduleType != 1) {
                if (scheduleType != 2) {
                    if (scheduleType == 3) {
                        this.yearlyRadio.setChecked(true);
                    }
                } else {
                    this.monthlyRadio.setChecked(true);
                }
            } else {
                this.weeklyRadio.setChecked(true);
            }
        } else {
            this.dailyRadio.setChecked(true);
        }
        // On losing focus, an interval below 1 is reset to 1, so "0" becomes "1".
        this.intervalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ReminderDialog reminderDialog = ReminderDialog.this;
                    if (ValueUtils.readIntFromEditText(reminderDialog.intervalInput) < 1) {
                        reminderDialog.intervalInput.setText(Integer.toString(1));
                    }
                }
            }
        });
        // On losing focus, a count below 2 is reset to 2, so "1" becomes "2".
        this.countInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ReminderDialog reminderDialog = ReminderDialog.this;
                    if (ValueUtils.readIntFromEditText(reminderDialog.countInput) < 2) {
                        reminderDialog.countInput.setText(Integer.toString(2));
                    }
                }
            }
        });
        ReminderSchedule reminderSchedule3 = this.settings;
        // A count end with no positive count is given 1; the count field was filled earlier, so
        // this changes only settings.
        if (reminderSchedule3.maxOccurrences == 2 && reminderSchedule3.eventCount <= 0) {
            reminderSchedule3.eventCount = 1;
        }
        // Shows the first occurrence on the date and time buttons; the pickers refresh these same
        // buttons later.
        DateButtonBinder.bindDate(this.formatter, reminderSchedule3.nextOccurred, this.dateButton);
        this.timeButton.setText(DateFormatter.formatTime(this.settings.nextOccurred, this.formatter.getTimeFormat()));
        // The Count and Never handlers mirror each other, so endMode and the count field's
        // visibility follow whichever radio was tapped.
        this.countRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean isChecked = ((RadioButton) view).isChecked();
                ReminderDialog reminderDialog = ReminderDialog.this;
                if (isChecked) {
                    reminderDialog.countInput.setVisibility(View.VISIBLE);
                    // The count field only shows while
                    // count-based ending is chosen.
                    reminderDialog.endMode = 2;
                    return;
                }
                reminderDialog.countInput.setVisibility(View.GONE);
                reminderDialog.endMode = 0;
            }
        });
        this.neverRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean isChecked = ((RadioButton) view).isChecked();
                ReminderDialog reminderDialog = ReminderDialog.this;
                if (isChecked) {
                    reminderDialog.countInput.setVisibility(View.GONE);
                    reminderDialog.endMode = 0;
                    return;
                }
                reminderDialog.countInput.setVisibility(View.VISIBLE);
                reminderDialog.endMode = 2;
            }
        });
        // Each frequency radio sets frequency only when it becomes checked.
        this.dailyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (((RadioButton) view).isChecked()) {
                    ReminderDialog.this.frequency = 0;
                }
            }
        });
        this.weeklyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (((RadioButton) view).isChecked()) {
                    ReminderDialog.this.frequency = 1;
                }
            }
        });
        this.monthlyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (((RadioButton) view).isChecked()) {
                    ReminderDialog.this.frequency = 2;
                }
            }
        });
        this.yearlyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (((RadioButton) view).isChecked()) {
                    ReminderDialog.this.frequency = 3;
                }
            }
        });
        // settings is updated in place, and the same object is passed to reminderListener.
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReminderDialog reminderDialog = ReminderDialog.this;
                ReminderSchedule reminderSchedule4 = reminderDialog.settings;
                reminderSchedule4.scheduleType = reminderDialog.frequency;
                ReminderSchedule reminderSchedule5 = reminderDialog.settings;
                // A typed interval of 0 or less is saved as 1; 3 stays 3.
                reminderSchedule5.step = ValueUtils.readIntFromEditText(reminderDialog.intervalInput) > 0 ? ValueUtils.readIntFromEditText(reminderDialog.intervalInput) : 1;
                ReminderSchedule reminderSchedule6 = reminderDialog.settings;
                // Both are reset to -1 on every save, whatever they held before.
                reminderSchedule6.weeklyDay = -1;
                reminderSchedule6.monthlyOption = -1;
                // With Never chosen the count is 0; otherwise a typed 1 or less is saved as 2, and
                // 5 stays 5.
                reminderSchedule6.eventCount = reminderDialog.endMode == 0 ? 0 : ValueUtils.readIntFromEditText(reminderDialog.countInput) > 1 ? ValueUtils.readIntFromEditText(reminderDialog.countInput) : 2;
                ReminderSchedule reminderSchedule7 = reminderDialog.settings;
                reminderSchedule7.dateLimit = 0;
                // dateLimit is cleared; maxOccurrences takes endMode, 0 or 2 as set by the radios,
                // or the value loaded from settings.
                reminderSchedule7.maxOccurrences = reminderDialog.endMode;
                ReminderListener reminderListener = reminderDialog.reminderListener;
                if (reminderListener != null) {
                    reminderListener.onReminderSaved(reminderSchedule7);
                }
                // Closes the dialog even when no listener is set.
                reminderDialog.getDialog().cancel();
            }
        });
        // Cancel leaves the frequency, interval and end fields of settings untouched, but a date
        // or time already picked stays in nextOccurred.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReminderDialog.this.getDialog().cancel();
            }
        });
        // Both pickers read and write settings.nextOccurred directly.
        this.dateButton.setOnClickListener(new PickDateClickListener(this));
        this.timeButton.setOnClickListener(new PickTimeClickListener(this));
        this.builder.setView(linearLayout);
        return this.builder.create();
    }
}
