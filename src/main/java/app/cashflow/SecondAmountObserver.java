/*
 * Observer that takes each emitted value as a list of categories and redraws the expense pie chart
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

public final class SecondAmountObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public SecondAmountObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            // case 0 (the cashflow expenses): moved to app.cashflow.CashflowAmountObserver
            // case 1 (the report's label pie): moved to app.cashflow.PieUpdateObserver
            default:
                ArrayList categories = (ArrayList) value;
                // Cast throws ClassCastException if this observer was built with any other
                // fragment type.
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                cashflowInsightFragment.expensePieChart.update(cashflowInsightFragment.getContext().getString(2132017999), "", categories);
                return;
        }
    }
}
