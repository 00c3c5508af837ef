/*
 * Observer that takes each emitted value as a list of categories and redraws the selector pie
 * chart of a cashflow insight fragment. It sets the title from a string resource and rebuilds the
 * pie data with TransactionPieBuilder. It then copies the chart's legend entries into the widget's
 * legend list and requests a redraw. Every kind value reaches the default branch.
 */
package app.cashflow;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
import app.chart2.TransactionPieBuilder;
import app.insight.viewmodel.CashflowInsightFragment;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetPieChartWithSelector;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PieChartSelectorObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public PieChartSelectorObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            // case 0 (the cashflow chart label): moved to app.cashflow.CashflowAmountObserver
            // case 1 (the report's income lines): moved to ui.ReportLinesObserver
            default:
                ArrayList categories = (ArrayList) value;
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                WidgetPieChartWithSelector widgetPieChartWithSelector = cashflowInsightFragment.pieChartSelector;
                String title = cashflowInsightFragment.getContext().getString(2132018002);
                // Throws NullPointerException here if the fragment's selector field is null,
                // before any view is changed.
                widgetPieChartWithSelector.getClass();
                TextView titleView = widgetPieChartWithSelector.titleView;
                // Hide the title when there is no text
                if (title.isEmpty()) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
                PieChart pieChart = widgetPieChartWithSelector.pieChart;
                // Clearing first means an empty list leaves the chart blank instead of showing the
                // old slices.
                pieChart.clear();
                if (categories.size() > 0) {
                    pieChart.setData(new TransactionPieBuilder(widgetPieChartWithSelector.getContext(), categories).buildPieData());
                }
                // Read after setData, so the legend list matches the new data. After a clear with
                // no new data, it reflects the empty chart.
                List legendEntries = Arrays.asList(pieChart.getLegend().getEntries());
                widgetPieChartWithSelector.legendWidget.setLegendList(legendEntries);
                // Forces a redraw so the cleared or replaced data shows at once.
                pieChart.invalidate();
                return;
        }
    }
}
