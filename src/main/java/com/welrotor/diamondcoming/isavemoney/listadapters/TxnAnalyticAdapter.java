/*
 * Feeds a RecyclerView from a list of Category rows, where each row's kind field picks the layout
 * inflated in onCreateViewHolder, the views the ViewHolder looks up, and the branch of
 * onBindViewHolder that fills them. Kinds 0 and 1 show one signed amount with its date. Kind 4
 * shows a group whose bar is measured against the first row's spent value. Kinds 2 and 5 show
 * totals with a spent-to-remaining percentage and the coefficient, and kind 3 builds a two-line
 * chart over the startDate to endDate window. The list, the date window and the coefficient are
 * shared state set through the constructor, reset and setCoefficient, and of these only reset
 * notifies the view.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup2.Category;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import multiline.MultiLineDataBuilder;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.ProgressSavingView;
import com.pelrivel.utilscommun.views.ProgressWithPercentage;
import com.github.mikephil.charting.charts.LineChart;

import app.main.ui.listeners.chart.ChartSelectionListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The day book's rows (DaybookActivity): Category rows as the day book fills them, kind (0 income,
 * 1 expense, 2 header, 3 chart, 4 category group, 5 summary), name, budget (the amount), dueDate,
 * icon (the category's title), children, spent and remaining (the expense and income totals).
 */
public class TxnAnalyticAdapter extends RecyclerView.Adapter<TxnAnalyticAdapter.ViewHolder> {
    /**
     * Formatting locale for every amount, taken once from the currency setting when the adapter is
     * built, so a later change of that setting shows only in a new adapter.
     */
    public Locale locale;
    /**
     * Ratio shown on header and summary rows; it starts at 1, and setCoefficient replaces it
     * without notifying, so the new value appears only when those rows are next bound.
     */
    public double coefficient = 1;
    public AppPreferences settings;

    /**
     * Gradient ends for the group progress bars, read once from color resources in the
     * constructor.
     */
    public int progressStartColor, progressEndColor;
    /**
     * Date window in milliseconds for the chart's data sets and its day labels; both start at the
     * construction instant, and reset replaces them.
     */
    public long startDate, endDate;

    public OnEntryPointSelected entryPointListener;

    /**
     * Chart selection callback pair: onSelected receives the chosen entry and a count, and
     * onNotSelected covers a cleared selection.
     */
    public interface OnEntryPointSelected{
        void onSelected(Entry entry, int entrycount);
        void onNotSelected();
    }

    /**
     * Shared row list: getItemViewType, onBindViewHolder and getItemCount read it, the chart
     * builder receives it whole, and reset and remove change it.
     */
    public ArrayList<Category> transactions;
    public Context context;

    /**
     * Until reset is called, startDate and endDate both equal the construction instant, so a chart
     * bound before then covers one instant and gets a single day label.
     */
    public TxnAnalyticAdapter(ArrayList<Category> trans, Context c){
        Color.rgb(255, 87, 34);
        Color.rgb(76, 175, 80);
        Color.rgb(33, 150, 243);
        Color.rgb(96, 125, 139);
        Color.rgb(244, 67, 54);
        transactions = trans;
        context = c;

        String[] months = context.getResources().getStringArray(R.array.months_array);
        String[] daysOfWeek = context.getResources().getStringArray(R.array.days_of_month);

        startDate = Calendar.getInstance().getTimeInMillis();
        endDate = Calendar.getInstance().getTimeInMillis();

        progressStartColor = AppUtils.getColor(R.color.progress_start, context.getResources());
        progressEndColor = AppUtils.getColor(R.color.progress_end, context.getResources());
        AppUtils.getColor(R.color.red, context.getResources());
        AppUtils.getColor(R.color.light_red, context.getResources());

        settings = new AppPreferences(context);
        locale = CurrencyUtils.toLocale(settings.getCurrency());
    }

    public Category get(int pos){
        return transactions.get(pos);
    }

    public void setCoefficient(double ceof){
        coefficient = ceof;
    }

    public double getCoefficient(){
        return coefficient;
    }

    public void setOnEntryPointSelected(OnEntryPointSelected entryListener){
        entryPointListener = entryListener;
    }

    /**
     * The row's kind doubles as the view type, so onCreateViewHolder and the ViewHolder
     * constructor branch on the same numbers as onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return transactions.get(position).kind;
    }

    @Override
    public void onBindViewHolder(final TxnAnalyticAdapter.ViewHolder holder, int position) {
        Category entry = transactions.get(position);
        // Single transaction rows: kind 1 gets a minus sign and kind 0 a plus, so a kind 1 row
        // with a budget of 12.5 shows a minus before the formatted 12.5.
        if(entry.kind ==  0 || entry.kind == 1 ){
            holder.title.setText(entry.name);
            String prefix = "";
            if(entry.kind == 1){prefix = "-";}
            else if(entry.kind == 0){prefix = "+";}
            holder.amount.setText(prefix + AppUtils.formatCurrency(entry.budget, locale));
            // The pattern joins the saved date format and the saved time format with one space.
            holder.dateTime.setText(DateFormatter.format(entry.dueDate, settings.getDateFormat()+" "+settings.getTimeFormat()));
        } else if (entry.kind == 4) {
            // The group bar is measured against the spent value of the row at index 0, so the list
            // must hold its totals row first; with 1200 there and a group budget of 300, the bar
            // fills a quarter.
            Category totalEntry = transactions.get(0);
            holder.expenseTitle.setText(entry.icon);
            holder.amount.setText("-" + AppUtils.formatCurrency(entry.budget, locale));
            holder.numberOfTxn.setText(context.getResources().getString(R.string.daybook_group_count, entry.children.size()));
            ProgressWithPercentage graph = holder.graphContainer;
            graph.maxValue = totalEntry.spent;
            graph.currentValue = entry.budget;
            graph.gradientStartColor = progressStartColor;
            graph.gradientEndColor = progressEndColor;
            Log.v("StatVals", "Stat vals " + totalEntry.spent + "/" + entry.budget);
            graph.invalidate();
        } else if (entry.kind == 2) {
            // Percent spent is spent over remaining times 100, left at 0 when either is 0; spent
            // 250 and remaining 1000 give 25, shown as 25.0.
            double result = 0;
            if(entry.spent != 0 && entry.remaining != 0){
                result = entry.spent/entry.remaining * 100;
            }
            ProgressSavingView savingProgress = holder.savingProgress;
            // The saving bar's text is the balance, remaining minus spent: 1000 and 250 give the
            // formatted 750, while the bar itself runs from spent up to remaining.
            String remaining = AppUtils.formatCurrency((entry.remaining - entry.spent), locale);
            savingProgress.maxValue = entry.remaining;
            savingProgress.currentValue = entry.spent;
            savingProgress.percentText = remaining;
            savingProgress.invalidate();

            holder.netIncomeValue.setText(AppUtils.formatCurrency(entry.remaining, locale));
            holder.spentValue.setText(AppUtils.formatCurrency(entry.spent, locale));

            holder.percentSpent.setText(
                    context.getString(R.string.txn_anal_percent_spent).replace(
                            "[percent]",
                            new DecimalFormat("0.0").format(result))
            );
            // Here the coefficient goes through plain string conversion, so 1.234 reads 1.234,
            // while the summary row below rounds it to one decimal.
            holder.coefficientValue.setText(
                    context.getString(R.string.ceof_value).replace("[coefval]", "" + coefficient));
        }  else if (entry.kind == 5) {
            // Same percentage rule as the header row: a zero on either side keeps the result at 0,
            // shown as 0.0.
            double result = 0;
            if(entry.spent != 0 && entry.remaining != 0){
                result = entry.spent/entry.remaining * 100;
            }
            holder.totalIncome.setText(AppUtils.formatCurrency(entry.remaining, locale));
            holder.totalExpense.setText(AppUtils.formatCurrency(entry.spent, locale));
            holder.totalBalance.setText(AppUtils.formatCurrency((entry.remaining - entry.spent), locale));
            holder.percentSpent.setText(
                    context.getString(R.string.txn_anal_percent_spent).replace("[percent]", new DecimalFormat("0.0").format(result))
            );
            // DecimalFormat with the pattern 0.0 keeps one decimal, so a coefficient of 1.234
            // shows as 1.2.
            holder.coefficientValue.setText(
                    context.getString(R.string.ceof_value).replace("[coefval]", "" + new DecimalFormat("0.0").format(coefficient)));
        }  else if (entry.kind == 3) {

            LineChart chart = holder.chart;
            // The font is loaded from assets again on every bind of a chart row, and both the x
            // axis and the legend use it.
            Typeface chart_Typeface = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
            // listener
            chart.setOnChartValueSelectedListener(new ChartSelectionListener(this));

            // options
            chart.setDrawGridBackground(false);
            chart.getDescription().setText("");
            // The chart library keeps one no-data text: the description follows it.
            chart.setNoDataText(context.getString(R.string.no_data) + " " + context.getString(R.string.no_data_description));
            // Tap highlighting, dragging, scaling on both axes and pinch zoom are all switched on,
            // so taps can reach the selection listener set above.
            chart.setHighlightPerTapEnabled(true);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setScaleXEnabled(true);
            chart.setScaleYEnabled(true);
            chart.setPinchZoom(true);

            // Only the x axis is drawn, at the bottom and without grid lines; both y axes are
            // turned off below, so values show only through the lines and their highlights.
            XAxis chart_xAxis = chart.getXAxis();
            chart_xAxis.setEnabled(true);
            chart_xAxis.setDrawGridLines(false);
            chart_xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            chart_xAxis.setGranularity(0.75f);
            chart_xAxis.setTypeface(chart_Typeface);
            chart_xAxis.setAvoidFirstLastClipping(false);

            chart.getAxisLeft().setEnabled(false);

            chart.getAxisRight().setEnabled(false);

            Legend chart_legend = chart.getLegend();
            chart_legend.setForm(Legend.LegendForm.CIRCLE);
            chart_legend.setTextSize(10f);
            chart_legend.setTypeface(chart_Typeface);

            // The builder receives the whole list, and both data sets use the same date window as
            // the labels below.
            MultiLineDataBuilder chartData = new MultiLineDataBuilder();
            chartData.context = context;
            chartData.items = transactions;
            chartData.store = settings;
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // The first argument 0 goes with the expense legend and 1 with the income legend; the
            // legend lists the sets in the order they are added here.
            dataSets.add(chartData.createDataSet(0, context.getString(R.string.txn_expense_legend), startDate, endDate));
            dataSets.add(chartData.createDataSet(1, context.getString(R.string.txn_income_legend), startDate, endDate));

            // one x-axis label per day from start to end
            ArrayList<String> labels = new ArrayList<>();
            // The loop steps a calendar one day at a time while it is not past the end, so a
            // window of two and a half days yields three labels and equal start and end yield one.
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(startDate);
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(endDate);
            while (current.getTimeInMillis() <= last.getTimeInMillis()) {
                labels.add(chartData.createLabel(current.getTimeInMillis()));
                current.add(Calendar.DATE, 1);
            }

            // The chart library's line data takes the data sets alone; the labels stay here.
            LineData chartLineData = new LineData(dataSets);
            // setData followed by invalidate redraws the chart with freshly built sets each time
            // the row is bound.
            chart.setData(chartLineData);
            chart.invalidate();

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kinds 1 to 5 each get their own layout; any other kind, including 0, falls through to
        // the income layout.
        if(viewType == 1){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_expense, parent, false);
            ViewHolder vh = new ViewHolder(v,viewType);
            return vh;
        } else if(viewType == 2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_header, parent, false);
            ViewHolder vh = new ViewHolder(v,viewType);
            return vh;
        } else if(viewType == 5){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_summary, parent, false);
            ViewHolder vh = new ViewHolder(v,viewType);
            return vh;
        } else if(viewType == 3){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_chart, parent, false);
            ViewHolder vh = new ViewHolder(v,viewType);
            return vh;
        } else if(viewType == 4){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_category, parent, false);
            ViewHolder vh = new ViewHolder(v,viewType);
            return vh;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_income, parent, false);
        ViewHolder vh = new ViewHolder(v, viewType);
        return vh;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public ArrayList<Category> getTransactions() {
        return transactions;
    }

    @SuppressWarnings("unused")
    public void reset(ArrayList<Category> entries, long start, long end) {
        startDate = start;
        endDate = end;
        transactions = entries;
        notifyDataSetChanged();
    }

    /**
     * Takes the row out of the shared list without notifying, so the RecyclerView sees the change
     * only once the caller notifies it.
     */
    public Category remove(int position) {
        Category model = transactions.remove(position);
        return model;
    }

    /**
     * Holds the views for one kind; the constructor looks up only those of its kind, so fields for
     * other kinds stay null and binding must use the same kind numbers as here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ProgressWithPercentage graphContainer;

        public TextView title;
        public TextView amount;
        public TextView dateTime;

        public TextView totalIncome;
        public TextView totalExpense;
        public TextView totalBalance;
        public TextView percentSpent;
        public TextView coefficientValue;

        public ProgressSavingView savingProgress;
        public TextView netIncomeValue;
        public TextView spentValue;

        public LineChart chart;

        public TextView numberOfTxn;
        public TextView expenseTitle;

        public ViewHolder(View parent, int viewType) {
            super(parent);

            // Kinds 0 and 1 inflate different layouts but look up the same three ids.
            if(viewType == 1 || viewType == 0){
                title = parent.findViewById(R.id.title);
                amount = parent.findViewById(R.id.amount);
                dateTime = parent.findViewById(R.id.datetime);
            } else if (viewType == 4){
                expenseTitle = parent.findViewById(R.id.title);
                numberOfTxn = parent.findViewById(R.id.numberOfTxn);
                amount = parent.findViewById(R.id.amount);
                graphContainer = parent.findViewById(R.id.GraphContainer);
            } else if (viewType == 5) {

                totalIncome = parent.findViewById(R.id.total_income);
                totalExpense = parent.findViewById(R.id.total_expense);
                totalBalance = parent.findViewById(R.id.total_balance);
                percentSpent = parent.findViewById(R.id.percent_spent);
                coefficientValue = parent.findViewById(R.id.ceof_value);

            } else if (viewType == 3) {
                chart = parent.findViewById(R.id.multi_lines);

            } else if (viewType == 2) {
                savingProgress = parent.findViewById(R.id.progress_saving);
                netIncomeValue = parent.findViewById(R.id.net_income_value);
                spentValue = parent.findViewById(R.id.spent_value);

                // Header rows fill the same percent and coefficient fields that summary rows use,
                // under the same ids.
                percentSpent = parent.findViewById(R.id.percent_spent);
                coefficientValue = parent.findViewById(R.id.ceof_value);
            }
        }
    }
}
