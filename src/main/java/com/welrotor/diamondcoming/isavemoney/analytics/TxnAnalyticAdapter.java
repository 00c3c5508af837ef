/*
 * RecyclerView adapter for an analytics screen where each Transaction's type field picks both the
 * row layout and how the row is bound. Rows can be income or expense lines, a header with a
 * spent-versus-income progress bar, one line chart built from the whole list, per-category rows
 * with a progress bar, or a summary with a balance. onCreateViewHolder inflates a layout per type.
 * ViewHolder looks up only that layout's views, and onBindViewHolder fills only those. Category
 * rows measure themselves against the spent value of the item at position 0, so the list must
 * begin with a totals row. startDate and endDate bound the chart and are replaced together with
 * the list in reset.
 */
package com.welrotor.diamondcoming.isavemoney.analytics;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.ProgressWithPercentage;
import com.pelrivel.utilscommun.views.SoftCornersProgressView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import support.utils.AppUtils;

import shared.app.common.format.NumberFormats;
import shared.app.common.locale.LocaleHelper;
import shared.app.data.model.Transaction;
import shared.app.data.model.chart.ChartPoint;
import shared.app.data.prefs.AppSettings;
import shared.app.ui.charts.LineChartStyler;

import java.util.ArrayList;
import java.util.Locale;

public class TxnAnalyticAdapter  extends RecyclerView.Adapter<TxnAnalyticAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. remove changes it without any notify call, so callers must
     * notify the adapter themselves.
     */
    public ArrayList<Transaction> transactions;
    public Context context;
    public AppSettings dataHelper;

    public Locale locale;
    public double coefficient = 1;
    public long startDate;
    public long endDate;

    /**
     * Start and end colours of the category progress gradient, resolved once in the constructor.
     */
    public int progressStartColor;
    public int progressEndColor;

    public TxnAnalyticAdapter(ArrayList<Transaction> transactions, Context context, long start, long end) {
        this.transactions = transactions;
        this.context = context;
        this.context.getResources().getStringArray(R.array.months_array);
        this.context.getResources().getStringArray(R.array.days_of_month);
        this.startDate = start;
        this.endDate = end;
        this.progressStartColor = AppUtils.getColor(R.color.progress_start, this.context.getResources());
        this.progressEndColor = AppUtils.getColor(R.color.progress_end, this.context.getResources());
        int startColor = AppUtils.getColor(R.color.red, this.context.getResources());
        int endColor = AppUtils.getColor(R.color.light_red, this.context.getResources());
        this.dataHelper = new AppSettings(this.context);
        // Built from the currency setting and used for every amount, except the chart's
        // selected-point text, which builds its own locale.
        locale = LocaleHelper.fromString(dataHelper.getCurrency());
    }

    public Transaction get(int position) {
        return this.transactions.get(position);
    }

    public double getCoefficient() {
        return coefficient;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type is returned unchanged, so it arrives as viewType in onCreateViewHolder.
        return transactions.get(position).type;
    }

    public ArrayList<Transaction> getTransactions() {
        return transactions;
    }

    public Transaction remove(int position) {
        return transactions.remove(position);
    }

    /**
     * notifyDataSetChanged rebinds every row, so the chart row is rebuilt with the new date range
     * as well.
     */
    public void reset(ArrayList<Transaction> tx, long start, long end) {
        this.startDate = start;
        this.endDate = end;
        this.transactions = tx;
        notifyDataSetChanged();
    }

    public void setCoefficient(double coefficient) {
        this.coefficient = coefficient;
    }



    // View types: 0 income, 1 expense, 2 header totals, 3 chart, 4 category, 5 summary
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Transaction t = transactions.get(position);
        if (t.type == 2) {
            double percentSpent = 0.0D;
            // The guard avoids dividing by zero income. For example, spent 250 against income 1000
            // gives 25, while zero spent or zero income leaves 0.
            if (t.spent != 0.0D && t.income != 0.0D) percentSpent = t.spent/t.income * 100.0D;
            SoftCornersProgressView savingProgress = holder.savingProgress;
            // The header bar draws spent against income; invalidate forces a redraw with the new
            // fields.
            savingProgress.total = t.income;
            savingProgress.value = t.spent;
            Log.v("StatVals", "Stat vals " + t.income + "/" + t.spent);
            savingProgress.invalidate();
            holder.netIncomeText.setText(AppUtils.formatCurrency(t.income, locale));
            holder.spentText.setText(AppUtils.formatCurrency(t.spent, locale));
            // The "[percent]" placeholder is replaced with the formatted percentage.
            holder.percentSpentText.setText(context.getString(R.string.txn_anal_percent_spent).replace("[percent]", NumberFormats.percentFormat.format(percentSpent)));
        } else if (t.type == 5) {
            double percentSpent = 0.0D;
            // Same percentage rule as the header row, computed separately for the summary layout.
            if (t.spent != 0.0D && t.income != 0.0D) percentSpent = t.spent/t.income * 100.0D;
            holder.totalIncomeText.setText(AppUtils.formatCurrency(t.income, locale));
            holder.totalExpenseText.setText(AppUtils.formatCurrency(t.spent, locale));
            // The balance is income minus spent and can be negative when spending exceeds income.
            holder.totalBalanceText.setText(AppUtils.formatCurrency(t.income - t.spent, locale));
            holder.percentSpentText.setText(context.getString(R.string.txn_anal_percent_spent).replace("[percent]", NumberFormats.percentFormat.format(percentSpent)));
        } else if (t.type == 3) {
            // The chart data is built from the full list on each bind of the chart row, using the
            // adapter's current date range.
            TxnAnalyticLineChartData lineChartData = new TxnAnalyticLineChartData(holder.context, transactions, null);
            holder.chart.setData(lineChartData.getLineChart(startDate, endDate));
            holder.chart.invalidate();
        } else if (t.type == 1 || t.type == 0) {
            holder.titleText.setText(t.title);
            String str = "";
            // The sign comes from the type, not the amount: an expense of 12.5 shows "-" before
            // the formatted 12.5, and income shows "+".
            if (t.type == 1) str = "-";
            else if (t.type == 0) str = "+";
            holder.amountText.setText(str + AppUtils.formatCurrency(t.amount, locale));
            // The date and time patterns are joined with a space into one format string.
            holder.dateText.setText(AppUtils.formatDate(t.date, dataHelper.getDateFormat() + " " + dataHelper.getTimeFormat()));
        } else if (t.type == 4) {
            // Row 0 must be the totals row, because its spent value is the bar's total. A category
            // of 30 against 120 spent fills a quarter of the bar.
            Transaction curTotal = transactions.get(0);
            String str = "-";
            holder.categoryTitleText.setText(t.categoryName);
            holder.amountText.setText(str + AppUtils.formatCurrency(t.amount, locale));
            // The plural count comes from the size of the category's own transaction list.
            holder.txnCountText.setText(context.getResources().getString(R.string.txn_number_txn, t.transactions.size()));
            ProgressWithPercentage categoryProgress = holder.categoryProgress;
            categoryProgress.total = curTotal.spent;
            categoryProgress.value = t.amount;
            categoryProgress.startColor = progressStartColor;
            categoryProgress.endColor = progressEndColor;
            Log.v("StatVals", "Stat vals " + curTotal.spent + "/" + t.amount);
            categoryProgress.invalidate();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Type 0, and any type not listed here, falls through to the income layout.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_expense, parent, false);
            return new ViewHolder(v, viewType, context);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_header, parent, false);
            return new ViewHolder(v, viewType, context);
        } else if (viewType == 5) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_summary, parent, false);
            return new ViewHolder(v, viewType, context);
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_chart, parent, false);
            return new ViewHolder(v, viewType, context);
        } else if (viewType == 4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_category, parent, false);
            return new ViewHolder(v, viewType, context);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txn_anal_income, parent, false);
            return new ViewHolder(v, viewType, context);
        }
    }

    public void setOnEntryPointSelected(TxnAnalyticAdapter.OnEntryPointSelected onEntryPointSelected) {
    }

    /**
     * Only the fields for the holder's type are assigned; the rest stay null, so binding must use
     * the same type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;

        public TextView categoryTitleText;
        public TextView txnCountText;
        public ProgressWithPercentage categoryProgress;

        public TextView titleText;
        public TextView dateText;
        public TextView amountText;

        public TextView totalIncomeText;
        public TextView totalExpenseText;
        public TextView totalBalanceText;
        public TextView percentSpentText;

        public TextView netIncomeText;
        public TextView spentText;
        public SoftCornersProgressView savingProgress;

        public LineChart chart;
        public TextView selectedPointText;

        public ViewHolder(View v, int type, Context context) {
            super(v);
            this.context = context;
            // Income and expense rows share one set of view ids, matching how onBindViewHolder
            // treats types 0 and 1 together.
            if (type == 1 || type == 0) {
                titleText =  v.findViewById(R.id.title);
                amountText =  v.findViewById(R.id.amount);
                dateText =  v.findViewById(R.id.datetime);
            } else if (type == 3) {
                chart = (LineChart) v.findViewById(R.id.multi_lines);
                selectedPointText = (TextView) v.findViewById(R.id.selected_point);
                // The chart is styled once per holder, not on every bind.
                LineChartStyler.apply(chart, this.context);
                chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry entry, Highlight highlight) {
                        // Points with no attached data are ignored, because the label is read from
                        // a ChartPoint cast of the data.
                        if (entry != null && entry.getData() != null) {
                            int dataSetIndex = highlight.getDataSetIndex();
                            // The currency is read straight from the "iSaveMoney" preferences in
                            // mode 0, falling back to the default locale string.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", 0);
                            sharedPreferences.edit();
                            new BackupManager(context);
                            String currency = sharedPreferences.getString("currency", Locale.getDefault().toString());
                            // Any of the listed Indian locales is formatted as en_IN
                            Locale pointLocale = LocaleHelper.fromString(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                                    .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
                            // Data set 1 is labelled income and any other index expense. The text
                            // is the label, then the amount in brackets, then the point's own
                            // label.
                            selectedPointText.setText(context.getString(dataSetIndex != 1?R.string.txn_snackbar_expense:R.string.txn_snackbar_income)+": (" + AppUtils.formatCurrency(entry.getY(), pointLocale) + ") " + ((ChartPoint) entry.getData()).label);
                        }
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
            } else if (type == 5) {
                totalIncomeText =  v.findViewById(R.id.total_income);
                totalExpenseText =  v.findViewById(R.id.total_expense);
                totalBalanceText =  v.findViewById(R.id.total_balance);
                percentSpentText =  v.findViewById(R.id.percent_spent);
            } else if (type == 2) {
                savingProgress = (SoftCornersProgressView) v.findViewById(R.id.progress_saving);
                netIncomeText = (TextView) v.findViewById(R.id.net_income_value);
                spentText = (TextView) v.findViewById(R.id.spent_value);
                percentSpentText = (TextView) v.findViewById(R.id.percent_spent);
            } else if (type == 4) {
                categoryTitleText =  v.findViewById(R.id.title);
                txnCountText =  v.findViewById(R.id.numberOfTxn);
                amountText =  v.findViewById(R.id.amount);
                categoryProgress = (ProgressWithPercentage) v.findViewById(R.id.GraphContainer);
            }
        }
    }

    // call back interface
    public interface OnEntryPointSelected {
        /**
         * Passes the chart entry together with a position.
         */
        void onSelected(Entry eb, int position);

        void onNotSelected();
    }
}
