package com.welrotor.diamondcoming.isavemoney.analytics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import i.d0.z;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.shared.data.model.Transaction;
import com.shared.data.model.chart.ChartEntry;
import com.shared.data.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds two daily line series, expense and income, over a caller-given day range from the
 * transactions passed to the constructor.
 */
public class TxnAnalyticLineChartData {

    public Context context;

    /**
     * Indexed by the series type passed to createDataSet, so type 0 and 1 take the first two
     * colors; a type of 5 or more would overrun this array.
     */
    public int[] colors = {
            Color.rgb(255, 87, 34),
            Color.rgb(76, 175, 80),
            Color.rgb(33, 150, 243),
            Color.rgb(96, 125, 139),
            Color.rgb(244, 67, 54)
    };

    public ArrayList<Transaction> transactions;
    public AppSettings settings;

    public TxnAnalyticLineChartData(Context context, ArrayList<Transaction> transactions, Locale locale) {
        this.context = context;
        Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
        context.getResources().getStringArray(R.array.months_array);
        settings = new AppSettings(this.context);
        this.transactions = transactions;
    }

    public LineData getLineChart(long startTimeMs, long endTimeMs) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = createDataSet(0, context.getString(R.string.txn_expense_legend), startTimeMs, endTimeMs);
        dataSets.add(lineDataSet1);
        LineDataSet lineDataSet2 = createDataSet(1, context.getString(R.string.txn_income_legend), startTimeMs, endTimeMs);
        dataSets.add(lineDataSet2);

        ArrayList<String> xDates = new ArrayList<>();
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTimeMs);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTimeMs);

        // Builds one label per day, inclusive of the end day, but the list is not handed to
        // LineData, so the x axis here is just entry indices.
        while (startCal.getTimeInMillis() <= endCal.getTimeInMillis()) {
            xDates.add(formatDate(startCal.getTimeInMillis()));
            startCal.add(Calendar.DATE, 1);
        }

        return new LineData(dataSets);
    }

    /**
     * The type argument selects which transaction type is summed: 0 sums transactions of type 1
     * and 1 sums those of type 0, opposite to the numbering loadData uses.
     */
    public final LineDataSet createDataSet(int type, String legend, long startDate, long endDate) {
        //reset to beginning and end of month
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // These bounds come from the current month, not from startDate or endDate, and are not
        // read again below.
        startCal.set(Calendar.DAY_OF_MONTH, startCal.getActualMinimum(Calendar.DAY_OF_MONTH));
        startCal.setTimeInMillis(z.W(startCal.getTimeInMillis()));
        endCal.set(Calendar.DAY_OF_MONTH, startCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        endCal.setTimeInMillis(z.d0(endCal.getTimeInMillis()));

        ArrayList<Transaction> items = new ArrayList<>();


        for (Transaction transaction : transactions) {
            Log.v("NEXT_EXPENSE:2", "Tnx: " + transaction.amount);
            // Group rows of type 4 are flattened back into plain type 1 children so grouped
            // expenses still land on their own days.
            if (transaction.type == 0) {
                items.add(transaction);
            } else if (transaction.type == 1) {
                items.add(transaction);
            } else if (transaction.type == 4) {
                for (Transaction child : transaction.children) {
                    Transaction new_transaction = new Transaction();
                    new_transaction.type = 1;
                    new_transaction.date = child.date;
                    new_transaction.amount = child.amount;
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

        // One zero entry per calendar day from startDate to endDate inclusive; the loop never runs
        // if startDate is after endDate.
        while (tempDate.getTimeInMillis() <= finishCal.getTimeInMillis()) {
            String monthName = z.G(tempDate.getTimeInMillis() / 1000, settings.getDateFormat());
            ChartEntry tempEntry = new ChartEntry(monthName, 0);
            tempEntry.key = formatDate(tempDate.getTimeInMillis());
            tempEntry.timestamp = tempDate.getTimeInMillis();
            dailys.add(tempEntry);
            tempDate.add(Calendar.DATE, 1);
        }

        //Adding up transactions on each day
        for (Transaction transaction : items) {
            // Type 0 only counts transactions of type 1, type 1 only those of type 0
            if ((transaction.type != 1 && type == 0) || (transaction.type != 0 && type == 1)) {
                continue;
            }
            int i = 0;
            // Transaction dates are in seconds, so they are scaled to milliseconds before
            // formatting; keys are day and month only, so the same day in different years shares a
            // key and only the first matching entry is credited.
            String key = formatDate(((long) transaction.date) * 1000);
            for (ChartEntry item : dailys) {
                if (key.equals(item.key)) {
                    ChartEntry value = dailys.get(i);
                    value.amount += transaction.amount;
                    break;
                }
                i++;
            }
        }

        ArrayList<Entry> entries = new ArrayList<>();
        int xLocation = 0;
        for (ChartEntry item : dailys) {
            float val = (float) (item.amount);
            Calendar test = Calendar.getInstance();
            test.setTimeInMillis(item.timestamp);
            // X is the day's position in the range, so entry 0 is startDate; the ChartEntry rides
            // along as entry data.
            entries.add(new Entry((float) (xLocation * 1), (val), item));
            xLocation++;
        }

        int[] colorsList = colors;

        // Style the line with the color of this type
        LineDataSet dataSet = new LineDataSet(entries, legend);
        dataSet.K0(colorsList[type]);
        dataSet.R0(colorsList[type]);
        dataSet.Q0(2.0F);
        dataSet.S0(3.0F);
        dataSet.x(9.0F);
        dataSet.G = false;
        dataSet.P = false;
        dataSet.E = 90;
        dataSet.C = colorsList[type];
        dataSet.D = null;
        dataSet.n = false;
        dataSet.Q = false;
        return dataSet;
    }

    public String formatDate(long timestamp) {
        //Formating date
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        long unixTime = calendar.getTimeInMillis() / 1000;
        String dateFormat = "";

        String fullFormat = settings.getDateFormat();
        // Keeps only the day and month fields of the chosen full format; any format not listed
        // falls back to MM/dd.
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
        return z.G(unixTime, dateFormat);
    }

}
