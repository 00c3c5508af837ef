/*
 * Lets the user edit a reminder's recurrence in a dialog. The recurrence has a unit (codes 0 to 3
 * for day, week, month and year) with a step count, either repeats forever or a fixed number of
 * times, and has the date and time it next goes off. onCreateDialog fills the widgets from
 * scheduleConfig, or from a new monthly, every-one, forever schedule starting now when none was
 * given. It then tracks the pending radio choices in selectedType and repeatMode. Date and time
 * picks are written into scheduleConfig.nextOccurred as soon as a child picker returns. Unit, step
 * and count are copied only when OK is pressed, after which scheduleListener gets the same object
 * and the dialog closes.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.welrotor.diamondcoming.isavemoney.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Calendar;

import app.backup2.ReminderSchedule;
import app.format.FormatUtils;
import app.settings.AppPreferences;

public class SchedulePicker extends BaseForm {

    /* Interfaces */
    public interface ScheduleListener {
        /**
         * Receives scheduleConfig itself, already updated by the OK handler, so the callee sees
         * the same object that newInstance was given.
         */
        void onScheduleChosen(ReminderSchedule nst);
    }
    /**
     * May stay null; OK then updates scheduleConfig and closes without notifying anyone.
     */
    public ScheduleListener scheduleListener;

    /* Data */
    public AlertDialog.Builder dialogBuilder;
    public AppPreferences settingsHelper;
    public ReminderSchedule scheduleConfig;
    /**
     * selectedType uses the codes 0 day, 1 week, 2 month and 3 year; repeatMode is 0 for repeat
     * forever and 2 for a fixed count. Both are overwritten from scheduleConfig in onCreateDialog
     * and then changed by the radio click handlers.
     */
    public int selectedType = 2, repeatMode = 0;

    /* UI elements */
    public EditText stepEdit;
    public EditText repeatEdit;
    public RadioButton forXTimesRadio;
    public RadioButton foreverRadio;
    public Button cancelButton;
    public Button okButton;
    public RadioButton dayRadio;
    public RadioButton weekRadio;
    public RadioButton monthRadio;
    public RadioButton yearRadio;
    public Button firstDateButton;
    public Button firstTimeButton;

    /**
     * Creates a picker for the given schedule.
     */
    public static SchedulePicker newInstance(ReminderSchedule originalConfig) {
        // Keeps the caller's object by reference, so edits made in the dialog land in that object.
        // This includes date and time picks, which are written before OK or Cancel is pressed.
        // Passing null makes onCreateDialog build a default schedule.
        SchedulePicker frag = new SchedulePicker();
        frag.scheduleConfig = originalConfig;
        return frag;
    }



    /**
     * Views are looked up first because every later step writes into them or attaches listeners to
     * them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.schedule_picker, null);
        stepEdit = view.findViewById(R.id.number_step_picker);
        repeatEdit = view.findViewById(R.id.number_repeat_picker);
        SegmentedGroup stepGroup = (SegmentedGroup) view
                .findViewById(R.id.type_step);
        SegmentedGroup repeatGroup = (SegmentedGroup) view
                .findViewById(R.id.limit_repeat);
        forXTimesRadio = view.findViewById(R.id.for_x_time);
        foreverRadio = view.findViewById(R.id.for_ever);
        cancelButton = view.findViewById(R.id.negativeButton);
        okButton = view.findViewById(R.id.positiveButton);
        dayRadio = view.findViewById(R.id.choice_day);
        weekRadio = view.findViewById(R.id.choice_week);
        monthRadio = view.findViewById(R.id.choice_month);
        yearRadio = view.findViewById(R.id.choice_year);
        firstDateButton = view.findViewById(R.id.first_goes_off_date);
        firstTimeButton = view.findViewById(R.id.first_goes_off_time);

        /*
         * First of all, initialize the values in the view:
         * - edittexts
         * - radiogroups
         * - buttons
         * - etc.
         */
        // Set step value
        stepEdit.setText(Integer.toString(1));
        // The repeat box starts at 2, the smallest count it accepts. It keeps this text when the
        // schedule repeats forever, so ticking the fixed-count radio shows 2.
        repeatEdit.setText(Integer.toString(2));

        // Default when no schedule was passed: monthly, every 1 unit, no weekday or monthly option
        // (-1), no count or end date, repeating forever, first occurrence at the current moment.
        if (scheduleConfig == null ) {
            scheduleConfig = new ReminderSchedule();
            scheduleConfig.scheduleType = 2;
            scheduleConfig.step = 1;
            scheduleConfig.weeklyDay = -1;
            scheduleConfig.monthlyOption = -1;
            scheduleConfig.eventCount = 0;
            scheduleConfig.dateLimit = 0;
            scheduleConfig.maxOccurrences = 0; // repeat forever
            scheduleConfig.nextOccurred = Calendar.getInstance().getTimeInMillis();
        }
        stepEdit.setText(Integer.toString(scheduleConfig.step));

        // set repeat value and hide if not needed
        repeatMode = scheduleConfig.maxOccurrences;
        // Any nonzero maxOccurrences counts as a fixed count. For example, maxOccurrences 2 with
        // eventCount 5 shows 5 in the visible repeat box and checks the fixed-count radio.
        if ( repeatMode != 0 ) { // end after
            repeatEdit.setText(Integer.toString(scheduleConfig.eventCount));
            repeatEdit.setVisibility(View.VISIBLE);
            forXTimesRadio.setChecked(true);
        } else {
            repeatEdit.setVisibility(View.GONE);
            foreverRadio.setChecked(true);
        }

        // Set the step time
        selectedType = scheduleConfig.scheduleType;
        // A scheduleType outside 0 to 3 checks no unit radio, and selectedType keeps that value,
        // so OK writes it back unchanged unless a radio is clicked.
        switch (selectedType) {
            case 0: // set daily
                dayRadio.setChecked(true);
                break;

            case 1: // set weekly
                weekRadio.setChecked(true);
                break;

            case 2: // set monthly
                monthRadio.setChecked(true);
                break;

            case 3: // set yearly
                yearRadio.setChecked(true);
                break;
        }

        // On leaving the step box a value below 1 is reset to 1, e.g. 0 becomes 1; OK applies the
        // same floor.
        stepEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (!hasfocus) {
                    if (FormatUtils.getIntValue(stepEdit) < 1) {
                        stepEdit.setText(Integer.toString(1));
                    }
                }

            }
        });
        // On leaving the repeat box a value below 2 is reset to 2, e.g. 1 becomes 2, matching the
        // floor used on OK.
        repeatEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (!hasfocus) {
                    if (FormatUtils.getIntValue(repeatEdit) < 2) {
                        repeatEdit.setText(Integer.toString(2));
                    }
                }

            }
        });

        // For a schedule with maxOccurrences 2, a non-positive eventCount is raised to 1 in the
        // object itself.
        if ( scheduleConfig.maxOccurrences == 2 && scheduleConfig.eventCount <= 0) {
            scheduleConfig.eventCount = 1;
        }

        // settingsHelper is created in onCreate, so onCreate must run before this method or these calls throw.
        firstDateButton.setText(FormatUtils.formatDate(scheduleConfig.nextOccurred, settingsHelper.getDateFormat()));
        firstTimeButton.setText(FormatUtils.formatTime(scheduleConfig.nextOccurred, settingsHelper.getTimeFormat()));

        // Show and hide the repeat number box
        forXTimesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((RadioButton) v).isChecked();
                // Shows the repeat box and sets repeatMode to a fixed count when this radio ends
                // up checked. The forever radio's handler mirrors this, so the two keep repeatMode
                // and the box's visibility in step.
                if (checked) {
                    repeatEdit.setVisibility(View.VISIBLE);
                    repeatMode = 2;
                } else {
                    repeatEdit.setVisibility(View.GONE);
                    repeatMode = 0;
                }

            }
        });

        foreverRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    repeatEdit.setVisibility(View.GONE);
                    repeatMode = 0;
                } else {
                    repeatEdit.setVisibility(View.VISIBLE);
                    repeatMode = 2;
                }

            }
        });

        dayRadio.setOnClickListener(new View.OnClickListener() {
            // Each unit radio sets selectedType only when it becomes checked. The radio that loses
            // its check is not handled, because the newly clicked radio sets its own code.
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    selectedType = 0;
                }
            }
        });

        weekRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    selectedType = 1;
                }
            }
        });

        monthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    selectedType = 2;
                }
            }
        });

        yearRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    selectedType = 3;
                }
            }
        });

        // Copies the pending choices into scheduleConfig. A step below 1 becomes 1. eventCount is
        // 0 for forever; otherwise it is the repeat box value if above 1, else 2, so 1 gives 2 and
        // 7 gives 7. weeklyDay, monthlyOption and dateLimit are reset on every OK, and
        // maxOccurrences takes repeatMode, so it is 0 or 2 after OK.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set values
                scheduleConfig.scheduleType = selectedType;
                scheduleConfig.step = FormatUtils.getIntValue(stepEdit) > 0 ? FormatUtils.getIntValue(stepEdit) : 1;
                scheduleConfig.weeklyDay = -1;
                scheduleConfig.monthlyOption = -1;
                scheduleConfig.eventCount = repeatMode == 0 ? 0 : ( FormatUtils.getIntValue(repeatEdit) > 1 ? FormatUtils.getIntValue(repeatEdit) : 2);
                scheduleConfig.dateLimit = 0;
                scheduleConfig.maxOccurrences = repeatMode;

                if ( scheduleListener != null ) {
                    scheduleListener.onScheduleChosen(scheduleConfig);
                }
                // Closes only after the listener has run, so the listener reads the finished
                // values.
                getDialog().cancel();
            }
        });

        // Closes without copying the pending radio and box values; a date or time already picked
        // stays in scheduleConfig.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        // Opens a date picker seeded with nextOccurred. A min_date of the current moment is added
        // only when the schedule is not enabled.
        firstDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle dateArgs = new Bundle();
                dateArgs.putLong("current_date", scheduleConfig.nextOccurred);
                if ( !scheduleConfig.enabled ) {
                    dateArgs.putLong("min_date", Calendar.getInstance().getTimeInMillis());
                }

                DatePickerFragment newFragment = DatePickerFragment.newInstance(dateArgs);

                newFragment.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar date) {
                        // The picked Calendar replaces nextOccurred whole, time of day included,
                        // and only the date label is refreshed.
                        scheduleConfig.nextOccurred = date.getTimeInMillis();
                        firstDateButton.setText(FormatUtils.formatDate(scheduleConfig.nextOccurred, settingsHelper.getDateFormat()));

                    }
                };
                newFragment.show(getFragmentManager(), "firstGoesOff");
            }
        });

        firstTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle timeArgs = new Bundle();
                timeArgs.putLong("current_date", scheduleConfig.nextOccurred);
                TimePickerFragment newFragment = TimePickerFragment.newInstance(timeArgs);

                newFragment.timeSetListener = new TimePickerFragment.TimeSetListener() {
                    @Override
                    public void onTimeChosen(int hourOfDay, int minute) {
                        // Keeps the date part of nextOccurred and replaces hour and minute,
                        // zeroing seconds; milliseconds are left as they were. For example,
                        // 08:15:42 with 18:30 chosen becomes 18:30:00 on the same day.
                        Calendar dateTime = Calendar.getInstance();
                        dateTime.setTimeInMillis(scheduleConfig.nextOccurred);
                        dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        dateTime.set(Calendar.MINUTE, minute);
                        dateTime.set(Calendar.SECOND, 0);

                        scheduleConfig.nextOccurred = dateTime.getTimeInMillis();
                        firstTimeButton.setText(FormatUtils.formatTime(scheduleConfig.nextOccurred, settingsHelper.getTimeFormat()));
                    }
                };
                newFragment.show(getChildFragmentManager(), "timePicker");
            }
        });

        /* Attach the view and build the dialog */
        dialogBuilder.setView(view);

        // The layout carries its own OK and Cancel buttons, so the builder gets only the view and
        // no dialog buttons.
        return dialogBuilder.create();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before the dialog, so the date and time buttons can be formatted with the
        // formats that AppPreferences returns.
        this.settingsHelper = new AppPreferences(context);

        // Get the strings array
        context.getResources().getStringArray(R.array.scheduler_type);

    }
}
