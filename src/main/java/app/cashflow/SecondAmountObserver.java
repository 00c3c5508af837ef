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
 * Kind 0 shows expenses as an amount, kind 1 fills the report's third chart, any other kind the
 * insight expense pie; the fragment type must match the kind.
 */
public final class SecondAmountObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public SecondAmountObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Double d = (Double) obj;
                CashflowFragment cashflowFragment = (CashflowFragment) this.fragment;
                TextView textView = cashflowFragment.expenseView;
                double dbl = d.doubleValue();
                Locale LOCALE = cashflowFragment.viewModel.locale;
                // Formatting uses the view model's locale with the fragment's theme settings.
                AmountRenderer.render(cashflowFragment.themeSettings, dbl, LOCALE, textView);
                return;
            case 1:
                ArrayList arrayList = (ArrayList) obj;
                ReportFragment reportFragment = (ReportFragment) this.fragment;
                reportFragment.thirdChart.update(reportFragment.getContext().getString(2132018705), reportFragment.subtitleText, arrayList);
                return;
            default:
                ArrayList arrayList2 = (ArrayList) obj;
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                cashflowInsightFragment.expensePieChart.update(cashflowInsightFragment.getContext().getString(2132017999), "", arrayList2);
                return;
        }
    }
}
