/*
 * Observer that takes each emitted value as a TimeRange and shows it on a cashflow insight
 * fragment's date range selector. The range's start and end are formatted with the date format
 * from the fragment's theme settings. The switch has only a default branch, so every kind value
 * takes this path.
 */
package app.cashflow;

import android.graphics.Color;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
import app.format.AmountFormatter;
import app.chart.TimeRange;
import app.insight.viewmodel.CashflowInsightFragment;
import app.format.DateFormatter;

import java.util.ArrayList;

public final class AmountLabelObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public AmountLabelObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            // case 0 (the cashflow summary line): moved to app.cashflow.CashflowSummaryObserver
            // case 1 (the report's expense lines): moved to ui.ReportLinesObserver
            default:
                TimeRange timeRange = (TimeRange) obj;
                // Throws ClassCastException if the stored fragment is not a
                // CashflowInsightFragment, or if the value is not a TimeRange.
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                cashflowInsightFragment.dateRangeSelector.setDateRange(timeRange, DateFormatter.format(timeRange.start, cashflowInsightFragment.themeSettings.getDateFormat()), DateFormatter.format(timeRange.end, cashflowInsightFragment.themeSettings.getDateFormat()));
                return;
        }
    }
}
