package app.cashflow;

import android.view.View;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
import report.ReportFragment;
import java.util.ArrayList;

/**
 * Kind 0 toggles the cashflow detail views from a Boolean; any other kind redraws the report's
 * first chart. The fragment must match the kind or the cast fails.
 */
public final class VisibilityObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public VisibilityObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                Boolean bool = (Boolean) obj;
                CashflowFragment cashflowFragment = (CashflowFragment) this.fragment;
                cashflowFragment.getClass();
                if (bool.booleanValue()) {
                    cashflowFragment.dateRangeView.setVisibility(View.VISIBLE);
                    cashflowFragment.expensePieChart.setVisibility(View.VISIBLE);
                    cashflowFragment.detailsView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // The date range stays INVISIBLE so it keeps its space in the layout, while
                    // the chart and details are GONE and collapse.
                    cashflowFragment.dateRangeView.setVisibility(View.INVISIBLE);
                    cashflowFragment.expensePieChart.setVisibility(View.GONE);
                    cashflowFragment.detailsView.setVisibility(View.GONE);
                    return;
                }
            default:
                ArrayList arrayList = (ArrayList) obj;
                ReportFragment reportFragment = (ReportFragment) this.fragment;
                reportFragment.firstChart.update(reportFragment.getContext().getString(2132018586), reportFragment.subtitleText, arrayList);
                return;
        }
    }
}
