package app.cashflow;

import android.graphics.Color;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
import formatting.AmountFormatter;
import app.chart.TimeRange;
import app.insight.viewmodel.CashflowInsightFragment;
import dates.DateFormatter;
import report.ReportFragment;

import java.util.ArrayList;

/**
 * Kind 0 writes the cashflow summary line, kind 1 updates the report's first series with the
 * selected type, any other kind sets the insight date range.
 */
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
            case 0:
                Double d = (Double) obj;
                CashflowFragment cashflowFragment = (CashflowFragment) this.fragment;
                cashflowFragment.getClass();
                // Zero counts as the negative case. A negative value is flipped to positive before
                // formatting, so -25.0 is shown as 25.0 with the second text and red colour.
                if (d > 0.0d) {
                    // The "[xxamntxx]" placeholder in the resource text is replaced by the
                    // formatted amount.
                    cashflowFragment.summaryView.setText(cashflowFragment.getContext().getString(2132017366).replace("[xxamntxx]", AmountFormatter.format(d.doubleValue(), cashflowFragment.viewModel.locale, cashflowFragment.themeSettings.currency())));
                    cashflowFragment.summaryView.setTextColor(Color.parseColor("#448AFF"));
                    return;
                } else {
                    cashflowFragment.summaryView.setText(cashflowFragment.getContext().getString(2132017362).replace("[xxamntxx]", AmountFormatter.format(d.doubleValue() * -1.0d, cashflowFragment.viewModel.locale, cashflowFragment.themeSettings.currency())));
                    cashflowFragment.summaryView.setTextColor(Color.parseColor("#DC2300"));
                    return;
                }
            case 1:
                ArrayList arrayList = (ArrayList) obj;
                ReportFragment reportFragment = (ReportFragment) this.fragment;
                reportFragment.updateFirstSeries(reportFragment.viewModel.selectedType.d(), arrayList, reportFragment.viewModel.firstEnd.d());
                return;
            default:
                TimeRange timeRange = (TimeRange) obj;
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                // Both ends are formatted with the date format from the theme settings.
                cashflowInsightFragment.dateRangeSelector.setDateRange(timeRange, DateFormatter.format(timeRange.start, cashflowInsightFragment.themeSettings.dateFormat()), DateFormatter.format(timeRange.end, cashflowInsightFragment.themeSettings.dateFormat()));
                return;
        }
    }
}
