/*
 * Builds an AlertDialog with two NumberPickers, one for a zero-based month shown by short name and
 * one for a year from 1970 to 2099, and exposes what the user picked. The constructor inflates the
 * picker view and loads both month-name arrays once. build wires the view into a fresh builder and
 * creates the dialog. build must run before show and before any getter or setter that touches
 * monthPicker or yearPicker, because build assigns those fields. show throws IllegalStateException
 * if build was never called.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class MonthYearPicker {
    /**
     * Refreshed from Calendar on every build. The month is zero-based like Calendar.MONTH, so
     * January is 0.
     */
    public int currentMonth;
    public int currentYear;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;

    public View pickerView;
    public NumberPicker monthPicker;
    public NumberPicker yearPicker;

    public String[] shortMonthNames;
    public String[] monthNames;

    public Activity activity;
    /**
     * Set only by build; show checks it so it never shows an uncreated dialog.
     */
    public boolean built = false;

    public MonthYearPicker(Activity activity) {
        this.activity = activity;
        // Inflated once with a null parent so the same view can be reattached on every build.
        pickerView = activity.getLayoutInflater().inflate(R.layout.month_year_picker_view,null);
        monthNames = activity.getApplicationContext().getResources().getStringArray(R.array.months_array);
        shortMonthNames = activity.getApplicationContext().getResources().getStringArray(R.array.short_months_array);
    }

    public void build(DialogInterface.OnClickListener listener,DialogInterface.OnClickListener cancelListener) {
        // Passing -1 for both starts the pickers on the current month and year.
        build(-1,-1,listener,cancelListener);
    }

    public void build(int month, int year,DialogInterface.OnClickListener listener,DialogInterface.OnClickListener cancelListener) {
        Calendar cal = Calendar.getInstance();
        currentMonth = cal.get(Calendar.MONTH);
        currentYear = cal.get(Calendar.YEAR);

        // A month of 12 or more, or below -1, falls back to the current month. A month of -1
        // passes through and is mapped at the startMonth step, so both paths end on the current
        // month.
        if (month > 11 || month < -1) {
            month = currentMonth;
        }

        // -1 is also outside this range, so it is replaced here as well.
        if (year < 1970 || year > 2099) {
            year = currentYear;
        }

        final int startMonth = month == -1 ? currentMonth : month;
        final int startYear = year == -1 ? currentYear : year;

        dialogBuilder = new AlertDialog.Builder(activity);
        // A View can have only one parent, so a second build must detach it from the previous
        // dialog first. Otherwise adding it to the new dialog throws IllegalStateException.
        if (pickerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) pickerView.getParent()).removeView(pickerView);
        }
        dialogBuilder.setView(pickerView);


        monthPicker = pickerView.findViewById(R.id.monthNumberPicker);
        // Labels come from the short-name array while the range comes from monthNames.length, so
        // the two arrays must be the same length.
        monthPicker.setDisplayedValues(shortMonthNames);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(monthNames.length-1);

        yearPicker = pickerView.findViewById(R.id.yearNumberPicker);
        yearPicker.setMinValue(1970);
        yearPicker.setMaxValue(2099);

        // The start values are set after the ranges, so they are checked against 0..11 and
        // 1970..2099.
        monthPicker.setValue(startMonth);
        yearPicker.setValue(startYear);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling rather than typing.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dialogBuilder.setTitle(activity.getString(R.string.month_picker_title));
        // The listeners get no values passed in; they read the choice back through
        // getSelectedMonth and getSelectedYear.
        dialogBuilder.setPositiveButton(activity.getString(R.string.month_picker_continue), listener);
        dialogBuilder.setNegativeButton(activity.getString(R.string.month_picker_cancel), cancelListener);
        built = true;
        dialog = dialogBuilder.create();
    }

    /**
     * This is the month at the time build ran, not the user's selection.
     */
    public int getCurrentMonth() {
        return currentMonth;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * The zero-based index also indexes monthNames and shortMonthNames.
     */
    public int getSelectedMonth() {
        return monthPicker.getValue();
    }

    public String getSelectedMonthName() {
        return monthNames[monthPicker.getValue()];
    }

    public String getSelectedMonthShortName() {
        return shortMonthNames[monthPicker.getValue()];
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }

    public void setMonthValueChangedListener(NumberPicker.OnValueChangeListener valueChangedListener) {
        monthPicker.setOnValueChangedListener(valueChangedListener);
    }

    public void setMonthWrapSelectorWheel(boolean wrap) {
        monthPicker.setWrapSelectorWheel(wrap);
    }

    public void setYearValueChangedListener(NumberPicker.OnValueChangeListener valueChangedListener) {
        yearPicker.setOnValueChangedListener(valueChangedListener);
    }

    public void setYearWrapSelectorWheel(boolean wrap) {
        yearPicker.setWrapSelectorWheel(wrap);
    }

    public void show() {
        if (!built) {
            throw new IllegalStateException("Build picker before use");
        }
        dialog.show();
    }
}
