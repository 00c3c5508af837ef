/*
 * Turns a list of transaction-like items into one MPAndroidChart line for a date range, with one
 * point per calendar day. createDataSet first flattens the items, keeping kinds 0 and 1 and
 * expanding kind 4 groups into kind 1 children. It then makes a zero-valued ChartEntry for each
 * day, adds each matching item's budget to the entry whose label from createLabel matches, and
 * places the days at x = 0, 1, 2 and so on. items and store must be set before use; store supplies
 * the date format for every label.
 */
package multiline;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Category;
import app.chart.ChartEntry;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.util.ValueUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds two daily line series, expense and income, over a caller-given day range from the
 * items it is given.
 */
public class MultiLineDataBuilder {

    public Object context;

    /**
     * Indexed by the type argument, so type must be 0 to 4; the filter below handles only 0 and 1.
     */
    public int[] colors = {
            Color.rgb(255, 87, 34),
            Color.rgb(76, 175, 80),
            Color.rgb(33, 150, 243),
            Color.rgb(96, 125, 139),
            Color.rgb(244, 67, 54)
    };

    /**
     * Input rows; kind 4 rows carry their members in children.
     */
    public ArrayList<Category> items;
    public AppPreferences store;

    public final LineDataSet createDataSet(int type, String legend, long startDate, long endDate) {
        //reset to beginning and end of month
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_MONTH, startCal.getActualMinimum(Calendar.DAY_OF_MONTH));
        startCal.setTimeInMillis(ValueUtils.startOfDay(startCal.getTimeInMillis()));
        endCal.set(Calendar.DAY_OF_MONTH, startCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        endCal.setTimeInMillis(ValueUtils.endOfDay(endCal.getTimeInMillis()));

        ArrayList<Category> items = new ArrayList<>();


        // Flattens the input: each kind 4 row is replaced by new kind 1 items carrying only its
        // children's dueDate and budget, and any other kind is dropped.
        for (Category transaction : this.items) {
            Log.v("NEXT_EXPENSE:2", "Tnx: " + transaction.budget);
            if (transaction.kind == 0) {
                items.add(transaction);
            } else if (transaction.kind == 1) {
                items.add(transaction);
            } else if (transaction.kind == 4) {
                for (Category child : transaction.children) {
                    Category new_transaction = new Category();
                    new_transaction.kind = 1;
                    new_transaction.dueDate = child.dueDate;
                    new_transaction.budget = child.budget;
                    items.add(new_transaction);
                }

            }
        }

        ArrayList<ChartEntry> dailys = new ArrayList<>();
        //add empty entries for each day of the period
        Calendar tempDate = Calendar.getInstance();
        tempDate.setTimeInMillis(startDate);
        Calendar finishCal = Calendar.getInstance();
        finishCal.setTimeInMillis(endDate);

        // One entry per day, with both ends included. tempDate keeps the time of day of startDate,
        // so with start 1 March 10:00 and end 3 March 09:00 only 1 and 2 March get entries.
        while (tempDate.getTimeInMillis() <= finishCal.getTimeInMillis()) {
            String monthName = DateFormatter.format(tempDate.getTimeInMillis() / 1000, store.getDateFormat());
            ChartEntry tempEntry = new ChartEntry(monthName, 0);
            tempEntry.setDateLabel(createLabel(tempDate.getTimeInMillis()));
            tempEntry.setTimestamp(tempDate.getTimeInMillis());
            dailys.add(tempEntry);
            tempDate.add(Calendar.DATE, 1);
        }

        //Adding up transactions on each day
        for (Category transaction : items) {
            // Type 0 only counts transactions of type 1, type 1 only those of type 0
            if ((transaction.kind != 1 && type == 0) || (transaction.kind != 0 && type == 1)) {
                continue;
            }
            int i = 0;
            // dueDate is in seconds and is turned into milliseconds. Labels hold only day and
            // month, so the first day with the same day and month takes the amount, and items with
            // no matching day are left out.
            String key = createLabel(((long) transaction.dueDate) * 1000);
            for (ChartEntry item : dailys) {
                if (key.equals(item.getDateLabel())) {
                    ChartEntry value = dailys.get(i);
                    value.setValue(value.getValue() + transaction.budget);
                    break;
                }
                i++;
            }
        }

        ArrayList<Entry> entries = new ArrayList<>();
        // x is the day's position in the range, and each Entry carries its ChartEntry so labels
        // can be read back.
        int xLocation = 0;
        for (ChartEntry item : dailys) {
            float val = (float) (item.getValue());
            Calendar test = Calendar.getInstance();
            test.setTimeInMillis(item.getTimestamp());
            entries.add(new Entry((float) (xLocation * 1), (val), item));
            xLocation++;
        }

        int[] colorsList = colors;

        // Style the line with the color of this type
        LineDataSet dataSet = new LineDataSet(entries, legend);
        // type 0 is drawn in rgb(255, 87, 34) and type 1 in rgb(76, 175, 80).
        dataSet.setColor(colorsList[type]);
        dataSet.setCircleColor(colorsList[type]);
        dataSet.setLineWidth(2.0F);
        dataSet.setCircleRadius(3.0F);
        dataSet.setValueTextSize(9.0F);
        dataSet.setDrawCircleHole(false);
        dataSet.setFillAlpha(90);
        dataSet.setFillColor(colorsList[type]);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(false);
        return dataSet;
    }

    /**
     * Reduces the saved full date pattern to a day-and-month pattern with the same separator,
     * compared case-insensitively. Year-first patterns become month-first, and unknown patterns
     * become "MM/dd". For example, "dd.MM.yyyy" gives "dd.MM", so 14 March shows as "14.03".
     */
    public String createLabel(long timestamp) {
        //Formating date
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        long unixTime = calendar.getTimeInMillis() / 1000;
        String dateFormat = "";

        String fullFormat = store.getDateFormat();
        if (fullFormat.equalsIgnoreCase("dd/MM/yyyy"))
            dateFormat = "dd/MM";
        else if (fullFormat.equalsIgnoreCase("dd.MM.yyyy"))
            dateFormat = "dd.MM";
        else if (fullFormat.equalsIgnoreCase("dd-MM-yyyy"))
            dateFormat = "dd-MM";
        else if (fullFormat.equalsIgnoreCase("yyyy/MM/dd"))
            dateFormat = "MM/dd";
        else if (fullFormat.equalsIgnoreCase("yyyy.MM.dd"))
            dateFormat = "MM.dd";
        else if (fullFormat.equalsIgnoreCase("yyyy-MM-dd"))
            dateFormat = "MM-dd";
        else if (fullFormat.equalsIgnoreCase("MM/dd/yyyy"))
            dateFormat = "MM/dd";
        else if (fullFormat.equalsIgnoreCase("MM.dd.yyyy"))
            dateFormat = "MM.dd";
        else if (fullFormat.equalsIgnoreCase("MM-dd-yyyy"))
            dateFormat = "MM-dd";
        else dateFormat = "MM/dd";
        // DateFormatter is given Unix seconds here, as in createDataSet.
        return DateFormatter.format(unixTime, dateFormat);
    }

}
