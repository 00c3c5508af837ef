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
 * Kind 0 shows income as an amount, kind 1 fills the report's second chart, any other kind the
 * insight income pie; the fragment type must match the kind.
 */
public final class FirstAmountObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public FirstAmountObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                Double d = (Double) obj;
                CashflowFragment cashflowFragment = (CashflowFragment) this.fragment;
                TextView textView = cashflowFragment.incomeView;
                double dbl = d.doubleValue();
                Locale LOCALE = cashflowFragment.viewModel.locale;
                AmountRenderer.render(cashflowFragment.themeSettings, dbl, LOCALE, textView);
                return;
            case 1:
                ArrayList arrayList = (ArrayList) obj;
                ReportFragment reportFragment = (ReportFragment) this.fragment;
                // The title is a resource string joined to the report title by one space, for
                // example "Label" + " " + "March".
                reportFragment.secondChart.update("", reportFragment.getContext().getString(2132018522) + " " + reportFragment.titleText, arrayList);
                return;
            default:
                ArrayList arrayList2 = (ArrayList) obj;
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                cashflowInsightFragment.incomePieChart.update(cashflowInsightFragment.getContext().getString(2132018001), "", arrayList2);
                return;
        }
    }
}
