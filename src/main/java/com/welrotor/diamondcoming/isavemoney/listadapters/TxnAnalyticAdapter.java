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

import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.ProgressSavingView;
import com.pelrivel.utilscommun.views.ProgressWithPercentage;
import com.github.mikephil.charting.charts.LineChart;

import app.core.charts.ChartStrings;
import app.core.charts.builder.ChartDataBuilder;
import app.core.data.model.ResearchTransaction;
import app.core.data.preferences.AppPreferences;
import app.core.utils.format.CommonUtils;
import app.main.ui.listeners.chart.ChartSelectionListener;
import d.h.a.a.d.c_2;
import d.h.a.a.d.f_2;
import d.h.a.a.e.h_2;
import d.h.a.a.e.i_2;
import d.h.a.a.e.j_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TxnAnalyticAdapter extends RecyclerView.Adapter<TxnAnalyticAdapter.ViewHolder> {
    public Locale locale;
    public double coefficient = 1;
    public AppPreferences settings;

    public int progressStartColor, progressEndColor;
    public long startDate, endDate;

    public OnEntryPointSelected entryPointListener;

    public interface OnEntryPointSelected{
        void onSelected(h_2 entry, int entrycount);
        void onNotSelected();
    }

    public ArrayList<ResearchTransaction> transactions;
    public Context context;

    public TxnAnalyticAdapter(ArrayList<ResearchTransaction> trans, Context c){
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

        progressStartColor = z.P(R.color.progress_start, context.getResources());
        progressEndColor = z.P(R.color.progress_end, context.getResources());
        z.P(R.color.red, context.getResources());
        z.P(R.color.light_red, context.getResources());

        settings = new AppPreferences(context);
        locale = z.Q(settings.getLanguage());
    }

    public ResearchTransaction get(int pos){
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

    @Override
    public int getItemViewType(int position) {
        // The entry's type doubles as the view type, so onCreateViewHolder and ViewHolder must
        // accept every type value that can appear here.
        return transactions.get(position).type;
    }

    @Override
    public void onBindViewHolder(final TxnAnalyticAdapter.ViewHolder holder, int position) {
        ResearchTransaction entry = transactions.get(position);
        // Types 0 and 1 are single income and expense rows; they differ only in the sign prefix
        // shown before the formatted amount.
        if(entry.type ==  0 || entry.type == 1 ){
            holder.title.setText(entry.title);
            String prefix = "";
            if(entry.type == 1){prefix = "-";}
            else if(entry.type == 0){prefix = "+";}
            holder.amount.setText(prefix + z.F(entry.amount, locale));
            holder.dateTime.setText(z.L(entry.date, settings.getDateFormat()+" "+settings.getTimeFormat()));
        } else if (entry.type == 4) {
            // Category rows take their total from the first list entry, so position 0 must hold
            // the entry whose expense is the overall total.
            ResearchTransaction totalEntry = transactions.get(0);
            holder.expenseTitle.setText(entry.categoryTitle);
            holder.amount.setText("-" + z.F(entry.amount, locale));
            holder.numberOfTxn.setText(context.getResources().getString(R.string.txn_number_txn, entry.items.size()));
            ProgressWithPercentage graph = holder.graphContainer;
            // The bar draws value against total; with an amount of 40 and a total expense of 200,
            // the bar fills to 20 percent.
            graph.total = totalEntry.expense;
            graph.value = entry.amount;
            graph.startColor = progressStartColor;
            graph.endColor = progressEndColor;
            Log.v("StatVals", "Stat vals " + totalEntry.expense + "/" + entry.amount);
            graph.invalidate();
        } else if (entry.type == 2) {
            double result = 0;
            // A zero on either side leaves the percentage at 0, so an empty period never divides
            // by zero.
            if(entry.expense != 0 && entry.income != 0){
                // The percentage of income spent: 300 spent against 1200 earned gives 25.
                result = entry.expense/entry.income * 100;
            }
            ProgressSavingView savingProgress = holder.savingProgress;
            // The label shows what is left, which goes negative when expense exceeds income.
            String remaining = z.F((entry.income - entry.expense), locale);
            savingProgress.total = entry.income;
            savingProgress.spent = entry.expense;
            savingProgress.label = remaining;
            savingProgress.invalidate();

            holder.netIncomeValue.setText(z.F(entry.income, locale));
            holder.spentValue.setText(z.F(entry.expense, locale));

            holder.percentSpent.setText(
                    context.getString(R.string.txn_anal_percent_spent).replace(
                            "[percent]",
                            CommonUtils.decimalFormat.format(result))
            );
            // The header prints the raw double for the coefficient, while the summary row below
            // passes it through the shared decimal format.
            holder.coefficientValue.setText(
                    context.getString(R.string.ceof_value).replace("[coefval]", "" + coefficient));
        }  else if (entry.type == 5) {
            double result = 0;
            if(entry.expense != 0 && entry.income != 0){
                result = entry.expense/entry.income * 100;
            }
            holder.totalIncome.setText(z.F(entry.income, locale));
            holder.totalExpense.setText(z.F(entry.expense, locale));
            holder.totalBalance.setText(z.F((entry.income - entry.expense), locale));
            holder.percentSpent.setText(
                    context.getString(R.string.txn_anal_percent_spent).replace("[percent]", CommonUtils.decimalFormat.format(result))
            );
            holder.coefficientValue.setText(
                    context.getString(R.string.ceof_value).replace("[coefval]", "" + CommonUtils.decimalFormat.format(coefficient)));
        }  else if (entry.type == 3) {

            LineChart chart = holder.chart;
            // The typeface is loaded again on every bind of a chart row.
            Typeface chart_Typeface = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
            // listener
            chart.setOnChartValueSelectedListener(new ChartSelectionListener(this));

            // options
            chart.setDrawGridBackground(false);
            chart.setDescription("");
            chart.setNoDataTextDescription(context.getString(R.string.no_data_description));
            chart.setNoDataText(context.getString(R.string.no_data));
            chart.setHighlightEnabled(true);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setScaleXEnabled(true);
            chart.setScaleYEnabled(true);
            chart.setPinchZoom(true);

            f_2 chart_xAxis = chart.getXAxis();
            chart_xAxis.a_4 = true;
            chart_xAxis.w = false;
            chart_xAxis.y = f_2.a.BOTTOM;
            chart_xAxis.c(0.75f);
            chart_xAxis.d_4 = chart_Typeface;
            chart_xAxis.k = false;

            chart.getAxisLeft().a_4 = false;

            chart.getAxisRight().a_4 = false;

            c_2 chart_legend = chart.getLegend();
            chart_legend.l = c_2.b_2.CIRCLE;
            chart_legend.f(10f);
            chart_legend.d_4 = chart_Typeface;

            // The builder receives the whole list and the coefficient, and both data sets use the
            // same date window as the labels below.
            ChartDataBuilder chartData = new ChartDataBuilder(context, transactions, locale, coefficient);
            ArrayList<j_2> dataSets = new ArrayList<>();
            // Index 0 builds the expense line and index 1 the income line, matching the legend
            // strings passed with them.
            dataSets.add(chartData.buildDataSet(0, chartData.context.getString(ChartStrings.txn_expense_legend), startDate, endDate));
            dataSets.add(chartData.buildDataSet(1, chartData.context.getString(ChartStrings.txn_income_legend), startDate, endDate));

            // one x-axis label per day from start to end
            ArrayList<String> labels = new ArrayList<>();
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(startDate);
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(endDate);
            // The comparison is inclusive, so the range from start to end yields one label per
            // calendar day, both ends included: start and end on the same day give one label. If
            // end is earlier than start, no labels are made.
            while (current.getTimeInMillis() <= last.getTimeInMillis()) {
                labels.add(chartData.formatLabel(current.getTimeInMillis()));
                current.add(Calendar.DATE, 1);
            }

            i_2 chartLineData = new i_2(labels, dataSets);
            chart.setData(chartLineData);
            chart.invalidate();

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not listed here, including 0, falls through to the income layout at the end.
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

    public ArrayList<ResearchTransaction> getTransactions() {
        return transactions;
    }

    /**
     * After this reset the chart rows use the new date window, because it is read on each bind.
     */
    @SuppressWarnings("unused")
    public void reset(ArrayList<ResearchTransaction> entries, long start, long end) {
        startDate = start;
        endDate = end;
        transactions = entries;
        // The whole list is rebound, since nothing tracks which rows changed.
        notifyDataSetChanged();
    }

    /**
     * No notification is sent here, so the caller must tell the adapter that the item was removed.
     */
    public ResearchTransaction remove(int position) {
        ResearchTransaction model = transactions.remove(position);
        return model;
    }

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

            // Each branch looks up only the views its layout owns; the other fields stay null for
            // that holder.
            if(viewType == 1 || viewType == 0){
                title = parent.findViewById(R.id.title);
                amount = parent.findViewById(R.id.amount);
                dateTime = parent.findViewById(R.id.datetime);
            } else if (viewType == 4){
                // The category layout reuses the title id but stores the view as expenseTitle,
                // which is the field bind writes for type 4.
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

                percentSpent = parent.findViewById(R.id.percent_spent);
                coefficientValue = parent.findViewById(R.id.ceof_value);
            }
        }
    }
}
