/*
 * Lets the user pick an analytics date range from three tabs (weekly presets, monthly presets, or
 * custom start and end dates), with an optional comparison range, and returns the choice to the
 * calling activity. The preset builders run once in onCreate and fill [start, end] millisecond
 * arrays, writing each range as HTML into its radio button label. Changing a preset radio button
 * or a custom date recomputes the matching comparison ranges. Every comparison range that is not a
 * calendar month comes from previousPeriodBounds. When the save menu item is chosen,
 * applySelection reads the selected tab and checked controls, copies the chosen arrays into
 * currentStart/currentEnd/previousStart/previousEnd, puts them in a RESULT_OK intent and finishes;
 * the home item finishes with RESULT_CANCELED instead.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.utils.AmountParser;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Also serves as the date picker's callback, so a chosen date arrives in onDateSet, and the
 * pickerAction field says which custom bound the date belongs to.
 */
public class AnalyticsDatesRange extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private AppPreferences prefs;
    private Drawable toolbarBackground;
    TabLayout rangeTypeTabs;
    LinearLayout weeklyLayout;
    RadioButton last7DaysRadio;
    RadioButton thisWeekRadio;
    RadioButton lastWeekRadio;
    RadioButton weeklyPreviousRadio;
    Switch weekCompareSwitch;
    RadioGroup weeklyGroup;
    LinearLayout monthlyLayout;
    RadioButton last30DaysRadio;
    RadioButton currentMonthRadio;
    RadioButton lastMonthRadio;
    Switch monthCompareSwitch;
    RadioButton monthlyPreviousRadio;
    RadioButton monthlySameLastYearRadio;
    RadioGroup monthlyGroup;
    LinearLayout customLayout;
    TextView customStartDateView;
    TextView customEndDateView;
    Switch customCompareSwitch;
    RadioButton customPreviousRadio;
    RadioButton customSameLastYearRadio;
    RadioGroup customGroup;

    /**
     * Tab whose range applySelection returns: 0 weekly, 1 monthly, 2 custom; set only by the tab
     * listener registered in onCreate.
     */
    int selectedTab = 0;

    /**
     * Custom bound being edited: 0 for start, 1 for end; written by showDatePicker and read later
     * in onDateSet.
     */
    int pickerAction = 0;

    /**
     * Every long[] below is {startMillis, endMillis}; the zeros are only placeholders until
     * onCreate runs the preset builders and setCustomRange.
     */
    long[] customRange = new long[]{0, 0};

    /**
     * Comparison ranges for the custom tab, recomputed whenever customRange changes.
     */
    long[] customPreviousRange = new long[]{0, 0};
    long[] customSameLastYearRange = new long[]{0, 0};

    /**
     * Weekly presets; weeklyPreviousRange follows whichever weekly preset radio was last checked,
     * or last 7 days by default.
     */
    long[] last7DaysRange = new long[]{0, 0};
    long[] thisWeekRange = new long[]{0, 0};
    long[] lastWeekRange = new long[]{0, 0};
    long[] weeklyPreviousRange = new long[]{0, 0};

    long[] last30DaysRange = new long[]{0, 0};
    long[] currentMonthRange = new long[]{0, 0};
    long[] lastMonthRange = new long[]{0, 0};

    /**
     * Monthly comparison ranges, rebuilt by setMonthlyRanges for the monthly preset most recently
     * checked.
     */
    long[] monthlyPreviousRange = new long[]{0, 0};
    long[] monthlySameLastYearRange = new long[]{0, 0};


    /**
     * Values sent back in the result intent; onCreate seeds them with the last-7-days range so a
     * checked-nothing state still returns a range.
     */
    long currentStart;
    long currentEnd;
    long previousStart;
    long previousEnd;

    /**
     * Sent under the "hasPreviousWeek" extra for every tab, not only the weekly one.
     */
    boolean hasPreviousRange = false;



    /**
     * Fills monthlyPreviousRange and monthlySameLastYearRange for the given range and relabels
     * both radio buttons. If prev_30flag is false, the previous range is the same length shifted
     * back by previousPeriodBounds. If it is true, the previous range is the whole calendar month
     * before the month of currentStartLong. In both cases "same last year" is the input range with
     * the year decreased by one.
     */
    private void setMonthlyRanges(long currentStartLong, long currentEndLong, boolean prev_30flag){

        SimpleDateFormat pointFormat = new SimpleDateFormat(getString(R.string.chart_date_point));
        SimpleDateFormat rangeFormat = new SimpleDateFormat(getString(R.string.chart_date_range));


        Calendar currentStart = Calendar.getInstance();
        currentStart.setTimeInMillis(currentStartLong);


        Calendar currentEnd = Calendar.getInstance();
        currentEnd.setTimeInMillis(currentEndLong);

        long[] previousRange = null;
        // Rolling range (last 30 days): day -30 to -1 has length 29 days, so the previous range is
        // day -60 to -31.
        if(!prev_30flag){
            previousRange = previousPeriodBounds(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis());

            monthlyPreviousRange[0] = previousRange[0];
            monthlyPreviousRange[1] = previousRange[1];

            // These Calendars still hold the input range, so moving their year back gives the
            // same-last-year range used below.
            currentStart.set(Calendar.YEAR,currentStart.get(Calendar.YEAR)-1);
            currentEnd.set(Calendar.YEAR,currentEnd.get(Calendar.YEAR)-1);

        }
        else{
            //previous calendar month
            currentStart = Calendar.getInstance();
            currentStart.setTimeInMillis(currentStartLong);
            // Adding -1 month before setting the day means a start on March 31 first clamps to the
            // end of February, then moves to day 1 of February; the end does the same and then
            // goes to that month's last day.
            currentStart.add(Calendar.MONTH,-1);
            currentStart.set(Calendar.DAY_OF_MONTH, currentStart.getActualMinimum(Calendar.DAY_OF_MONTH));
            monthlyPreviousRange[0] = currentStart.getTimeInMillis();
            currentEnd = Calendar.getInstance();
            currentEnd.setTimeInMillis(currentEndLong);
            currentEnd.add(Calendar.MONTH,-1);
            currentEnd.set(Calendar.DAY_OF_MONTH, currentEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
            monthlyPreviousRange[1] = currentEnd.getTimeInMillis();

            // The Calendars were moved to the previous month above, so they are reset to the input
            // range before the year shift; otherwise "same last year" would be a month too early.
            currentStart.setTimeInMillis(currentStartLong);
            currentEnd.setTimeInMillis(currentEndLong);

            currentStart.set(Calendar.YEAR,currentStart.get(Calendar.YEAR)-1);
            currentEnd.set(Calendar.YEAR,currentEnd.get(Calendar.YEAR)-1);


        }


        // The previous range is printed with the point format and the same-last-year range with
        // the range format, so the two labels can differ in layout.
        String s1 = pointFormat.format(new Date(monthlyPreviousRange[0]));
        String s2 = pointFormat.format(new Date(monthlyPreviousRange[1]));


        String sd1 = getString(R.string.monthly_previous_range)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";


        monthlyPreviousRadio.setText(AmountParser.fromHtml(sd1));

        // Runs after either branch; both branches leave the Calendars at the input range one year
        // back.
        monthlySameLastYearRange[0] = currentStart.getTimeInMillis();
        monthlySameLastYearRange[1] = currentEnd.getTimeInMillis();

        s1 = rangeFormat.format(new Date(currentStart.getTimeInMillis()));
        s2 = rangeFormat.format(new Date(currentEnd.getTimeInMillis()));


        String sd2 = getString(R.string.monthly_same_last_year)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";

        monthlySameLastYearRadio.setText(AmountParser.fromHtml(sd2));

    }



    /**
     * Stores the custom range, shows both bounds on their text views, derives the previous-period
     * and same-last-year comparisons, and attaches the click handlers that open the date picker.
     * It is called from onCreate with the default range and from onDateSet after every accepted
     * pick, so the listeners are attached again on each call.
     */
    private void setCustomRange(long custumStartLong, long customEndLong){

        SimpleDateFormat pointFormat = new SimpleDateFormat(getString(R.string.chart_date_point));
        SimpleDateFormat rangeFormat = new SimpleDateFormat(getString(R.string.chart_date_range));
        SimpleDateFormat rangeDayFormat = new SimpleDateFormat(getString(R.string.chart_date_range_day));

        Calendar customStart = Calendar.getInstance();
        customStart.setTimeInMillis(custumStartLong);


        Calendar customEnd = Calendar.getInstance();
        customEnd.setTimeInMillis(customEndLong);

        // The Calendars are only a round trip of the inputs here; customRange gets exactly the
        // millis passed in, time of day included.
        customRange[0] = customStart.getTimeInMillis();
        customRange[1] = customEnd.getTimeInMillis();

        String s1 = rangeDayFormat.format(new Date(customStart.getTimeInMillis()));
        String s2 = "<font color=\"#000000\">"+getString(R.string.custom_start_date)+"</font><br><small><font color=\"#555555\">"+s1+"</font></small>";

        customStartDateView.setText(AmountParser.fromHtml(s2));

        s1 = rangeDayFormat.format(new Date(customEnd.getTimeInMillis()));
        s2 = "<font color=\"#000000\">"+getString(R.string.custom_end_date)+"</font><br><small><font color=\"#555555\">"+s1+"</font></small>";

        customEndDateView.setText(AmountParser.fromHtml(s2));




        // The previous range is computed before the Calendars are moved back a year, because the
        // year shift below changes them in place.
        long[] previousRange = previousPeriodBounds(customStart.getTimeInMillis(), customEnd.getTimeInMillis());

        customPreviousRange[0] = previousRange[0];
        customPreviousRange[1] = previousRange[1];


        s1 = pointFormat.format(new Date(previousRange[0]));
        s2 = pointFormat.format(new Date(previousRange[1]));


        String sd1 = getString(R.string.custom_previous_range)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";


        customPreviousRadio.setText(AmountParser.fromHtml(sd1));


        // Subtracting one year from both ends keeps the month, day and time, giving the same span
        // a year earlier.
        customStart.set(Calendar.YEAR,customStart.get(Calendar.YEAR)-1);
        customEnd.set(Calendar.YEAR,customEnd.get(Calendar.YEAR)-1);



        customSameLastYearRange[0] = customStart.getTimeInMillis();
        customSameLastYearRange[1] = customEnd.getTimeInMillis();

        s1 = rangeFormat.format(new Date(customStart.getTimeInMillis()));
        s2 = rangeFormat.format(new Date(customEnd.getTimeInMillis()));


        String sd2 = getString(R.string.custom_same_last_year)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";

        customSameLastYearRadio.setText(AmountParser.fromHtml(sd2));



        // The handlers read customRange when clicked, not when attached, so the picker always
        // opens on the bound currently stored; action 0 marks the start date.
        customStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("action",0);
                b.putLong("current_date",customRange[0]);
                showDatePicker(b);
            }
        });


        // Action 1 marks the end date, which onDateSet checks against the stored start.
        customEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("action",1);
                b.putLong("current_date",customRange[1]);
                showDatePicker(b);
            }
        });

    }

    /**
     * Recomputes the weekly comparison for the given weekly range and relabels
     * weeklyPreviousRadio. It is called by setWeeklyPresets for the default and by onWeeklyClicked
     * whenever a weekly preset is checked.
     */
    private void setWeeklyPreviousRange(long weeklyStart, long weeklyEnd){

        SimpleDateFormat pointFormat = new SimpleDateFormat(getString(R.string.chart_date_point));

        Calendar currentStart = Calendar.getInstance();
        currentStart.setTimeInMillis(weeklyStart);


        Calendar currentEnd = Calendar.getInstance();
        currentEnd.setTimeInMillis(weeklyEnd);


        // For last 7 days (day -7 to -1, six days apart) the shift is seven days, giving day -14
        // to -8.
        long[] previousRange = previousPeriodBounds(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis());

        weeklyPreviousRange[0] = previousRange[0];
        weeklyPreviousRange[1] = previousRange[1];


        String s1 = pointFormat.format(new Date(previousRange[0]));
        String s2 = pointFormat.format(new Date(previousRange[1]));


        String sd = getString(R.string.weekly_previous_range)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";


        weeklyPreviousRadio.setText(AmountParser.fromHtml(sd));
    }

    /**
     * Builds the three monthly presets from the current clock. Only last 30 days passes through
     * setMonthlyRanges here, so the monthly comparison labels start out matching that preset until
     * onMonthlyClicked changes them.
     */
    private void setMonthlyPresets(){
        SimpleDateFormat pointFormat = new SimpleDateFormat(getString(R.string.chart_date_point));
        SimpleDateFormat rangeFormat = new SimpleDateFormat(getString(R.string.chart_date_range));

        String s1 ;
        String s2;

        //last 30 days
        Calendar currentStart = Calendar.getInstance();
        // Both ends keep the current time of day, because only the date fields are moved.
        currentStart.add(Calendar.DATE, -30);
        Calendar currentEnd = Calendar.getInstance();
        currentEnd.add(Calendar.DATE, -1);

        last30DaysRange[0] = currentStart.getTimeInMillis();
        last30DaysRange[1] = currentEnd.getTimeInMillis();

        s1 = pointFormat.format(new Date(currentStart.getTimeInMillis()));
        s2 = pointFormat.format(new Date(currentEnd.getTimeInMillis()));
        String sd = getString(R.string.monthly_range_last30)+"<br><small><font color=\"#555555\">"+s1+" - "+s2+"</font></small>";

        last30DaysRadio.setText(AmountParser.fromHtml(sd));

        // The flag is false because a rolling window is compared with an equal-length window
        // directly before it, not with a calendar month.
        setMonthlyRanges(currentStart.getTimeInMillis(),currentEnd.getTimeInMillis(), false);

        //current month

        currentStart = Calendar.getInstance();
        // Only the day of the month changes, so the current month runs from day 1 to its last day,
        // both at the current time of day.
        currentStart.set(Calendar.DAY_OF_MONTH, currentStart.getActualMinimum(Calendar.DAY_OF_MONTH));
        currentEnd = Calendar.getInstance();
        currentEnd.set(Calendar.DAY_OF_MONTH, currentEnd.getActualMaximum(Calendar.DAY_OF_MONTH));

        currentMonthRange[0] = currentStart.getTimeInMillis();
        currentMonthRange[1] = currentEnd.getTimeInMillis();

        s1 = pointFormat.format(new Date(currentStart.getTimeInMillis()));
        s2 = pointFormat.format(new Date(currentEnd.getTimeInMillis()));
        sd = getString(R.string.monthly_range_current)+"<br><small><font color=\"#555555\">"+s1+" - "+s2+"</font></small>";

        currentMonthRadio.setText(AmountParser.fromHtml(sd));

        //last month

        currentStart = Calendar.getInstance();
        // Moving back one month before setting the day avoids landing in the wrong month: from
        // March 31, add(MONTH, -1) clamps to February's last day, then the day is set to 1 or to
        // February's maximum.
        currentStart.add(Calendar.MONTH,-1);
        currentStart.set(Calendar.DAY_OF_MONTH, currentStart.getActualMinimum(Calendar.DAY_OF_MONTH));
        currentEnd = Calendar.getInstance();
        currentEnd.add(Calendar.MONTH,-1);
        currentEnd.set(Calendar.DAY_OF_MONTH, currentEnd.getActualMaximum(Calendar.DAY_OF_MONTH));

        lastMonthRange[0] = currentStart.getTimeInMillis();
        lastMonthRange[1] = currentEnd.getTimeInMillis();

        s1 = pointFormat.format(new Date(currentStart.getTimeInMillis()));
        s2 = pointFormat.format(new Date(currentEnd.getTimeInMillis()));
        sd = getString(R.string.monthly_range_last)+"<br><small><font color=\"#555555\">"+s1+" - "+s2+"</font></small>";

        lastMonthRadio.setText(AmountParser.fromHtml(sd));

    }

    /**
     * Builds the weekly presets (last 7 days, this week, last week) and their labels from the
     * current clock, then sets the weekly comparison from the last-7-days range.
     */
    private void setWeeklyPresets(){


        SimpleDateFormat pointFormat = new SimpleDateFormat(getString(R.string.chart_date_point));


        String sd = "";
        String s1 = "";
        String s2 = "";



        //last 7 days
        Calendar currentStart = Calendar.getInstance();
        // Seven days back to one day back: seven calendar days that end yesterday and keep the
        // current time of day.
        currentStart.add(Calendar.DATE, -7);
        Calendar currentEnd = Calendar.getInstance();
        currentEnd.add(Calendar.DATE, -1);

        last7DaysRange[0] = currentStart.getTimeInMillis();
        last7DaysRange[1] = currentEnd.getTimeInMillis();


        s1 = pointFormat.format(new Date(currentStart.getTimeInMillis()));
        s2 = pointFormat.format(new Date(currentEnd.getTimeInMillis()));
        sd = getString(R.string.weekly_range_last7)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";
        last7DaysRadio.setText(AmountParser.fromHtml(sd));

        // Runs right after last7DaysRange is filled, so the comparison shown at first matches the
        // default preset.
        setWeeklyPreviousRange(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis());


        //this week

        currentStart = Calendar.getInstance();
        // The day-of-week field is set to the locale's first day of the week and to the day
        // before it, so the range is the week as the device's default locale starts it.
        currentStart.set(Calendar.DAY_OF_WEEK, currentStart.getFirstDayOfWeek());

        currentEnd = Calendar.getInstance();
        currentEnd.set(Calendar.DAY_OF_WEEK, (currentEnd.getFirstDayOfWeek() + 5) % 7 + 1);


        thisWeekRange[0] = currentStart.getTimeInMillis();
        thisWeekRange[1] = currentEnd.getTimeInMillis();

        s1 = pointFormat.format(new Date(currentStart.getTimeInMillis()));
        s2 = pointFormat.format(new Date(currentEnd.getTimeInMillis()));
        sd = getString(R.string.weekly_range_current)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";

        thisWeekRadio.setText(AmountParser.fromHtml(sd));

        //last week
        currentStart = Calendar.getInstance();
        // Moves back one week first, then sets the day-of-week field, so both ends fall in the
        // previous week.
        currentStart.add(Calendar.WEEK_OF_YEAR, -1);
        currentStart.set(Calendar.DAY_OF_WEEK, currentStart.getFirstDayOfWeek());

        currentEnd = Calendar.getInstance();
        currentEnd.add(Calendar.WEEK_OF_YEAR, -1);
        currentEnd.set(Calendar.DAY_OF_WEEK, (currentEnd.getFirstDayOfWeek() + 5) % 7 + 1);


        lastWeekRange[0] = currentStart.getTimeInMillis();
        lastWeekRange[1] = currentEnd.getTimeInMillis();

        s1 = pointFormat.format(new Date(currentStart.getTimeInMillis()));
        s2 = pointFormat.format(new Date(currentEnd.getTimeInMillis()));
        sd = getString(R.string.weekly_range_last)+"<br><small><font color=\"#555555\">"+ s1 +" - "+ s2 +"</font></small>";

        lastWeekRadio.setText(AmountParser.fromHtml(sd));

    }

    /**
     * Picks the toolbar drawable from the same theme color value onCreate uses for the theme: 1, 2
     * and 3 have their own drawables and any other value uses the default.
     */
    private void loadToolbarBackground(){
        // On API 23 and above the two-argument getDrawable with a null theme is used; older
        // versions only have the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if(prefs.getThemeColor()==1){
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar_1, null);
            }
            else if(prefs.getThemeColor()==2){
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar_2, null);
            }
            else if(prefs.getThemeColor()==3){
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar_3, null);
            }
            else{
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar, null);
            }
        }
        else{
            if(prefs.getThemeColor()==1){
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar_1);
            }
            else if(prefs.getThemeColor()==2){
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar_2);
            }
            else if(prefs.getThemeColor()==3){
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar_3);
            }
            else{
                toolbarBackground = getResources().getDrawable(R.drawable.action_bar);
            }
        }
    }

    /**
     * Opens the date picker at the date in the bundle's "current_date", or at today if that value
     * is 0 or missing, and remembers the bundle's "action" in pickerAction for onDateSet.
     */
    public void showDatePicker(Bundle b) {
        pickerAction = (int)b.getInt("action");
        Calendar cal = Calendar.getInstance();
        long currentDate = (long) b.getLong("current_date", 0);
        if(currentDate!=0) {
            cal.setTimeInMillis(currentDate);
        }
        // Calendar.MONTH is zero-based, and the same values come back in onDateSet, where they are
        // written straight into a Calendar.
        DatePickerDialog dateDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dateDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Builds the picked date on a Calendar that still holds the current time of day, checks it
     * against the other custom bound, and either shows a toast or passes the new range to
     * setCustomRange.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        // A new start must be strictly earlier than the stored end; because both carry times of
        // day, picking the end's own date can still pass if the current time is earlier than the
        // end's stored time.
        if(pickerAction==0){
            if(cal.getTimeInMillis()>=customRange[1]){
                Toast.makeText(getApplicationContext(), getString(R.string.start_should_be_less), Toast.LENGTH_LONG).show();
            }
            else{
                setCustomRange(cal.getTimeInMillis(), customRange[1]);
            }
        }
        else if(pickerAction==1){
            // A new end may equal the start but not be earlier; a rejected pick leaves customRange
            // and every label unchanged.
            if(cal.getTimeInMillis()<customRange[0]){
                Toast.makeText(getApplicationContext(), getString(R.string.end_should_be_greater), Toast.LENGTH_LONG).show();
            }
            else{
                setCustomRange(customRange[0], cal.getTimeInMillis());
            }
        }
    }

    // Shifts the range back by its own length plus one day.
    public long[] previousPeriodBounds(long periodStartMillis, long periodEndMillis) {
        // Moves both ends back by the range's length plus one day, so the new end falls one day
        // before the old start. For example, a start at day 8 and an end at day 14 give a length
        // of 518,400,000 ms; adding 86,400,000 makes 604,800,000, so the result is day 1 to day 7.
        long durationMillis = periodEndMillis - periodStartMillis;
        // The value is 86,400,000, which fits in an int, so the multiplication does not overflow
        // before widening to long.
        long dayInMillis = 24 * 60 * 60 * 1000;
        long previousPeriodEndMillis = periodEndMillis - (durationMillis+  dayInMillis);
        long previousPeriodStartMillis = periodStartMillis - (durationMillis+ dayInMillis);
        return new long[]{previousPeriodStartMillis, previousPeriodEndMillis};
    }

    /**
     * Copies the range chosen on the selected tab into the result fields and returns them to the
     * caller with RESULT_OK, then closes the activity.
     */
    public void applySelection(){
        // If no preset radio on the weekly or monthly tab is checked, currentStart and currentEnd
        // keep their earlier values, which onCreate set to last 7 days.
        switch (selectedTab) {
            case 0: {
                //weekly
                if(last7DaysRadio.isChecked()){
                    currentStart = last7DaysRange[0];
                    currentEnd = last7DaysRange[1];
                }
                else if(thisWeekRadio.isChecked()){
                    currentStart = thisWeekRange[0];
                    currentEnd = thisWeekRange[1];
                }
                else if(lastWeekRadio.isChecked()){
                    currentStart = lastWeekRange[0];
                    currentEnd = lastWeekRange[1];
                }

                // The weekly tab has one comparison choice, so the switch alone decides whether a
                // previous range is sent.
                if(weekCompareSwitch.isChecked()){
                    previousStart = weeklyPreviousRange[0];
                    previousEnd = weeklyPreviousRange[1];
                    hasPreviousRange = true;
                }
                else{
                    hasPreviousRange = false;
                }
            }
            break;
            case 1: {
                //monthly
                if(last30DaysRadio.isChecked()){
                    currentStart = last30DaysRange[0];
                    currentEnd = last30DaysRange[1];
                }
                else if(currentMonthRadio.isChecked()){
                    currentStart = currentMonthRange[0];
                    currentEnd = currentMonthRange[1];
                }
                else if(lastMonthRadio.isChecked()){
                    currentStart = lastMonthRange[0];
                    currentEnd = lastMonthRange[1];
                }

                // With the monthly switch on, the checked radio picks between the previous period
                // and the same range last year; these arrays were last rebuilt by onMonthlyClicked
                // or setMonthlyPresets.
                if(monthCompareSwitch.isChecked()){
                    if(monthlyPreviousRadio.isChecked()){
                        previousStart = monthlyPreviousRange[0];
                        previousEnd = monthlyPreviousRange[1];
                        hasPreviousRange = true;
                    }
                    else if(monthlySameLastYearRadio.isChecked()){
                        previousStart = monthlySameLastYearRange[0];
                        previousEnd = monthlySameLastYearRange[1];
                        hasPreviousRange = true;
                    }
                }
                else{
                    hasPreviousRange = false;
                }
            }
            break;
            case 2: {
                //custom
                currentStart = customRange[0];
                currentEnd = customRange[1];

                if(customCompareSwitch.isChecked()){
                    if(customPreviousRadio.isChecked()){
                        previousStart = customPreviousRange[0];
                        previousEnd = customPreviousRange[1];
                        hasPreviousRange = true;
                    }
                    else if(customSameLastYearRadio.isChecked()){
                        previousStart = customSameLastYearRange[0];
                        previousEnd = customSameLastYearRange[1];
                        hasPreviousRange = true;
                    }
                }
                else{
                    hasPreviousRange = false;
                }
            }
            break;
        }

        // All four bounds are sent as epoch milliseconds, even when hasPreviousRange is false and
        // the previous pair holds earlier or default values.
        Intent returnIntent = new Intent();

        returnIntent.putExtra("currentStart", currentStart);
        returnIntent.putExtra("currentEnd", currentEnd);
        returnIntent.putExtra("previousStart", previousStart);
        returnIntent.putExtra("previousEnd", previousEnd);
        // The caller reads this flag to know whether previousStart and previousEnd apply.
        returnIntent.putExtra("hasPreviousWeek", hasPreviousRange);

        // Setting the result before finish() is what passes the intent back to the activity that
        // started this one.
        setResult(RESULT_OK,returnIntent);
        finish();
    }



    /**
     * Applies the theme, inflates the layout, finds the views, builds all preset and custom
     * ranges, wires the listeners and seeds the result fields with the last-7-days range.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        prefs = new AppPreferences(getApplicationContext());

        // The theme must be set before setContentView so that the inflated views use it; the color
        // value also picks the toolbar drawable in loadToolbarBackground.
        if(prefs.getThemeColor()==1){
            setTheme(R.style.AppThemeBlueGrey);
        }
        else if(prefs.getThemeColor()==2){
            setTheme(R.style.AppThemePurple);
        }
        else if(prefs.getThemeColor()==3){
            setTheme(R.style.AppThemeBlue);
        }
        else{
            setTheme(R.style.AppThemeOrange);
        }

        // A non-empty stored passcode switches the passcode-enabled preference on.
        if(!prefs.getPasscode().equals("")){
            prefs.setPasscodeEnabled(true);
        }

        // Every findViewById below, and every preset builder that writes into a radio label, needs
        // this layout inflated first.
        setContentView(R.layout.activity_date_ranges);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Fills toolbarBackground before it is applied to the toolbar on the next line.
        loadToolbarBackground();
        toolbar.setBackground(toolbarBackground);
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.b(true);
        supportActionBar.a(getString(R.string.analytic_filter));
        supportActionBar.a(true);

        rangeTypeTabs = (TabLayout) findViewById(R.id.rangeType);
        rangeTypeTabs.a(rangeTypeTabs.a().a(getString(R.string.week_range)));
        rangeTypeTabs.a(rangeTypeTabs.a().a(getString(R.string.month_range)));
        rangeTypeTabs.a(rangeTypeTabs.a().a(getString(R.string.custom_range)));

        weeklyLayout = (LinearLayout) findViewById(R.id.weekly);
        last7DaysRadio = (RadioButton)findViewById(R.id.last_7days);
        thisWeekRadio = (RadioButton) findViewById(R.id.this_week);
        lastWeekRadio = (RadioButton) findViewById(R.id.last_week);
        weekCompareSwitch = (Switch)findViewById(R.id.week_compare);
        weeklyPreviousRadio = (RadioButton) findViewById(R.id.weekly_previous_range);
        weeklyGroup = (RadioGroup) findViewById(R.id.groupWeekly);

        monthlyLayout = (LinearLayout) findViewById(R.id.monthly);
        last30DaysRadio = (RadioButton)findViewById(R.id.monthly_range_last30);
        currentMonthRadio = (RadioButton) findViewById(R.id.monthly_range_current);
        lastMonthRadio = (RadioButton) findViewById(R.id.monthly_range_last);
        monthCompareSwitch = (Switch)findViewById(R.id.month_compare);
        monthlyPreviousRadio = (RadioButton) findViewById(R.id.monthly_previous_range);
        monthlySameLastYearRadio = (RadioButton) findViewById(R.id.monthly_same_last_year);
        monthlyGroup = (RadioGroup) findViewById(R.id.groupMonthly);

        customLayout = (LinearLayout) findViewById(R.id.custom);
        customStartDateView = (TextView) findViewById(R.id.custom_start_date);
        customEndDateView = (TextView) findViewById(R.id.custom_end_date);
        customCompareSwitch = (Switch)findViewById(R.id.custom_compare);
        customPreviousRadio = (RadioButton) findViewById(R.id.custom_previous_range);
        customSameLastYearRadio = (RadioButton) findViewById(R.id.custom_same_last_year);
        customGroup = (RadioGroup) findViewById(R.id.groupCustom);


        // Must run before the defaults below, which read last7DaysRange and weeklyPreviousRange.
        setWeeklyPresets();

        // The switch only shows or hides the weekly comparison group; whether a comparison is
        // returned is read from the switch in applySelection.
        weekCompareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    weeklyGroup.setVisibility(View.VISIBLE);
                }
                else{
                    weeklyGroup.setVisibility(View.GONE);
                }
            }
        });


        // Defaults in case the user saves without a checked weekly preset.
        currentStart = last7DaysRange[0];
        currentEnd = last7DaysRange[1];

        // Uses the switch's state as inflated from the layout, since the user cannot have touched
        // it yet.
        if(weekCompareSwitch.isChecked()){
            previousStart = weeklyPreviousRange[0];
            previousEnd = weeklyPreviousRange[1];
            hasPreviousRange = true;
        }



        // Called after the monthly views are found, because it writes into their labels.
        setMonthlyPresets();


        monthCompareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    monthlyGroup.setVisibility(View.VISIBLE);
                }
                else{
                    monthlyGroup.setVisibility(View.GONE);
                }
            }
        });



        // Local Calendars named like the fields hide them within onCreate; they only supply the
        // default custom range, day -12 to day -1.
        Calendar currentStart = Calendar.getInstance();
        currentStart.add(Calendar.DATE, -12);
        Calendar currentEnd = Calendar.getInstance();
        currentEnd.add(Calendar.DATE, -1);



        // Also attaches the date-view click listeners, so the custom dates can be edited from the
        // start.
        setCustomRange(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis());

        customCompareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    customGroup.setVisibility(View.VISIBLE);
                }
                else{
                    customGroup.setVisibility(View.GONE);
                }
            }
        });


        // The switch below uses the value returned by tab.c(): 0, 1 and 2 set selectedTab and show
        // only the weekly, monthly or custom layout.
        rangeTypeTabs.a(new TabLayout.b() {
            @Override
            public void a(TabLayout.e tab) {
                switch (tab.c()) {
                    case 0: {
                        selectedTab = 0;
                        weeklyLayout.setVisibility(View.VISIBLE);
                        monthlyLayout.setVisibility(View.GONE);
                        customLayout.setVisibility(View.GONE);
                    }
                        break;
                    case 1: {
                        selectedTab = 1;
                        weeklyLayout.setVisibility(View.GONE);
                        monthlyLayout.setVisibility(View.VISIBLE);
                        customLayout.setVisibility(View.GONE);
                    }
                        break;
                    case 2: {
                        selectedTab = 2;
                        weeklyLayout.setVisibility(View.GONE);
                        monthlyLayout.setVisibility(View.GONE);
                        customLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

            @Override
            public void b(TabLayout.e tab) {
            }

            @Override
            public void c(TabLayout.e tab) {
            }
        });

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Inflates the filter menu, whose save and home items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes the clicked view as a RadioButton and, when it has become checked, rebuilds the
     * monthly comparison ranges for that preset. Current month and last month use the previous
     * calendar month, and last 30 days uses the shifted equal-length window.
     */
    public void onMonthlyClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.monthly_range_current:
                if (checked)
                    setMonthlyRanges(currentMonthRange[0], currentMonthRange[1], true);
                break;
            case R.id.monthly_range_last:
                if (checked)
                    setMonthlyRanges(lastMonthRange[0], lastMonthRange[1], true);
                break;
            case R.id.monthly_range_last30:
                if (checked)
                    setMonthlyRanges(last30DaysRange[0], last30DaysRange[1],false);
                break;
        }
    }

    /**
     * Save returns the selection through applySelection; home finishes with RESULT_CANCELED and an
     * empty intent, so the caller gets no range.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save: {
                applySelection();
            }
            break;
            case android.R.id.home: {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
            break;
        }
        // Reached for every item, including after finish(), so the base class still sees the
        // selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the clicked view as a RadioButton and, when it has become checked, recomputes
     * weeklyPreviousRange from that preset. Without this, the weekly comparison would still
     * describe the previously checked preset.
     */
    public void onWeeklyClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.this_week:
                if (checked)
                    setWeeklyPreviousRange(thisWeekRange[0], thisWeekRange[1]);
                break;
            case R.id.last_week:
                if (checked)
                    setWeeklyPreviousRange(lastWeekRange[0], lastWeekRange[1]);
                break;
            case R.id.last_7days:
                if (checked)
                    setWeeklyPreviousRange(last7DaysRange[0], last7DaysRange[1]);
                break;
        }
    }
}
