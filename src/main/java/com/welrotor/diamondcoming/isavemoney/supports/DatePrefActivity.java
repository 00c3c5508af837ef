/*
 * Lets the user pick a date range for transaction analytics and stores it in preferences. onCreate
 * adds daily, weekly, monthly and custom tabs and gives each radio button its label plus a grey
 * date preview from the static range helpers. It starts with the last 30 days in selectedRange,
 * shown through showDateRange. The OK action turns the tab and checked radio into a range type
 * code, writes that code and the selectedRange bounds into the stored JSON, and returns the code
 * as the typeRange extra. Every range is a two-element array of epoch milliseconds, with the start
 * first.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.settings3.DatePrefTabListener;
import app.util.ValueUtils;
import ui.ToolbarHelper;

import com.welrotor.diamondcoming.isavemoney.R;

public class DatePrefActivity extends PermissionActivity {
    public int selectedTab = 0;
    /**
     * The per-option ranges are filled in onCreate; in this class they only feed the radio label
     * previews.
     */
    public long[] todayRange = {0, 0};
    public long[] yesterdayRange = {0, 0};
    /**
     * The array itself is final, and showDateRange and onCreate overwrite its two elements in
     * place. Saving always takes its dates from here, not from the per-option arrays.
     */
    public final long[] selectedRange = {0, 0};
    public long[] last7DaysRange = {0, 0};
    public long[] thisWeekRange = {0, 0};
    public long[] lastWeekRange = {0, 0};
    public long[] last30DaysRange = {0, 0};
    public long[] thisMonthRange = {0, 0};
    public long[] lastMonthRange = {0, 0};
    public TabLayout tabLayout;
    public LinearLayout dailyOptions;
    public RadioButton todayRadio;
    public RadioButton yesterdayRadio;
    public LinearLayout weeklyOptions;
    public RadioButton last7DaysRadio;
    public RadioButton thisWeekRadio;
    public RadioButton lastWeekRadio;
    public LinearLayout monthlyOptions;
    public RadioButton last30DaysRadio;
    public RadioButton thisMonthRadio;
    public RadioButton lastMonthRadio;
    public LinearLayout dateRangeLayout;
    public TextView endDateText;
    public TextView startDateText;

    /**
     * Both ends are the same instant, exactly one day before now, and keep the current time of
     * day; the saved bounds pass through ValueUtils.startOfDay and endOfDay later.
     */
    public static final long[] yesterday() {

        long[] longs0 = new long[]{0, 0};
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        longs0[0] = cal.getTimeInMillis();
        longs0[1] = cal.getTimeInMillis();
        return longs0;

    }

    /**
     * The end is now and the start is the same clock time seven days earlier, so on the 10th the
     * span runs from the 3rd to the 10th.
     */
    public static final long[] last7Days() {

        long[] longs0 = new long[]{0, 0};
        final Calendar cal = Calendar.getInstance();
        longs0[1] = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, -7);
        longs0[0] = cal.getTimeInMillis();
        return longs0;

    }

    /**
     * Steps back one day at a time until Monday, then ends six days later on Sunday. On a Thursday
     * the loop runs three times; on a Monday it does not run and the week starts today. Both ends
     * keep the current time of day.
     */
    public static final long[] thisWeek() {

        long[] longs0 = new long[]{0, 0};
        Calendar cal = Calendar.getInstance();
        Calendar calstart = Calendar.getInstance();
        Calendar calend = Calendar.getInstance();
        while (calend.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calend.add(Calendar.DATE, -1);
        }
        calstart.setTimeInMillis(calend.getTimeInMillis());
        longs0[0] = calstart.getTimeInMillis();
        calstart.add(Calendar.DAY_OF_MONTH, 6);
        longs0[1] = calstart.getTimeInMillis();
        return longs0;

    }

    /**
     * Finds this week's Monday as thisWeek does, moves back seven days to the previous Monday, and
     * ends six days after that on the previous Sunday.
     */
    public static final long[] lastWeek() {

        long[] longs0 = new long[]{0, 0};
        Calendar cal = Calendar.getInstance();
        Calendar calstart = Calendar.getInstance();
        Calendar calend = Calendar.getInstance();
        while (calend.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calend.add(Calendar.DATE, -1);
        }
        calstart.setTimeInMillis(calend.getTimeInMillis());
        calstart.add(Calendar.DAY_OF_MONTH, -7);
        longs0[0] = calstart.getTimeInMillis();
        calstart.add(Calendar.DAY_OF_MONTH, 6);
        longs0[1] = calstart.getTimeInMillis();
        return longs0;

    }

    /**
     * Works like last7Days with a 30-day offset, so on 31 March the range starts on 1 March.
     */
    public static final long[] last30Days() {

        long[] longs0 = new long[]{0, 0};
        final Calendar cal = Calendar.getInstance();
        longs0[1] = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, -30);
        longs0[0] = cal.getTimeInMillis();
        return longs0;

    }

    /**
     * Pins the day to the month's actual first and last day, so the end follows the month's
     * length: 28 or 29 in February, 31 in March. The time of day stays the current one.
     */
    public static final long[] thisMonth() {

        long[] longs0 = new long[]{0, 0};
        Calendar cal = Calendar.getInstance();
        Calendar calstart = Calendar.getInstance();
        calstart.set(Calendar.DAY_OF_MONTH,
                calstart.getActualMinimum(Calendar.DAY_OF_MONTH));
        longs0[0] = calstart.getTimeInMillis();
        calstart.set(Calendar.DAY_OF_MONTH,
                calstart.getActualMaximum(Calendar.DAY_OF_MONTH));
        longs0[1] = calstart.getTimeInMillis();
        return longs0;

    }

    /**
     * Calendar.add clamps the day when the previous month is shorter, so 31 March lands on the
     * last day of February before the day is set to 1 and then to that month's maximum.
     */
    public static final long[] lastMonth() {

        long[] longs0 = new long[]{0, 0};
        Calendar cal = Calendar.getInstance();
        Calendar calstart = Calendar.getInstance();
        calstart.add(Calendar.MONTH, -1);
        calstart.set(Calendar.DAY_OF_MONTH,
                calstart.getActualMinimum(Calendar.DAY_OF_MONTH));
        longs0[0] = calstart.getTimeInMillis();
        calstart.set(Calendar.DAY_OF_MONTH,
                calstart.getActualMaximum(Calendar.DAY_OF_MONTH));
        longs0[1] = calstart.getTimeInMillis();
        return longs0;

    }

    /**
     * getColor returns ARGB, and the first two hex digits, the alpha, are dropped to give RRGGBB
     * for a font tag: an opaque 0xFF336699 gives ff336699, then 336699.
     */
    public final String getColorHex() {
        return Integer.toHexString(getResources().getColor(R.color.grey, null)).substring(2);
    }

    /**
     * Stores the given bounds in selectedRange and shows each one as a black heading with the date
     * on a smaller grey line below it. The round trip through Calendar leaves the millisecond
     * values unchanged.
     */
    public final void showDateRange(final long timestart, final long timeend) {
        SimpleDateFormat simpleDate = new SimpleDateFormat(
                this.getString(R.string.calendarLongDayMonthFormat));
        Calendar calstart = Calendar.getInstance();
        calstart.setTimeInMillis(timestart);
        Calendar calend = Calendar.getInstance();
        calend.setTimeInMillis(timeend);
        this.selectedRange[0] = calstart.getTimeInMillis();
        this.selectedRange[1] = calend.getTimeInMillis();
        String sdate = simpleDate.format(new Date(calstart.getTimeInMillis()));
        String fromStr = this.getString(R.string.from);
        String startDate = "<font color=\"" + Integer.toHexString(getResources().getColor(
                R.color.black, null)).substring(2) + "\">" + fromStr + "</font><br><small><font " +
                "color=\"" + getColorHex() + "\">" + sdate + "</font></small>";
        this.startDateText.setText(
                Html.fromHtml(startDate, Html.FROM_HTML_MODE_LEGACY));
        sdate = simpleDate.format(new Date(calend.getTimeInMillis()));
        String toStr = this.getString(R.string.to);
        String endDate = "<font color=\"" + Integer.toHexString(getResources().getColor(
                R.color.black, null)).substring(2)
                + "\">" + toStr + "</font><br><small><font color=\"" + getColorHex() + "\">" +
                "" + sdate + "</font></small>";
        this.endDateText.setText(Html.fromHtml(endDate, Html.FROM_HTML_MODE_LEGACY));

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        long pmilli_start, pmilli_end;
        super.onCreate(savedInstanceState);

        // themeSettings is set before applyTheme, and it is also the store that the OK action
        // later writes to.
        themeSettings = new AppPreferences(getApplicationContext());
        applyTheme(themeSettings);
        setContentView(R.layout.date_preference_view);

        Toolbar toolbar1 = this.findViewById(R.id.siam_toolbar);
        setupToolbar(toolbar1, getString(R.string.menu_transaction_selection));
        this.tabLayout = this.findViewById(R.id.tab_layout);
        // Tabs are added as daily, weekly, monthly, custom; onOptionsItemSelected treats
        // selectedTab 0, 1 and 2 as the first three groups and any other value as custom.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(this.getString(R.string.daily));
        this.tabLayout.addTab(tab1);
        tab1 = tabLayout.newTab();
        tab1.setText(this.getString(R.string.weekly));
        this.tabLayout.addTab(tab1);
        tab1 = tabLayout.newTab();
        tab1.setText(this.getString(R.string.monthly));
        this.tabLayout.addTab(tab1);
        tab1 = tabLayout.newTab();
        tab1.setText(this.getString(R.string.custom));
        this.tabLayout.addTab(tab1);
        this.dailyOptions = this.findViewById(R.id.daily_date_options);
        this.todayRadio = this.findViewById(R.id.today);
        this.yesterdayRadio = this.findViewById(R.id.yesterday);
        this.weeklyOptions = this.findViewById(R.id.weekly_date_options_parent);
        this.last7DaysRadio = this.findViewById(R.id.last_7_days);
        this.thisWeekRadio = this.findViewById(R.id.this_week);
        this.lastWeekRadio = this.findViewById(R.id.last_week);
        this.monthlyOptions = this.findViewById(R.id.monthly_date_options_parent);
        this.last30DaysRadio = this.findViewById(R.id.last_30_days);
        this.thisMonthRadio = this.findViewById(R.id.this_month);
        this.lastMonthRadio = this.findViewById(R.id.last_month);
        this.dateRangeLayout = this.findViewById(R.id.date_range);
        this.startDateText = this.findViewById(R.id.start_date);
        this.endDateText = this.findViewById(R.id.end_date);

        SimpleDateFormat simpleDate = new SimpleDateFormat(
                this.getString(R.string.calendarShortDateFormat));
        // Today's range is the current instant at both ends, so its label shows one date while the
        // week and month rows show start - end.
        this.todayRange[0] = Calendar.getInstance().getTimeInMillis();
        this.todayRange[1] = Calendar.getInstance().getTimeInMillis();
        String sdate = simpleDate.format(new Date(this.todayRange[0]));
        String todayStr = this.getString(R.string.today);
        String today = todayStr + "<br><small><font color=\"" + getColorHex() +
                "\">" + sdate + "</font></small>";
        this.todayRadio.setText(Html.fromHtml(today, Html.FROM_HTML_MODE_LEGACY));
        this.yesterdayRange = DatePrefActivity.yesterday();
        sdate = simpleDate.format(new Date(this.yesterdayRange[0]));
        String yesterdayStr = this.getString(R.string.yesterday);
        String yesterday = yesterdayStr + "<br><small><font color=\"" + getColorHex() + "\">"
                + sdate + "</font></small>";
        this.yesterdayRadio.setText(Html.fromHtml(yesterday, Html.FROM_HTML_MODE_LEGACY));

        simpleDate = new SimpleDateFormat(this.getString(R.string.calendarShortDateFormat));
        this.last7DaysRange = DatePrefActivity.last7Days();
        sdate = simpleDate.format(new Date(this.last7DaysRange[0])) +
                " - " + simpleDate.format(new Date(this.last7DaysRange[1]));
        String last7 = this.getString(R.string.last_7_days);
        this.last7DaysRadio.setText(Html.fromHtml(last7 + "<br><small><font color=\""
                + getColorHex() + "\">" + sdate + "</font></small>", Html.FROM_HTML_MODE_LEGACY));
        this.thisWeekRange = DatePrefActivity.thisWeek();
        sdate = simpleDate.format(new Date(this.thisWeekRange[0])) +
                " - " + simpleDate.format(new Date(this.thisWeekRange[1]));
        String thisWeekStr = this.getString(R.string.this_week);
        this.thisWeekRadio.setText(Html.fromHtml(thisWeekStr + "<br><small><font color=\""
                + getColorHex() + "\">" + sdate + "</font></small>", Html.FROM_HTML_MODE_LEGACY));
        this.lastWeekRange = DatePrefActivity.lastWeek();
        sdate = simpleDate.format(new Date(this.lastWeekRange[0])) +
                " - " + simpleDate.format(new Date(this.lastWeekRange[1]));
        String lastWeekStr = this.getString(R.string.last_week);
        this.lastWeekRadio.setText(Html.fromHtml(lastWeekStr + "<br><small><font color=\""
                + getColorHex() + "\">" + sdate + "</font></small>", Html.FROM_HTML_MODE_LEGACY));

        simpleDate = new SimpleDateFormat(this.getString(R.string.calendarShortDateFormat));
        this.last30DaysRange = DatePrefActivity.last30Days();
        sdate = simpleDate.format(new Date(this.last30DaysRange[0])) +
                " - " + simpleDate.format(new Date(this.last30DaysRange[1]));
        String last30Str = this.getString(R.string.last_30_days);
        this.last30DaysRadio.setText(Html.fromHtml(last30Str + "<br><small><font color=\"" +
                getColorHex() + "\">" + sdate + "</font></small>", Html.FROM_HTML_MODE_LEGACY));
        this.thisMonthRange = DatePrefActivity.thisMonth();
        sdate = simpleDate.format(new Date(this.thisMonthRange[0])) +
                " - " + simpleDate.format(new Date(this.thisMonthRange[1]));
        String thisMonthStr = this.getString(R.string.this_month);
        this.thisMonthRadio.setText(Html.fromHtml(thisMonthStr + "<br><small><font color=\""
                + getColorHex() + "\">" + sdate + "</font></small>", Html.FROM_HTML_MODE_LEGACY));
        this.lastMonthRange = DatePrefActivity.lastMonth();
        sdate = simpleDate.format(new Date(this.lastMonthRange[0])) + " - " +
                simpleDate.format(new Date(this.lastMonthRange[1]));
        String lastMonthStr = this.getString(R.string.last_month);
        this.lastMonthRadio.setText(Html.fromHtml(lastMonthStr + "<br><small><font color=\""
                + getColorHex() + "\">" + sdate + "</font></small>", Html.FROM_HTML_MODE_LEGACY));

        // The first selection runs from now minus 30 days to now, the same span as
        // last30DaysRange, and is shown in the start and end fields before any listener is
        // attached.
        pmilli_end = Calendar.getInstance().getTimeInMillis();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -30);
        pmilli_start = cal.getTimeInMillis();
        this.selectedRange[0] = pmilli_start;
        this.selectedRange[1] = pmilli_end;
        this.showDateRange(this.selectedRange[0], this.selectedRange[1]);

        // Listeners are attached last, once every view and range has been set.
        this.tabLayout.addOnTabSelectedListener(new DatePrefTabListener(this));
        this.startDateText.setOnClickListener(new StartDateClickListener(this));
        this.endDateText.setOnClickListener(new EndDateClickListener(this));

        ToolbarHelper.setup(this, toolbar1, null);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.transaction_select_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDailyClicked(View radiobutton) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int actionId = item.getItemId();
        // Up navigation throws the choice away: RESULT_CANCELED with an empty intent, and nothing
        // is written.
        if (actionId == android.R.id.home) {
            this.setResult(RESULT_CANCELED, new Intent());
            this.finish();
            return true;
        }
        if (actionId == R.id.action_ok) {
            // The bounds are copied from selectedRange at the moment OK is pressed.
            long[] datePeriod = new long[]{
                    this.selectedRange[0],
                    this.selectedRange[1]
            };
            // Range type codes: 0-1 daily, 2-4 weekly, 5-7 monthly, 8 custom range
            int index = 8;
            // Within a tab the radios are tested in order and the first checked one wins. If none
            // is checked, or selectedTab is not 0 to 2, index stays 8 and the selectedRange dates
            // are saved as a custom range. For example, the weekly tab with this week checked
            // gives 3.
            switch (this.selectedTab) {
                case 0:
                    if (this.todayRadio.isChecked()) {
                        index = 0;
                    } else {
                        if (this.yesterdayRadio.isChecked()) {
                            index = 1;
                        }
                    }
                    break;
                case 1:
                    if (this.last7DaysRadio.isChecked()) {
                        index = 2;
                    } else {
                        if (this.thisWeekRadio.isChecked()) {
                            index = 3;
                        } else {
                            if (this.lastWeekRadio.isChecked()) {
                                index = 4;
                            }
                        }
                    }
                    break;
                case 2:
                    if (this.last30DaysRadio.isChecked()) {
                        index = 5;
                    } else {
                        if (this.thisMonthRadio.isChecked()) {
                            index = 6;
                        } else {
                            if (this.lastMonthRadio.isChecked()) {
                                index = 7;
                            }
                        }
                    }
                    break;
            }
            final int inex = index;
            final Intent result = new Intent();
            result.putExtra("typeRange", inex);
            try {
                JSONObject jsonObj;

                // The stored JSON is read first so that keys other than the three written here
                // survive. A stored string that is not valid JSON throws and ends in the catch
                // below.
                jsonObj = new JSONObject(this.themeSettings.getTransactionAnalyticsDate());
                jsonObj.put("date_range_type", inex);
                jsonObj.put("start_date", ValueUtils.startOfDay(datePeriod[0]));
                jsonObj.put("end_date", ValueUtils.endOfDay(datePeriod[1]));
                Log.v("DateRange", datePeriod[0] + " End " + datePeriod[1]);
                AppPreferences prefs = this.themeSettings;
                String rangeJson = jsonObj.toString();
                // The editor commits synchronously before the backup manager is told the data
                // changed, so the value is written before the activity finishes.
                SharedPreferences.Editor editor = prefs.editor;
                editor.putString("pref_transaction_analytics_date", rangeJson);
                editor.commit();
                prefs.backupManager.dataChanged();
                setResult(RESULT_OK, result);
                finish();
            } catch (JSONException e) {
                Toast.makeText(this.getApplicationContext(), "Unable to save preferences",
                        Toast.LENGTH_LONG).
                        show();
                setResult(RESULT_CANCELED, result);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onMonthlyClicked(View radiobutton) {
    }

    public void onWeeklyClicked(View radiobutton) {
    }


}
