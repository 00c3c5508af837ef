package app.cashflow;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
import app.dispatch.AmountRenderer;
import app.insight.viewmodel.CashflowInsightFragment;
import report.ReportFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Kind 0 shows the balance, kind 1 updates the report's first series with the stored start and
 * end, any other kind the insight balance pie.
 */
public final class ThirdAmountObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public ThirdAmountObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                Double d = (Double) obj;
                CashflowFragment cashflowFragment = (CashflowFragment) this.fragment;
                TextView textView = cashflowFragment.balanceView;
                double dbl = d.doubleValue();
                Locale LOCALE = cashflowFragment.viewModel.locale;
                AmountRenderer.render(cashflowFragment.themeSettings, dbl, LOCALE, textView);
                return;
            case 1:
                ArrayList arrayList = (ArrayList) obj;
                ReportFragment reportFragment = (ReportFragment) this.fragment;
                // The start and end are read from the view model at the moment of the change, so
                // they must already be set.
                reportFragment.updateFirstSeries(arrayList, reportFragment.viewModel.firstStart.d(), reportFragment.viewModel.firstEnd.d());
                return;
            default:
                ArrayList arrayList2 = (ArrayList) obj;
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                cashflowInsightFragment.balancePieChart.update(cashflowInsightFragment.getContext().getString(2132017998), "", arrayList2);
                return;
        }
    }
}
