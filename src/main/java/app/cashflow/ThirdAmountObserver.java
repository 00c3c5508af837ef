/*
 * Observer that takes each emitted value as a list of categories and redraws the balance pie chart
 * of a cashflow insight fragment. The title comes from a string resource, and the list is passed
 * on unchanged. The switch has only a default branch, so every kind value follows this path.
 */
package app.cashflow;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
import app.insight.viewmodel.CashflowInsightFragment;

import java.util.ArrayList;
import java.util.Locale;

public final class ThirdAmountObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public ThirdAmountObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // case 0 (the cashflow balance): moved to app.cashflow.CashflowAmountObserver
            // case 1 (the report's expense lines): moved to ui.ReportLinesObserver
            default:
                ArrayList categories = (ArrayList) value;
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                // getContext() is null once the fragment is detached, which would make this call
                // throw.
                cashflowInsightFragment.balancePieChart.update(cashflowInsightFragment.getContext().getString(2132017998), "", categories);
                return;
        }
    }
}
