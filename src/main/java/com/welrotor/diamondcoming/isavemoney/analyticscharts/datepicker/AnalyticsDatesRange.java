/*
 * Lets the user choose an analytics date range on a weekly, monthly or custom tab, with an
 * optional earlier range to compare, and hands the choice back to the calling activity. onCreate
 * computes each preset range from the current time, keeps it as a {start, end} millisecond pair in
 * a final long array and writes its dates into a radio label. The update methods recompute the
 * comparison pairs when a preset is clicked or a custom date is picked; the date listener classes
 * write customRange in place and then call updateCustomRange. On the done item, selectedTab and
 * the checked radios pick the pairs put into the result Intent.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

public class AnalyticsDatesRange extends PermissionActivity {
    /**
     * Preferences created in onCreate; they supply the theme and the stored PIN.
     */
    public AppPreferences settings;

    /**
     * Preset radios of the weekly tab; each label shows the computed date span under its title.
     */
    public RadioButton last7DaysRadio, thisWeekRadio, lastWeekRadio;
    public RadioButton last30DaysRadio, thisMonthRadio, lastMonthRadio;
    public LinearLayout weekOptions;
    public LinearLayout monthOptions;
    public LinearLayout customOptions;
    public TabLayout tabLayout;

    public TextView startDateText, endDateText;

    /**
     * Groups holding each tab's comparison choices; the matching switch shows or hides them.
     */
    public RadioGroup compareWeekGroup;
    public RadioGroup compareMonthGroup;
    public RadioGroup compareCustomGroup;

    /**
     * Comparison switches; when done is pressed, an unchecked switch clears hasPreviousPeriod for
     * its tab.
     */
    public Switch compareWeekSwitch;
    public Switch compareMonthSwitch;
    public Switch compareCustomSwitch;

    /**
     * Only comparison choice of the weekly tab, labelled with the span held in customWeekRange.
     */
    public RadioButton customWeekRadio;

    /**
     * Monthly comparison choices, backed by prevMonthRange and prevYearMonthRange.
     */
    public RadioButton comparePrevMonthRadio;
    public RadioButton comparePrevYearRadio;

    /**
     * Custom comparison choices, backed by customPreviousPeriod and customPreviousYear.
     */
    public RadioButton comparePreviousPeriodRadio;
    public RadioButton comparePreviousYearRadio;

    /**
     * Index of the visible tab: 0 weekly, 1 monthly, 2 custom. It changes only in the tab listener
     * and is read when done is pressed to choose which pairs to return.
     */
    public int selectedTab = 0; // So it starts with week

    /**
     * Each array holds {start, end} in epoch milliseconds; the final references let the picker
     * listeners and update methods overwrite the entries in place. customRange is the user's
     * custom span and the two arrays after it are its comparisons.
     */
    public final long[] customRange = {0, 0};
    public final long[] customPreviousPeriod = {0, 0};
    public final long[] customPreviousYear = {0, 0};

    /**
     * Weekly presets; customWeekRange is not a selectable span but the comparison period of
     * whichever weekly preset was last clicked.
     */
    public final long[] last7DaysRange = {0, 0};
    public final long[] thisWeekRange = {0, 0};
    public final long[] lastWeekRange = {0, 0};
    public final long[] customWeekRange = {0, 0};

    /**
     * Monthly presets followed by their two comparison spans, which updateMonthRange rewrites.
     */
    public final long[] last30DaysRange = {0, 0};
    public final long[] thisMonthRange = {0, 0};
    public final long[] lastMonthRange = {0, 0};
    public final long[] prevMonthRange = {0, 0}; //Compare to previous month
    public final long[] prevYearMonthRange = {0, 0}; // Compare to the previous year's month

    /**
     * Result of the screen, filled when done is pressed and sent back as Intent extras;
     * previousStart and previousEnd only matter when hasPreviousPeriod is true.
     */
    public long currentStart;
    public long currentEnd;
    public long previousStart;
    public long previousEnd;
    public boolean hasPreviousPeriod = false;

    /**
     * Stores a new custom span, rewrites the start and end button labels, and derives both custom
     * comparison spans with their radio labels. onCreate calls it with the default span, and both
     * date-picked listeners call it after adjusting customRange so that start stays before end.
     */
    public final void updateCustomRange(long startDate, long endDate) {
        // Patterns come from string resources: the full date pattern labels the previous period,
        // the month pattern the previous year, and the pattern without year the two date buttons.
        DateFormat dateRangeFormat = new SimpleDateFormat(getString(R.string.date_print_format));
        DateFormat monthRangeFormat = new SimpleDateFormat(getString(R.string.month_print_format));
        DateFormat singleDateFormat = new SimpleDateFormat(getString(R.string.date_print_format_without_year));

        // Main date range
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startDate);
        Calendar end =Calendar.getInstance();
        end.setTimeInMillis(endDate);

        // The Calendar round trip leaves the millis unchanged, so customRange holds exactly the
        // values passed in.
        customRange[0] = start.getTimeInMillis();
        customRange[1] = end.getTimeInMillis();

        // Update button texts
        String formatted = singleDateFormat.format(new Date(start.getTimeInMillis()));
        // The label is a black title line above the grey date; Html.fromHtml turns the markup into
        // a styled span for the TextView.
        String startDateHtml = "<font color=\"#000000\">" + getString(R.string.analytics_start_date) +
                "</font>"
                + "<br><small><font color=\"#555555\">" + formatted + "</font></small>";

        startDateText.setText(Html.fromHtml(startDateHtml, Html.FROM_HTML_MODE_LEGACY));

        formatted = singleDateFormat.format(new Date(end.getTimeInMillis()));
        String endDateHtml = "<font color=\"#000000\">" + getString(R.string.analytics_end_date) +
                "</font>"
                + "<br><small><font color=\"#555555\">" + formatted + "</font></small>";

        endDateText.setText(Html.fromHtml(endDateHtml, Html.FROM_HTML_MODE_LEGACY));

        // Compare to previous period
        long duration = end.getTimeInMillis() - start.getTimeInMillis() + 86400000L; // +1 day
        long[] prevPeriod = {start.getTimeInMillis() - duration, end.getTimeInMillis() - duration};
        customPreviousPeriod[0] = prevPeriod[0];
        customPreviousPeriod[1] = prevPeriod[1];

        // Update radio text
        String rangeText = dateRangeFormat.format(new Date(prevPeriod[0])) +
                " - " + dateRangeFormat.format(new Date(prevPeriod[1]));

        String radioHtml = getString(R.string.analytics_prev_period) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        comparePreviousPeriodRadio.setText(Html.fromHtml(radioHtml, Html.FROM_HTML_MODE_LEGACY));

        // Compare to previous year (same range shifted back 1 year)
        Calendar startYear = Calendar.getInstance();
        startYear.setTimeInMillis(startDate);
        // Only the year field changes, so month, day and time of day stay the same; on 29 February
        // the lenient calendar carries the date over to 1 March of the non-leap year.
        startYear.set(Calendar.YEAR, startYear.get(Calendar.YEAR) - 1);

        Calendar endYear = Calendar.getInstance();
        endYear.setTimeInMillis(endDate);
        endYear.set(Calendar.YEAR, endYear.get(Calendar.YEAR) - 1);

        // Unlike the previous period, this pair keeps the span's own dates and moves them one
        // calendar year back.
        customPreviousYear[0] = startYear.getTimeInMillis();
        customPreviousYear[1] = endYear.getTimeInMillis();

        // Update radio text
        String yearRangeText = monthRangeFormat.format(new Date(startYear.getTimeInMillis())) +
                " - " + monthRangeFormat.format(new Date(endYear.getTimeInMillis()));
        String yearRadioHtml = getString(R.string.analytics_prev_year) +
                "<br><small><font color=\"#555555\">" + yearRangeText + "</font></small>";
        comparePreviousYearRadio.setText(Html.fromHtml(yearRadioHtml, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Computes only the weekly comparison: the given span shifted back by its own inclusive
     * length, stored in customWeekRange and shown on customWeekRadio. The given span itself is not
     * stored here. onCreate calls it for the last-7-days preset and onWeeklyClicked calls it for
     * the preset being checked, so the comparison follows the last chosen preset.
     */
    public final void updateCustomWeekRange(long startDate, long endDate) {
        DateFormat dateRangeFormat = new SimpleDateFormat(getString(R.string.date_print_format));

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startDate);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endDate);

        // Compare to previous period (same duration shifted back by its own length)
        long duration = end.getTimeInMillis() - start.getTimeInMillis() + 86400000L; // +1 day
        // For last 7 days (today−7 to today−1) the duration is 7 days, giving today−14 to today−8.
        // For a week running from its first to its last weekday, it is 6 days plus one, which
        // gives the whole preceding week.
        long[] prevWeekRange = {start.getTimeInMillis() - duration, end.getTimeInMillis() - duration};
        customWeekRange[0] = prevWeekRange[0];
        customWeekRange[1] = prevWeekRange[1];

        // Update radio text
        String rangeText = dateRangeFormat.format(new Date(prevWeekRange[0])) +
                " - " + dateRangeFormat.format(new Date(prevWeekRange[1]));

        String radioHtml = getString(R.string.analytics_compare_previous_period) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        customWeekRadio.setText(Html.fromHtml(radioHtml, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Recomputes the two monthly comparison spans and their radio labels for the given span, which
     * is not itself stored. With fullMonths false, the previous period is the span shifted back by
     * its own inclusive length. With true, it runs from the first day of the month before
     * startDate's month to the last day of the month before endDate's month. In both cases, the
     * previous-year span is the given span with its year lowered by one.
     */
    public final void updateMonthRange(long startDate, long endDate, boolean fullMonths) {
        DateFormat dateRangeFormat = new SimpleDateFormat(getString(R.string.date_print_format));
        DateFormat monthRangeFormat = new SimpleDateFormat(getString(R.string.month_print_format));

        // Main date range
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startDate);
        Calendar end =Calendar.getInstance();
        end.setTimeInMillis(endDate);

        // Compare to previous month
        if (!fullMonths) {
            // Same duration shifted back by its own length
            long duration = end.getTimeInMillis() - start.getTimeInMillis() + 86400000L; // +1 day
            // This local array shadows the field, hence the this. prefix on the next two lines.
            // Last 30 days (today−30 to today−1) gives 29 days plus one, so the result is today−60
            // to today−31.
            long[] prevMonthRange = {start.getTimeInMillis() - duration, end.getTimeInMillis() - duration};
            this.prevMonthRange[0] = prevMonthRange[0];
            this.prevMonthRange[1] = prevMonthRange[1];

            // Shift to the previous year as well
            start.set(Calendar.YEAR, start.get(Calendar.YEAR) - 1);
            end.set(Calendar.YEAR, end.get(Calendar.YEAR) - 1);
        } else {
            // For this month in April, start 1 April becomes 1 March, and end 30 April becomes 30
            // March and is then set to 31 March. The day is set after add(MONTH) because add
            // clamps to the shorter month; for example, 31 May minus one month is 30 April.
            start = Calendar.getInstance();
            start.setTimeInMillis(startDate);
            start.add(Calendar.MONTH, -1); // Subtract one month
            start.set(Calendar.DATE, start.getActualMinimum(Calendar.DAY_OF_MONTH)); // first day of that month

            end = Calendar.getInstance();
            end.setTimeInMillis(endDate);
            end.add(Calendar.MONTH, -1);
            end.set(Calendar.DATE, end.getActualMaximum(Calendar.DAY_OF_MONTH)); // last day of that month
            prevMonthRange[0] = start.getTimeInMillis();
            prevMonthRange[1] = end.getTimeInMillis();

            // Reset to the given dates and shift them back one year
            start.setTimeInMillis(startDate);
            end.setTimeInMillis(endDate);
            // Same year-back shift as the other branch, so both paths leave the previous-year span
            // in start and end.
            start.set(Calendar.YEAR, start.get(Calendar.YEAR) - 1);
            end.set(Calendar.YEAR, end.get(Calendar.YEAR) - 1);
        }

        // Update radio text for previous period
        String rangeText = dateRangeFormat.format(new Date(prevMonthRange[0])) +
                " - " + dateRangeFormat.format(new Date(prevMonthRange[1]));
        // prevMonthRange here is the field, since the local array exists only inside the first
        // branch.
        String radioHtml = getString(R.string.analytics_compare_to_prev_month) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        comparePrevMonthRadio.setText(Html.fromHtml(radioHtml, Html.FROM_HTML_MODE_LEGACY));

        // Update radio text for year
        prevYearMonthRange[0] = start.getTimeInMillis();
        prevYearMonthRange[1] = end.getTimeInMillis();
        String yearRangeText = monthRangeFormat.format(new Date(start.getTimeInMillis())) +
                " - " + monthRangeFormat.format(new Date(end.getTimeInMillis()));
        String yearRadioHtml = getString(R.string.analytics_compare_to_prev_year) +
                "<br><small><font color=\"#555555\">" + yearRangeText + "</font></small>";
        comparePrevYearRadio.setText(Html.fromHtml(yearRadioHtml, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Builds the screen, computes each preset and comparison once from the current clock, and
     * wires the switches, date buttons and tabs. The ranges keep the current time of day, since
     * only date fields are changed on each Calendar. The comparison labels shown at start belong
     * to last 7 days, last 30 days and the 12-day custom default.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        // get theme colors
        applyTheme(settings);

        // Runs only when a PIN is stored; getPinCode must not return null here, because equals is
        // called on its result.
        if (!settings.getPinCode().equals("")) {
            settings.setLoggedIn();
        }

        setContentView(R.layout.activity_analytics_dates_range);
        // The toolbar is tinted with the theme colour and becomes the action bar, whose back arrow
        // arrives in onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = findViewById(R.id.toolbar_menu);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.menu_date_range));
        actionBar.setDisplayShowHomeEnabled(true);

        // Tabs are added in the order weekly, monthly, custom; the tab listener and selectedTab
        // rely on their positions 0, 1 and 2.
        tabLayout = findViewById(R.id.tabs);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getString(R.string.analytics_weekly));
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getString(R.string.income_expense_monthly));
        tabLayout.addTab(tab2);

        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(getString(R.string.custom));
        tabLayout.addTab(tab3);

        weekOptions = findViewById(R.id.weeklyOptions);
        last7DaysRadio = findViewById(R.id.last7Days);
        thisWeekRadio = findViewById(R.id.thisWeek);
        lastWeekRadio = findViewById(R.id.lastWeek);
        compareWeekSwitch = findViewById(R.id.compareWeekSwitch);
        customWeekRadio = findViewById(R.id.customWeekRadio);
        compareWeekGroup = findViewById(R.id.compareWeekGroup);

        monthOptions = findViewById(R.id.monthlyOptions);
        last30DaysRadio = findViewById(R.id.last30Days);
        thisMonthRadio = findViewById(R.id.thisMonth);
        lastMonthRadio = findViewById(R.id.lastMonth);
        compareMonthSwitch = findViewById(R.id.compareMonthSwitch);
        comparePrevMonthRadio = findViewById(R.id.comparePrevMonth);
        comparePrevYearRadio = findViewById(R.id.comparePrevMonthYear);
        compareMonthGroup = findViewById(R.id.compareMonthGroup);

        customOptions = findViewById(R.id.customOptions);
        startDateText = findViewById(R.id.startDateText);
        endDateText = findViewById(R.id.endDateText);
        compareCustomSwitch = findViewById(R.id.compareCustomSwitch);
        comparePreviousPeriodRadio = findViewById(R.id.comparePreviousPeriod);
        comparePreviousYearRadio = findViewById(R.id.comparePreviousYear);
        compareCustomGroup = findViewById(R.id.compareCustomGroup);

        DateFormat dateRangeFormat = new SimpleDateFormat(getString(R.string.date_print_format));

        // Setup weekly data
        Calendar start = Calendar.getInstance();
        // Last 7 days runs from today−7 to yesterday: seven whole days that leave out today.
        start.add(Calendar.DAY_OF_MONTH, -7); // Get only 7 days before

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        last7DaysRange[0] = start.getTimeInMillis();
        last7DaysRange[1] = end.getTimeInMillis();
        String rangeText = dateRangeFormat.format(new Date(start.getTimeInMillis())) +
                " - " + dateRangeFormat.format(new Date(end.getTimeInMillis()));
        String labelLast7 = getString(R.string.analytics_last_7_days) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        last7DaysRadio.setText(Html.fromHtml(labelLast7, Html.FROM_HTML_MODE_LEGACY));

        // Compare to previous week
        updateCustomWeekRange(start.getTimeInMillis(), end.getTimeInMillis());

        // This week (the locale's first day of the week to the day before it)
        Calendar startThis = Calendar.getInstance();
        // Calendar resolves the day within the week that the locale's first day of week starts.
        startThis.set(Calendar.DAY_OF_WEEK, startThis.getFirstDayOfWeek());

        Calendar endThis = Calendar.getInstance();
        // Picks the day before the first weekday, i.e. the last day of the week. With Sunday first
        // (1) it is (1 + 5) % 7 + 1 = 7, Saturday; with Monday first (2) it is 7 % 7 + 1 = 1,
        // Sunday.
        endThis.set(Calendar.DAY_OF_WEEK, (endThis.getFirstDayOfWeek() + 5) % 7 + 1);

        thisWeekRange[0] = startThis.getTimeInMillis();
        thisWeekRange[1] = endThis.getTimeInMillis();
        rangeText = dateRangeFormat.format(new Date(startThis.getTimeInMillis())) +
                " - " + dateRangeFormat.format(new Date(endThis.getTimeInMillis()));
        String labelThisWeek = getString(R.string.analytics_this_week) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        thisWeekRadio.setText(Html.fromHtml(labelThisWeek, Html.FROM_HTML_MODE_LEGACY));

        // Last week (the same days of the previous week)
        Calendar startLastWeek = Calendar.getInstance();
        // Stepping back one week before setting the weekday yields the same weekdays as this week,
        // one week earlier.
        startLastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        startLastWeek.set(Calendar.DAY_OF_WEEK, startLastWeek.getFirstDayOfWeek());

        Calendar endLastWeek = Calendar.getInstance();
        endLastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        endLastWeek.set(Calendar.DAY_OF_WEEK, (endLastWeek.getFirstDayOfWeek() + 5) % 7 + 1);

        lastWeekRange[0] = startLastWeek.getTimeInMillis();
        lastWeekRange[1] = endLastWeek.getTimeInMillis();
        rangeText = dateRangeFormat.format(new Date(startLastWeek.getTimeInMillis())) +
                " - " + dateRangeFormat.format(new Date(endLastWeek.getTimeInMillis()));
        String labelLastWeek = getString(R.string.analytics_last_week) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        lastWeekRadio.setText(Html.fromHtml(labelLastWeek, Html.FROM_HTML_MODE_LEGACY));

        // Toggling only shows or hides the group; the chosen comparison is read from the switch
        // and radios when done is pressed.
        compareWeekSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                compareWeekGroup.setVisibility(LinearLayout.VISIBLE);
            } else {
                compareWeekGroup.setVisibility(LinearLayout.GONE);
            }
        });

        // Default result for when done is pressed with no weekly preset checked; hasPreviousPeriod
        // becomes true here only if the switch starts out checked.
        currentStart = last7DaysRange[0];
        currentEnd = last7DaysRange[1];
        if (compareWeekSwitch.isChecked()) {
            previousStart = customWeekRange[0];
            previousEnd = customWeekRange[1];
            hasPreviousPeriod = true;
        }

        // Set the monthly periods
        dateRangeFormat = new SimpleDateFormat(getString(R.string.date_print_format));
        DateFormat monthRangeFormat = new SimpleDateFormat(getString(R.string.month_print_format));

        // Last 30 days
        start = Calendar.getInstance();
        // Today−30 to yesterday is thirty whole days; this start and end go straight to
        // updateMonthRange for the initial comparison labels.
        start.add(Calendar.DAY_OF_MONTH, -30); // Get only 30 days before
        end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        last30DaysRange[0] = start.getTimeInMillis();
        last30DaysRange[1] = end.getTimeInMillis();
        rangeText = dateRangeFormat.format(new Date(start.getTimeInMillis())) +
                " - " + dateRangeFormat.format(new Date(end.getTimeInMillis()));
        String label30 = getString(R.string.analytics_last_30_days) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        last30DaysRadio.setText(Html.fromHtml(label30, Html.FROM_HTML_MODE_LEGACY));

        // Update comparisons
        updateMonthRange(start.getTimeInMillis(), end.getTimeInMillis(), false);

        // This month
        Calendar startMonth = Calendar.getInstance();
        // getActualMinimum and getActualMaximum follow the current month's length, for example 1
        // to 28 in a non-leap February.
        startMonth.set(Calendar.DAY_OF_MONTH, startMonth.getActualMinimum(Calendar.DAY_OF_MONTH));
        Calendar endMonth = Calendar.getInstance();
        endMonth.set(Calendar.DAY_OF_MONTH, endMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        thisMonthRange[0] = startMonth.getTimeInMillis();
        thisMonthRange[1] = endMonth.getTimeInMillis();
        rangeText = dateRangeFormat.format(new Date(startMonth.getTimeInMillis())) +
                " - " + dateRangeFormat.format(new Date(endMonth.getTimeInMillis()));
        String labelMonth = getString(R.string.report_this_month) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        thisMonthRadio.setText(Html.fromHtml(labelMonth, Html.FROM_HTML_MODE_LEGACY));

        // Last month
        startMonth = Calendar.getInstance();
        // Same first-day and last-day steps as the full-month branch of updateMonthRange, one
        // month back from today.
        startMonth.add(Calendar.MONTH, -1); // Subtract one month
        startMonth.set(Calendar.DATE, startMonth.getActualMinimum(Calendar.DAY_OF_MONTH)); // first day of that month
        endMonth = Calendar.getInstance();
        endMonth.add(Calendar.MONTH, -1);
        endMonth.set(Calendar.DATE, endMonth.getActualMaximum(Calendar.DAY_OF_MONTH)); // last day of that month
        lastMonthRange[0] = startMonth.getTimeInMillis();
        lastMonthRange[1] = endMonth.getTimeInMillis();
        rangeText = dateRangeFormat.format(new Date(startMonth.getTimeInMillis())) +
                " - " + dateRangeFormat.format(new Date(endMonth.getTimeInMillis()));
        String labelLastMonth = getString(R.string.analytics_last_month) +
                "<br><small><font color=\"#555555\">" + rangeText + "</font></small>";
        lastMonthRadio.setText(Html.fromHtml(labelLastMonth, Html.FROM_HTML_MODE_LEGACY));

        compareMonthSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                compareMonthGroup.setVisibility(LinearLayout.VISIBLE);
            } else {
                compareMonthGroup.setVisibility(LinearLayout.GONE);
            }
        });

        Calendar customStart = Calendar.getInstance();
        // The default custom span is today−12 to yesterday; updateCustomRange stores it in
        // customRange, so the date pickers open on these dates.
        customStart.add(Calendar.DAY_OF_MONTH, -12); // last 12 days
        Calendar customend = Calendar.getInstance();
        customend.add(Calendar.DAY_OF_MONTH, -1);
        updateCustomRange(customStart.getTimeInMillis(), customend.getTimeInMillis());

        // Both listeners keep this activity so they can read and write customRange and call
        // updateCustomRange.
        startDateText.setOnClickListener(new StartDateClickListener(this));
        endDateText.setOnClickListener(new EndDateClickListener(this));

        compareCustomSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                compareCustomGroup.setVisibility(LinearLayout.VISIBLE);
            } else {
                compareCustomGroup.setVisibility(LinearLayout.GONE);
            }
        });

        // Each case shows exactly one options layout and records its index in selectedTab; leaving
        // or reselecting a tab needs no work.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: // Week is selected
                        selectedTab = 0;
                        weekOptions.setVisibility(LinearLayout.VISIBLE);
                        monthOptions.setVisibility(LinearLayout.GONE);
                        customOptions.setVisibility(LinearLayout.GONE);
                        break;
                    case 1: // Month is selected
                        selectedTab = 1;
                        weekOptions.setVisibility(LinearLayout.GONE);
                        monthOptions.setVisibility(LinearLayout.VISIBLE);
                        customOptions.setVisibility(LinearLayout.GONE);
                        break;
                    case 2: // Custom is selected
                        selectedTab = 2;
                        weekOptions.setVisibility(LinearLayout.GONE);
                        monthOptions.setVisibility(LinearLayout.GONE);
                        customOptions.setVisibility(LinearLayout.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Not required
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ToolbarHelper.setup(this, toolbar, null);
    }

    /**
     * Inflates the date-range menu into the action bar, then returns the superclass result.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_date_range_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handler for a monthly preset radio: when the clicked button is checked, it refreshes the
     * monthly comparison spans from that preset's stored pair. Last 30 days uses the
     * shifted-period rule; this month and last month use the whole-month rule. The view must be a
     * RadioButton or the cast throws; other ids change nothing.
     */
    public void onMonthlyClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        if(view.getId() ==  R.id.last30Days) {
            if (checked) {
                updateMonthRange(last30DaysRange[0], last30DaysRange[1], false);
            }
        }
        if(view.getId() ==  R.id.thisMonth) {
            if (checked) {
                updateMonthRange(thisMonthRange[0], thisMonthRange[1], true);
            }
        }
        if(view.getId() ==  R.id.lastMonth) {
            if (checked) {
                updateMonthRange(lastMonthRange[0], lastMonthRange[1], true);
            }
        }
    }

    /**
     * The back arrow cancels with an empty Intent. Done copies the pairs that match the visible
     * tab and its checked radios into the result fields, then returns them with RESULT_OK. Both
     * paths finish the activity, and the superclass result is returned for every item.
     */
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // get the id of the selected item
        int id = item.getItemId();

        // When the user selects the back button
        if (id == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        } else if (id == R.id.action_done) {

            // If no preset radio is checked, currentStart and currentEnd keep their earlier
            // values, which onCreate first set to the last 7 days.
            switch (selectedTab) {
                case 0:
                    // Weekly
                    if (last7DaysRadio.isChecked()) {
                        currentStart = last7DaysRange[0];
                        currentEnd = last7DaysRange[1];
                    } else if (thisWeekRadio.isChecked()) {
                        currentStart = thisWeekRange[0];
                        currentEnd = thisWeekRange[1];
                    } else if (lastWeekRadio.isChecked()) {
                        currentStart = lastWeekRange[0];
                        currentEnd = lastWeekRange[1];
                    }

                    // add the compare to the previous dates if checked
                    if (compareWeekSwitch.isChecked()) {
                        previousStart = customWeekRange[0];
                        previousEnd = customWeekRange[1];
                        hasPreviousPeriod = true;
                    } else {
                        hasPreviousPeriod = false;
                    }
                    break;
                case 1:
                    // Monthly
                    if (last30DaysRadio.isChecked()) {
                        currentStart = last30DaysRange[0];
                        currentEnd = last30DaysRange[1];
                    } else if (thisMonthRadio.isChecked()) {
                        currentStart = thisMonthRange[0];
                        currentEnd = thisMonthRange[1];
                    } else if (lastMonthRadio.isChecked()) {
                        currentStart = lastMonthRange[0];
                        currentEnd = lastMonthRange[1];
                    }

                    // add the compare to the previous dates if checked
                    if (compareMonthSwitch.isChecked()) {
                        if (comparePrevMonthRadio.isChecked()) {
                            previousStart = prevMonthRange[0];
                            previousEnd = prevMonthRange[1];
                            hasPreviousPeriod = true;
                        } else if (comparePrevYearRadio.isChecked()) {
                            previousStart = prevYearMonthRange[0];
                            previousEnd = prevYearMonthRange[1];
                            hasPreviousPeriod = true;
                        }
                    } else {
                        hasPreviousPeriod = false;
                    }
                    break;
                case 2:
                    // Custom date, no other option to retrieve
                    currentStart = customRange[0];
                    // customRange reflects the latest pick, because the date-picked listeners
                    // write it before calling updateCustomRange.
                    currentEnd = customRange[1];

                    // add the compare to the previous dates if checked
                    if (compareCustomSwitch.isChecked()) {
                        if (comparePreviousPeriodRadio.isChecked()) {
                            previousStart = customPreviousPeriod[0];
                            previousEnd = customPreviousPeriod[1];
                            hasPreviousPeriod = true;
                        } else if  (comparePreviousYearRadio.isChecked()) {
                            previousStart = customPreviousYear[0];
                            previousEnd = customPreviousYear[1];
                            hasPreviousPeriod = true;
                        }
                    } else {
                        hasPreviousPeriod = false;
                    }

                    break;
            }

            // The receiver reads these extras by key, so the names must match there; the flag goes
            // out under hasPreviousWeek for every tab.
            Intent intent = new Intent();
            intent.putExtra("currentStart", currentStart);
            intent.putExtra("currentEnd", currentEnd);
            intent.putExtra("previousStart", previousStart);
            intent.putExtra("previousEnd", previousEnd);
            intent.putExtra("hasPreviousWeek", hasPreviousPeriod);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Weekly counterpart of onMonthlyClicked: when the clicked preset is checked, it recomputes
     * customWeekRange and its label from that preset's stored pair. The view must be a
     * RadioButton.
     */
    public void onWeeklyClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        if(view.getId() ==  R.id.last7Days) {
            if (checked) {
                updateCustomWeekRange(last7DaysRange[0], last7DaysRange[1]);
            }
        }
        if(view.getId() ==  R.id.thisWeek) {
            if (checked) {
                updateCustomWeekRange(thisWeekRange[0], thisWeekRange[1]);
            }
        }
        if(view.getId() ==  R.id.lastWeek) {
            if (checked) {
                updateCustomWeekRange(lastWeekRange[0], lastWeekRange[1]);
            }
        }
    }
}
