/*
 * A compound view that inflates the line-chart layout into itself and plots either income or
 * spending over a date range. The caller sets transactions, startTime and endTime, then calls
 * refreshChart; the income and expense tabs change selectedType and call refreshChart again. The
 * chart's selection listener writes the chosen point's amount, formatted in the stored currency,
 * and its label into selectedPointView.
 */
package com.welrotor.diamondcoming.isavemoney.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.github.mikephil.charting.charts.LineChart;

import core.app.data.model.Transaction;
import core.app.data.model.chart.PointData;
import core.app.util.AppUtils;
import core.app.util.locale.CurrencyLocales;
import core.chart.line.widgets.builder.LineChartDataBuilder;
import core.chart.line.widgets.view.style.LineChartStyle;
import core.generated.support.outline.StringOps;
import d.h.a.a.c.b;
import d.h.a.a.e.j_2;
import d.h.a.a.e.k_2;
import d.h.a.a.g.c;
import d.h.a.a.h.b.e_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WidgetLineChart extends LinearLayout {

    public View expenseIndicator;
    public TextView expenseTab;
    public View incomeIndicator;
    public TextView incomeTab;
    public TextView selectedPointView;
    public TextView totalPointedValues;
    public LineChart lineChart;
    /**
     * 0 selects income and 1 selects spending, so income is shown before any tab is tapped.
     */
    public int selectedType = 0;

    /**
     * Source data and range for refreshChart; all three must be set before it runs, since the
     * builder and the day loop read them directly.
     */
    public ArrayList<Transaction> transactions;
    public long startTime;
    public long endTime;

    public WidgetLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children to this layout, so the findViewById calls below find
        // them.
        inflater.inflate(R.layout.view_line_chart, this, true);

        this.totalPointedValues = (TextView) findViewById(R.id.totalPointedValues);
        incomeTab = (TextView) findViewById(R.id.selectIncome);
        incomeIndicator = (View) findViewById(R.id.selectIncomeBottom);
        expenseTab = (TextView) findViewById(R.id.selectExpense);
        expenseIndicator = (View) findViewById(R.id.selectExpenseBottom);

        this.selectedPointView = (TextView) findViewById(R.id.selected_point);

        LineChart lineChart = (LineChart) findViewById(R.id.multi_lines);

        this.lineChart = lineChart;
        // Chart styling is applied once here; refreshChart only replaces the data.
        LineChartStyle.apply(lineChart, getContext());
        this.lineChart.setOnChartValueSelectedListener(new d.h.a.a.i.d_2() {
            @Override
            public void a(j_2 e, c h) {
                if (e != null && e.q != null) {
                    TextView textView = WidgetLineChart.this.selectedPointView;
                    int entryIndex = h.f;
                    Context context = WidgetLineChart.this.getContext();
                    // Currency code read from the iSaveMoney preferences under the currency key.
                    // The lookup below wraps it in commas so only whole entries match: ta_IN
                    // matches, while a_IN does not.
                    String currency = StringOps.getPreferenceString(context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE), context, "currency");
                    // any Indian locale is formatted as en_IN
                    Locale localeT = CurrencyLocales.getLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                            .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
                    // The text takes the form "(amount) label", with the amount formatted in the
                    // chosen locale.
                    StringBuilder sb = new StringBuilder();
                    sb.append("(");
                    sb.append(AppUtils.formatAmount((double) e.a(), localeT));
                    sb.append(") ");
                    sb.append(((PointData) e.q).label);
                    textView.setText(sb.toString());
                }
            }

            @Override
            public void b() {

            }
        });

        incomeTab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                selectedType = 0;
                refreshChart();
            }
        });

        expenseTab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                selectedType = 1;
                refreshChart();
            }
        });
    }


    /**
     * Clears any shown selection, colors the chosen tab and its indicator primary and the other
     * normal, then builds the single data set for the chosen type and sets it on the chart.
     */
    public void refreshChart() {
        this.selectedPointView.setText("");
        if (selectedType == 1) {
            this.expenseTab.setTextColor(getResources().getColor(R.color.primary));
            this.expenseIndicator.setBackgroundColor(getResources().getColor(R.color.primary));
            incomeTab.setTextColor(getResources().getColor(R.color.normal_text_color));
            incomeIndicator.setBackgroundColor(getResources().getColor(R.color.normal_text_color));
        } else {
            expenseTab.setTextColor(getResources().getColor(R.color.normal_text_color));
            expenseIndicator.setBackgroundColor(getResources().getColor(R.color.normal_text_color));
            this.incomeTab.setTextColor(getResources().getColor(R.color.primary));
            this.incomeIndicator.setBackgroundColor(getResources().getColor(R.color.primary));
        }


        LineChartDataBuilder executor = new LineChartDataBuilder(getContext(), transactions, null);

        b lineChart = this.lineChart;
        long endTime = this.endTime;
        long startTime = this.startTime;
        int selectedType = this.selectedType;

        ArrayList<e_2> arrayList = new ArrayList();
        if (selectedType == 1) {
            // The builder takes 0 for spending and 1 for income, the reverse of selectedType.
            arrayList.add(executor.buildDataSet(0, executor.context.getString(R.string.txn_expense_legend), startTime, endTime));
        } else {
            arrayList.add(executor.buildDataSet(1, executor.context.getString(R.string.txn_income_legend), startTime, endTime));
        }

        ArrayList xValues = new ArrayList();
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        Calendar endcal = Calendar.getInstance();
        endcal.setTimeInMillis(endTime);
        // Steps one day at a time from startTime through endTime inclusive; a range whose end is
        // three days after its start gives four labels.
        while (startCal.getTimeInMillis() <= endcal.getTimeInMillis()) {
            xValues.add(executor.getXLabel(startCal.getTimeInMillis()));
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // invalidate makes the chart redraw with the new data.
        lineChart.setData(new k_2(arrayList));
        this.lineChart.invalidate();
    }

}
