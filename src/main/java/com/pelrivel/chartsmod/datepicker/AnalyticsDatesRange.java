/*
 * Lets the user pick a date range for analytics from three tabs (weekly presets, monthly presets,
 * or a custom start and end date) and return it to the calling screen. Each tab can also pick a
 * comparison range. onCreate works out every preset as a pair of epoch-millisecond bounds and
 * writes it into its radio label. The show*Range methods and the custom date pickers recompute the
 * comparison pairs whenever the chosen range changes, using getPreviousPeriod or a one-year shift.
 * On save, onOptionsItemSelected reads the active tab and the checked controls, copies the
 * matching pairs into the result fields, and finishes with them as Intent extras.
 */
package com.pelrivel.chartsmod.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import shared.app.data.preferences.AppPreferences;
import app.common.ui.BaseActivity;
import shared.app.utils.FormatUtils;

public class AnalyticsDatesRange extends BaseActivity {


    public TabLayout tabLayout;
    /**
     * Active tab as set by the tab listener: 0 weekly, 1 monthly, 2 custom. onOptionsItemSelected
     * switches on it when saving.
     */
    public int rangeType = 0;

    public RadioGroup weeklyRadioGroup;
    public LinearLayout weeklyLayout;
    public RadioButton last7DaysRadio, thisWeekRadio, lastWeekRadio, weeklyPreviousRangeRadio;
    /**
     * Result values sent back as extras. They start as the last-7-days range, and on save they are
     * overwritten from whichever tab is active.
     */
    public long currentStart, currentEnd, previousStart, previousEnd;
    /**
     * Set by weekly, monthly and custom saves alike whenever a comparison range is included,
     * despite its name.
     */
    public boolean hasPreviousWeek = false;

    public RadioGroup monthlyRadioGroup;
    public LinearLayout monthlyLayout;
    public RadioButton monthlyLast30Radio, monthlyCurrentRadio, monthlyLastRadio, monthlyPreviousRangeRadio, monthlySameLastYearRadio;
    /**
     * Every long[] pair below holds the start in index 0 and the end in index 1, both epoch
     * milliseconds. They stay zero until onCreate or a show*Range method fills them.
     */
    public long[] customRange = new long[]{0, 0};
    public long[] customPreviousRange = new long[] {0, 0};
    public long[] customSameLastYearRange = new long[] {0, 0};

    public long[] last7DaysRange = new long[]{0, 0};
    public long[] thisWeekRange = new long[]{0, 0};
    public long[] lastWeekRange = new long[]{0, 0};
    public long[] weeklyPreviousRange = new long[]{0,0};

    public long[] monthlyLast30Range = new long[]{0, 0};
    public long[] monthlyCurrentRange = new long[]{0, 0};
    public long[] monthlyLastRange = new long[]{0, 0};
    public long[] monthlyPreviousRange = new long[]{0,0};
    public long[] monthlySameLastYearRange = new long[]{0,0};

    public LinearLayout customLayout;
    public TextView customStartDateText, customEndDateText;

    public RadioGroup customRadioGroup;
    public Switch weekCompareSwitch, monthCompareSwitch, customCompareSwitch;
    public RadioButton customPreviousRangeRadio, customSameLastYearRadio;

    public AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        // The theme must be applied before setContentView inflates the layout, otherwise the views
        // would not pick it up. Any value other than 1, 2 or 3 falls back to the orange theme.
        if(settings.getAppTheme() == 1)
            setTheme(R.style.AppThemeBlueGrey);
        else if(settings.getAppTheme() == 2)
            setTheme(R.style.AppThemePurple);
        else if(settings.getAppTheme() == 3)
            setTheme(R.style.AppThemeBlue);
        else
            setTheme(R.style.AppThemeOrange);

        if (!settings.getAccountKey().equals("")) {
            settings.setHasAccount(true);
        }

        setContentView(R.layout.activity_date_ranges);


        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setBackgroundColor(getPrimaryColor());
        Q().A(toolbar);
        v.b.c.a ab = R();
        ab.o(true);
        ab.u(getString(R.string.analytic_filter));
        ab.m(true);


        // Three tabs are added in a fixed order: week, month, custom. The listener further down
        // sets rangeType 0, 1 and 2 for them, so the two orders must stay in step.
        tabLayout = (TabLayout) findViewById(R.id.rangeType);
        TabLayout.g tab = tabLayout.i();
        tab.b(getString(R.string.week_range));
        tabLayout.a(tab, tabLayout.a_4.isEmpty());
        tab = tabLayout.i();
        tab.b(getString(R.string.month_range));
        tabLayout.a(tab, tabLayout.a_4.isEmpty());
        tab = tabLayout.i();
        tab.b(getString(R.string.custom_range));
        tabLayout.a(tab, tabLayout.a_4.isEmpty());


        // weekly range type
        weeklyLayout = (LinearLayout) findViewById(R.id.weekly);
        last7DaysRadio = (RadioButton) findViewById(R.id.last_7days);
        thisWeekRadio = (RadioButton) findViewById(R.id.this_week);
        lastWeekRadio = (RadioButton) findViewById(R.id.last_week);
        weekCompareSwitch = (Switch) findViewById(R.id.week_compare);
        weeklyPreviousRangeRadio = (RadioButton) findViewById(R.id.weekly_previous_range);
        weeklyRadioGroup = (RadioGroup) findViewById(R.id.groupWeekly);

        // monthly range type
        monthlyLayout = (LinearLayout) findViewById(R.id.monthly);
        monthlyLast30Radio = (RadioButton) findViewById(R.id.monthly_range_last30);
        monthlyCurrentRadio = (RadioButton) findViewById(R.id.monthly_range_current);
        monthlyLastRadio = (RadioButton) findViewById(R.id.monthly_range_last);
        monthCompareSwitch = (Switch) findViewById(R.id.month_compare);
        monthlyPreviousRangeRadio = (RadioButton) findViewById(R.id.monthly_previous_range);
        monthlySameLastYearRadio = (RadioButton) findViewById(R.id.monthly_same_last_year);
        monthlyRadioGroup = (RadioGroup) findViewById(R.id.groupMonthly);


        // custom range type
        customLayout = (LinearLayout) findViewById(R.id.custom);
        customStartDateText = (TextView) findViewById(R.id.custom_start_date);
        customEndDateText = (TextView) findViewById(R.id.custom_end_date);
        customCompareSwitch = (Switch) findViewById(R.id.custom_compare);
        customPreviousRangeRadio = (RadioButton) findViewById(R.id.custom_previous_range);
        customSameLastYearRadio = (RadioButton) findViewById(R.id.custom_same_last_year);
        customRadioGroup = (RadioGroup) findViewById(R.id.groupCustom);


        // The label pattern comes from a string resource, so the date layout can differ per
        // locale.
        SimpleDateFormat sdfPoint = new SimpleDateFormat(getString(R.string.chart_date_point));

        // weekly range
        Calendar start = Calendar.getInstance();
        // Bounds keep the current time of day rather than midnight. Run on the 15th at 10:00, this
        // gives the 8th at 10:00 through the 14th at 10:00, seven days ending yesterday.
        start.add(Calendar.DAY_OF_MONTH, -7);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        last7DaysRange[0] = start.getTimeInMillis();
        last7DaysRange[1] = end.getTimeInMillis();
        last7DaysRadio.setText(FormatUtils.fromHtml(getString(R.string.weekly_range_last7) + "<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(start.getTimeInMillis()))+" - "+sdfPoint.format(new Date(end.getTimeInMillis()))+"</font></small>"));
        // Fills the weekly previous-range label for the default last-7-days choice before the user
        // taps anything.
        showWeeklyRange(start.getTimeInMillis(), end.getTimeInMillis());

        Calendar startOfWeek = Calendar.getInstance();
        // DAY_OF_WEEK is set to the locale's first day of the week for the start and to the last
        // day of that week for the end, within the current week. The time of day stays as it is
        // now.
        startOfWeek.set(Calendar.DAY_OF_WEEK, startOfWeek.getFirstDayOfWeek());
        Calendar endOfWeek = Calendar.getInstance();
        endOfWeek.set(Calendar.DAY_OF_WEEK, (endOfWeek.getFirstDayOfWeek() + 5) % 7 + 1);
        thisWeekRange[0] = startOfWeek.getTimeInMillis();
        thisWeekRange[1] = endOfWeek.getTimeInMillis();
        thisWeekRadio.setText(FormatUtils.fromHtml(getString(R.string.weekly_range_current) + "<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(startOfWeek.getTimeInMillis()))+" - "+sdfPoint.format(new Date(endOfWeek.getTimeInMillis()))+"</font></small>"));

        Calendar startOfLastWeek = Calendar.getInstance();
        // Both calendars step back one week first, then snap to the week's first and last day the
        // same way as for this week.
        startOfLastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        startOfLastWeek.set(Calendar.DAY_OF_WEEK, startOfLastWeek.getFirstDayOfWeek());
        Calendar endOfLastWeek = Calendar.getInstance();
        endOfLastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        endOfLastWeek.set(Calendar.DAY_OF_WEEK, (endOfLastWeek.getFirstDayOfWeek() + 5) % 7 + 1);
        lastWeekRange[0] = startOfLastWeek.getTimeInMillis();
        lastWeekRange[1] = endOfLastWeek.getTimeInMillis();
        lastWeekRadio.setText(FormatUtils.fromHtml(getString(R.string.weekly_range_last) + "<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(startOfLastWeek.getTimeInMillis()))+" - "+sdfPoint.format(new Date(endOfLastWeek.getTimeInMillis()))+"</font></small>"));


        // The switch only shows or hides the weekly comparison group. The actual comparison range
        // is read from the switch state when saving.
        weekCompareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weeklyRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    weeklyRadioGroup.setVisibility(View.GONE);
                }
            }
        });
        // Defaults the result to the last-7-days range, so the fields hold a valid pair even
        // before a save reads the radios.
        currentStart = last7DaysRange[0];
        currentEnd = last7DaysRange[1];
        // Reads the switch as the layout left it at creation. weeklyPreviousRange was already
        // filled by the showWeeklyRange call above, so the copy is a real range.
        if( weekCompareSwitch.isChecked() ) {
            previousStart = weeklyPreviousRange[0];
            previousEnd = weeklyPreviousRange[1];
            hasPreviousWeek = true;
        }



        // monthly range
        sdfPoint = new SimpleDateFormat(getString(R.string.chart_date_point));
        new SimpleDateFormat(getString(R.string.chart_date_range));
        start = Calendar.getInstance();
        // Thirty days ending yesterday. For example, on the 31st this spans the 1st through the
        // 30th, keeping the current time of day.
        start.add(Calendar.DAY_OF_MONTH, -30);
        end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        monthlyLast30Range[0] = start.getTimeInMillis();
        monthlyLast30Range[1] = end.getTimeInMillis();
        monthlyLast30Radio.setText(FormatUtils.fromHtml(getString(R.string.monthly_range_last30) + "<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(start.getTimeInMillis()))+" - "+sdfPoint.format(new Date(end.getTimeInMillis()))+"</font></small>"));
        // Passing false makes showMonthlyRange use an equal-length shift for the previous period
        // rather than the previous calendar month.
        showMonthlyRange(start.getTimeInMillis(), end.getTimeInMillis(), false);

        startOfWeek = Calendar.getInstance();
        // The week-named calendars are reused here for month bounds: the first through the last
        // day of the current month. getActualMaximum follows the month's real length (28 to 31).
        startOfWeek.set(Calendar.DAY_OF_MONTH, startOfWeek.getActualMinimum(Calendar.DAY_OF_MONTH));
        endOfWeek = Calendar.getInstance();
        endOfWeek.set(Calendar.DAY_OF_MONTH, endOfWeek.getActualMaximum(Calendar.DAY_OF_MONTH));
        monthlyCurrentRange[0] = startOfWeek.getTimeInMillis();
        monthlyCurrentRange[1] = endOfWeek.getTimeInMillis();
        monthlyCurrentRadio.setText(FormatUtils.fromHtml(getString(R.string.monthly_range_current) + "<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(startOfWeek.getTimeInMillis()))+" - "+sdfPoint.format(new Date(endOfWeek.getTimeInMillis()))+"</font></small>"));

        startOfLastWeek = Calendar.getInstance();
        // Moves back one month before snapping to that month's first and last day. Calendar.add
        // clamps the day, so stepping back from March 31 lands on the last day of February rather
        // than overflowing.
        startOfLastWeek.add(Calendar.MONTH, -1);
        startOfLastWeek.set(Calendar.DAY_OF_MONTH, startOfLastWeek.getActualMinimum(Calendar.DAY_OF_MONTH));
        endOfLastWeek = Calendar.getInstance();
        endOfLastWeek.add(Calendar.MONTH, -1);
        endOfLastWeek.set(Calendar.DAY_OF_MONTH, endOfLastWeek.getActualMaximum(Calendar.DAY_OF_MONTH));
        monthlyLastRange[0] = startOfLastWeek.getTimeInMillis();
        monthlyLastRange[1] = endOfLastWeek.getTimeInMillis();
        monthlyLastRadio.setText(FormatUtils.fromHtml(getString(R.string.monthly_range_last) + "<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(startOfLastWeek.getTimeInMillis()))+" - "+sdfPoint.format(new Date(endOfLastWeek.getTimeInMillis()))+"</font></small>"));


        // Advanced compare options
        monthCompareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthlyRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    monthlyRadioGroup.setVisibility(View.GONE);
                }
            }
        });




        // custom range
        Calendar startCustom = Calendar.getInstance();
        // Default custom range is twelve days ago through yesterday. showCustomRange also stores
        // it in customRange and fills the comparison labels.
        startCustom.add(Calendar.DAY_OF_MONTH, -12);
        Calendar endCustom = Calendar.getInstance();
        endCustom.add(Calendar.DAY_OF_MONTH, -1);
        showCustomRange(startCustom.getTimeInMillis(), endCustom.getTimeInMillis());


        customStartDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The picker opens on the currently chosen start date.
                args.putLong("current_date", customRange[0]);

                DatePickerFragment dpFragment = DatePickerFragment.newInstance(args);
                dpFragment.onDateSelectedListener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar calendar) {
                        customRange[0] = calendar.getTimeInMillis();
                        // Keeps the end after the start. If a start of the 20th is picked while
                        // the end is the 18th, the end becomes the 27th (7 × 86,400,000 ms later).
                        if (customRange[1] <= customRange[0])
                            customRange[1] = customRange[0] + 7 * 86400000L;
                        showCustomRange(customRange[0], customRange[1]);
                    }
                };
                dpFragment.Q0(M(), "start_date");
            }
        });
        customEndDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The picker opens on the currently chosen end date.
                args.putLong("current_date", customRange[1]);

                DatePickerFragment dpFragment = DatePickerFragment.newInstance(args);
                dpFragment.onDateSelectedListener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar calendar) {
                        customRange[1] = calendar.getTimeInMillis();
                        // Mirror of the start rule. Picking an end on or before the start moves
                        // the start to seven days before the new end.
                        if (customRange[1] <= customRange[0])
                            customRange[0] = customRange[1] - 7 * 86400000L;
                        // Recomputes the labels and both custom comparison ranges from the
                        // adjusted pair.
                        showCustomRange(customRange[0], customRange[1]);
                    }
                };
                dpFragment.Q0(M(), "end_date");
            }
        });





        customCompareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    customRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    customRadioGroup.setVisibility(View.GONE);
                }
            }
        });


        TabLayout.d tabListener = new TabLayout.d() {
            @Override
            public void a(TabLayout.g tab) {
            }

            @Override
            public void b(TabLayout.g tab) {
            }

            @Override
            public void c(TabLayout.g tab) {
                // Shows only the layout for the selected tab and records which one is active in
                // rangeType. Save reads only the active tab's controls.
                if( tab.d == 0 ) {
                    rangeType = 0;
                    weeklyLayout.setVisibility(View.VISIBLE);
                    monthlyLayout.setVisibility(View.GONE);
                    customLayout.setVisibility(View.GONE);
                } else if( tab.d == 1 ) {
                    rangeType = 1;
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.VISIBLE);
                    customLayout.setVisibility(View.GONE);
                } else if( tab.d == 2 ) {
                    rangeType = 2;
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.GONE);
                    customLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registers the selection listener unless that same object is already in the list, so it
        // is never added twice.
        if (!tabLayout.L.contains(tabListener)) {
            tabLayout.L.add(tabListener);
        }




    }




    /**
     * Stores start and end as the custom range, rewrites both date labels, then derives the two
     * comparison ranges. The previous range is an equal-length window ending the day before start.
     * The same-last-year range keeps the dates one year earlier.
     */
    public final void showCustomRange( long start, long end ) {
        SimpleDateFormat sdfPoint = new SimpleDateFormat(getString(R.string.chart_date_point));
        SimpleDateFormat sdfRange = new SimpleDateFormat(getString(R.string.chart_date_range));
        SimpleDateFormat sdfRangeDay = new SimpleDateFormat(getString(R.string.chart_date_range_day));

        Calendar startCustom = Calendar.getInstance();
        startCustom.setTimeInMillis(start);
        Calendar endCustom = Calendar.getInstance();
        endCustom.setTimeInMillis(end);

        customRange[0] = startCustom.getTimeInMillis();
        customRange[1] = endCustom.getTimeInMillis();

        String startText = sdfRangeDay.format(new Date(startCustom.getTimeInMillis()));
        customStartDateText.setText(FormatUtils.fromHtml("<font color=\"#000000\">"
                +getString(R.string.custom_start_date)+
                "</font><br><small><font color=\"#555555\">"+startText+"</font></small>"));
        String endText = sdfRangeDay.format(new Date(endCustom.getTimeInMillis()));
        customEndDateText.setText(FormatUtils.fromHtml("<font color=\"#000000\">"
                +getString(R.string.custom_end_date)+
                "</font><br><small><font color=\"#555555\">"+endText+"</font></small>"));

        // Computed before the year shift below, because that shift mutates startCustom and
        // endCustom in place.
        long[] previous = getPreviousPeriod(startCustom.getTimeInMillis(), endCustom.getTimeInMillis());
        customPreviousRange[0] = previous[0];
        customPreviousRange[1] = previous[1];
        customPreviousRangeRadio.setText(FormatUtils.fromHtml(getString(R.string.custom_previous_range)+"<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(previous[0]))+" - "+sdfPoint.format(new Date(previous[1]))+"</font></small>"));

        // Setting YEAR keeps month, day and time. With the default lenient Calendar, a February 29
        // in a year with no such day rolls over to March 1.
        startCustom.set(Calendar.YEAR,startCustom.get(Calendar.YEAR)-1);
        endCustom.set(Calendar.YEAR,endCustom.get(Calendar.YEAR)-1);
        customSameLastYearRange[0] = startCustom.getTimeInMillis();
        customSameLastYearRange[1] = endCustom.getTimeInMillis();
        // The same-last-year label uses the chart_date_range pattern, unlike the previous-range
        // label, which uses chart_date_point.
        customSameLastYearRadio.setText(FormatUtils.fromHtml(getString(R.string.custom_same_last_year)+"<br><small><font color=\"#555555\">"+sdfRange.format(new Date(startCustom.getTimeInMillis()))+" - "+sdfRange.format(new Date(endCustom.getTimeInMillis()))+"</font></small>"));

    }



    /**
     * Only the weekly comparison range depends on the chosen weekly preset. This recomputes it as
     * the equal-length period just before startLast..endLast and refreshes its label. Example:
     * last week Sunday to Saturday gives the Sunday to Saturday before it.
     */
    public final void showWeeklyRange( long startLast, long endLast ) {
        SimpleDateFormat sdfPoint = new SimpleDateFormat(getString(R.string.chart_date_point));

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startLast);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endLast);

        long[] previous = getPreviousPeriod(start.getTimeInMillis(), end.getTimeInMillis());
        weeklyPreviousRange[0] = previous[0];
        weeklyPreviousRange[1] = previous[1];
        weeklyPreviousRangeRadio.setText(FormatUtils.fromHtml(getString(R.string.weekly_previous_range)+"<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(previous[0]))+" - "+sdfPoint.format(new Date(previous[1]))+"</font></small>"));

    }

    /**
     * With currentAndPast false (the rolling 30 days), the previous range is the equal-length
     * window just before. With true (calendar-month presets), it is the full calendar month
     * before. In both cases the same-last-year range is the given bounds moved back one year.
     */
    public final void showMonthlyRange( long startLast, long endLast, boolean currentAndPast ) {
        SimpleDateFormat sdfPoint = new SimpleDateFormat(getString(R.string.chart_date_point));
        SimpleDateFormat sdfRange = new SimpleDateFormat(getString(R.string.chart_date_range));

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startLast);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endLast);


        if( !currentAndPast ) {
            long[] previous = getPreviousPeriod(start.getTimeInMillis(), end.getTimeInMillis());
            monthlyPreviousRange[0] = previous[0];
            monthlyPreviousRange[1] = previous[1];

            // start and end are reused for the same-last-year pair. They are read after the
            // if/else, so both branches must leave them shifted back one year.
            start.set(Calendar.YEAR,start.get(Calendar.YEAR)-1);
            end.set(Calendar.YEAR,end.get(Calendar.YEAR)-1);

        } else {

            start = Calendar.getInstance();
            start.setTimeInMillis(startLast);
            // Example: the current month, March 1 to 31, gives February 1 through February 28 or
            // 29. Because each bound is snapped to the month's first or last day, the result is a
            // whole month whatever its length.
            start.add(Calendar.MONTH, -1);
            start.set(Calendar.DAY_OF_MONTH, start.getActualMinimum(Calendar.DAY_OF_MONTH));
            monthlyPreviousRange[0] = start.getTimeInMillis();

            end = Calendar.getInstance();
            end.setTimeInMillis(endLast);
            end.add(Calendar.MONTH, -1);
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
            monthlyPreviousRange[1] = end.getTimeInMillis();

            // re-set for same last year option
            start.setTimeInMillis(startLast);
            end.setTimeInMillis(endLast);
            start.set(Calendar.YEAR,start.get(Calendar.YEAR)-1);
            end.set(Calendar.YEAR,end.get(Calendar.YEAR)-1);
        }

        // Uses the fields rather than a local, since either branch may have filled them.
        monthlyPreviousRangeRadio.setText(FormatUtils.fromHtml(getString(R.string.monthly_previous_range)+"<br><small><font color=\"#555555\">"+sdfPoint.format(new Date(monthlyPreviousRange[0]))+" - "+sdfPoint.format(new Date(monthlyPreviousRange[1]))+"</font></small>"));

        monthlySameLastYearRange[0] = start.getTimeInMillis();
        monthlySameLastYearRange[1] = end.getTimeInMillis();
        monthlySameLastYearRadio.setText(FormatUtils.fromHtml(getString(R.string.monthly_same_last_year)+"<br><small><font color=\"#555555\">"+sdfRange.format(new Date(start.getTimeInMillis()))+" - "+sdfRange.format(new Date(end.getTimeInMillis()))+"</font></small>"));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu supplies the action_save item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.filter, menu);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The view must be a RadioButton or the cast throws. Only a newly checked button recomputes
     * the weekly comparison range, so unchecking changes nothing.
     */
    public void onWeeklyClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        if (view.getId() == R.id.last_7days) {
            if(checked)
                showWeeklyRange(last7DaysRange[0], last7DaysRange[1]);
        } else if (view.getId() == R.id.this_week) {
            if(checked )
                showWeeklyRange(thisWeekRange[0], thisWeekRange[1]);
        } else if( view.getId() == R.id.last_week ) {
            if (checked)
                showWeeklyRange(lastWeekRange[0], lastWeekRange[1]);
        }
    }

    /**
     * Same pattern for the monthly presets. Last-30-days passes false for an equal-length previous
     * window, while the two calendar-month presets pass true for the whole previous month.
     */
    public void onMonthlyClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        if (view.getId() == R.id.monthly_range_last30) {
            if(checked)
                showMonthlyRange(monthlyLast30Range[0], monthlyLast30Range[1], false);
        } else if (view.getId() == R.id.monthly_range_current) {
            if(checked )
                showMonthlyRange(monthlyCurrentRange[0], monthlyCurrentRange[1], true);
        } else if( view.getId() == R.id.monthly_range_last ) {
            if (checked)
                showMonthlyRange(monthlyLastRange[0], monthlyLastRange[1], true);
        }
    }





    /**
     * The period length counts both end days, so the window ends exactly one day before start.
     * Example: start at day 10 and end at day 16 give a duration of 7 days, so the result is day 3
     * through day 9.
     */
    public long[] getPreviousPeriod( long start, long end ) {
        long durationMillis = end-start+86400000L;
        return new long[]{start-durationMillis, end-durationMillis };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Leaving via the home button returns RESULT_CANCELED with no range extras.
            case android.R.id.home:
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
                break;

            case R.id.action_save:

                // Only the active tab is read. If no preset radio is checked, currentStart and
                // currentEnd keep their earlier values (the last-7-days default from onCreate).
                switch (rangeType){
                    case 0:
                        if( last7DaysRadio.isChecked() ) {
                            currentStart = last7DaysRange[0];
                            currentEnd = last7DaysRange[1];
                        } else if( thisWeekRadio.isChecked() ) {
                            currentStart = thisWeekRange[0];
                            currentEnd = thisWeekRange[1];
                        } else if( lastWeekRadio.isChecked() ) {
                            currentStart = lastWeekRange[0];
                            currentEnd = lastWeekRange[1];
                        }

                        // The weekly tab has a single comparison choice, so the switch alone
                        // decides, and hasPreviousWeek is always set explicitly here.
                        if( weekCompareSwitch.isChecked() ) {
                            previousStart = weeklyPreviousRange[0];
                            previousEnd = weeklyPreviousRange[1];
                            hasPreviousWeek = true;
                        } else {
                            hasPreviousWeek = false;
                        }
                        break;
                    case 1:
                        if( monthlyLast30Radio.isChecked() ) {
                            currentStart = monthlyLast30Range[0];
                            currentEnd = monthlyLast30Range[1];
                        } else if( monthlyCurrentRadio.isChecked() ) {
                            currentStart = monthlyCurrentRange[0];
                            currentEnd = monthlyCurrentRange[1];
                        } else if( monthlyLastRadio.isChecked() ) {
                            currentStart = monthlyLastRange[0];
                            currentEnd = monthlyLastRange[1];
                        }

                        // Monthly comparison needs both the switch and one of its two radios. The
                        // flag is set true only inside a radio branch.
                        if( monthCompareSwitch.isChecked() ) {
                            if(monthlyPreviousRangeRadio.isChecked()) {
                                previousStart = monthlyPreviousRange[0];
                                previousEnd = monthlyPreviousRange[1];
                                hasPreviousWeek = true;
                            } else if(monthlySameLastYearRadio.isChecked()) {
                                previousStart = monthlySameLastYearRange[0];
                                previousEnd = monthlySameLastYearRange[1];
                                hasPreviousWeek = true;
                            }

                        } else {
                            hasPreviousWeek = false;
                        }
                        break;
                    case 2:
                        // The custom range is always taken as stored; the date pickers already
                        // keep start before end.
                        currentStart = customRange[0];
                        currentEnd = customRange[1];

                        if( customCompareSwitch.isChecked() ) {
                            if(customPreviousRangeRadio.isChecked()) {
                                previousStart = customPreviousRange[0];
                                previousEnd = customPreviousRange[1];
                                hasPreviousWeek = true;
                            } else if(customSameLastYearRadio.isChecked()) {
                                previousStart = customSameLastYearRange[0];
                                previousEnd = customSameLastYearRange[1];
                                hasPreviousWeek = true;
                            }
                        } else {
                            hasPreviousWeek = false;
                        }
                        break;
                }


                // The caller receives all five extras, including previousStart and previousEnd,
                // even when hasPreviousWeek is false.
                Intent intent = new Intent();
                intent.putExtra("currentStart", currentStart);
                intent.putExtra("currentEnd", currentEnd);
                intent.putExtra("previousStart", previousStart);
                intent.putExtra("previousEnd", previousEnd);
                intent.putExtra("hasPreviousWeek", hasPreviousWeek);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }

        // Reached on every path; both handled cases finish the activity before returning.
        return super.onOptionsItemSelected(item);
    }
}
