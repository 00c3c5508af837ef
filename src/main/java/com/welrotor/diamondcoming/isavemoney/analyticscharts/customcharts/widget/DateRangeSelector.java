/*
 * Shows a vertical pair of start and end date buttons and bounds any date picked through them by
 * the active budget. The budget is loaded for the first id in the "recently_opened" preference.
 * Each button's click listener reads startDate, endDate, minDate and maxDate from this view, and
 * the picked-date listeners write the result back and run the callback. setDateRange must run
 * before either button is tapped, because the constructor does not assign startDate or endDate.
 * setMethods supplies the callback that runs after every change.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.db.MonthlyBudgetDao;
import app.backup2.Budget;
import app.chart.TimeRange;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;
import java.util.concurrent.Callable;

public class DateRangeSelector extends LinearLayout {
    public final Button startButton;
    public final Button endButton;
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Run by the picked-date listeners after either date changes; set through setMethods.
     */
    public Callable callback;
    public final Calendar minDate;
    public final Calendar maxDate;

    public DateRangeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dateSelector = inflater.inflate(2131558968, this, true);
        startButton = dateSelector.findViewById(R.id.start_date_button);
        endButton = dateSelector.findViewById(R.id.end_date_button);
        SharedPreferences sharedPref = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        BackupManager bm = new BackupManager(context);
        MonthlyBudgetDao monthlyBudgetDao = new MonthlyBudgetDao(context);
        long[] sharedIds;
        int count;
        // The preference holds pipe-separated decimal ids.
        String recentlyOpenedString = sharedPref.getString("recently_opened", "");
        sharedIds = new long[]{0, 0, 0};
        count = 0;
        if (recentlyOpenedString != "") {
            // A split limit of -1 keeps empty pieces, which the loop skips, and only the first
            // three non-empty ids are kept; for example "12||7|" gives {12, 7, 0}.
            final String[] recentFileDetails = recentlyOpenedString.split("\\|", -1);
            for (String detail : recentFileDetails) {
                if (detail != null && !detail.isEmpty() && count < 3) {
                    sharedIds[count] = Long.parseLong(detail, 10);
                    count++;
                }
            }
        }
        // Only the first stored id picks the budget; with no stored ids it stays 0, and it is cast
        // to int for the lookup.
        Budget budget = monthlyBudgetDao.findActiveBudget((int) sharedIds[0]);

        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        // The budget bounds are in seconds, so they are multiplied by 1000 to get the milliseconds
        // Calendar uses.
        minDate.setTimeInMillis(budget.startDate * 1000L);
        maxDate.setTimeInMillis(budget.endDate * 1000L);
        startButton.setOnClickListener(new StartDateClickListener(this));
        endButton.setOnClickListener(new EndDateClickListener(this));
    }

    /**
     * Replaces both Calendars with new ones built from the range's millisecond bounds and shows
     * the caller's labels as given; the labels are not derived from the dates.
     */
    public final void setDateRange(final TimeRange timeRange,
                         final String startLabel,
                         final String endLabel) {
        startDate = Calendar.getInstance();
        startDate.setTimeInMillis(timeRange.start);
        endDate = Calendar.getInstance();
        endDate.setTimeInMillis(timeRange.end);
        startButton.setText(startLabel);
        endButton.setText(endLabel);
    }

    public void setMethods(Callable m) {
        callback = m;
    }
}
