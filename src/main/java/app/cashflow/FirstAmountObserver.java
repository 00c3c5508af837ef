/*
 * Observer that takes each emitted value as a list of categories and redraws the income pie chart
 * of a cashflow insight fragment. The chart title comes from a string resource. The switch has
 * only a default branch, so every kind value ends up here.
 */
package app.cashflow;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
import app.insight.viewmodel.CashflowInsightFragment;

import java.util.ArrayList;
import java.util.Locale;

public final class FirstAmountObserver
        implements Observer {
    public final int kind;
    public final BaseFragment fragment;

    public FirstAmountObserver(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // case 0 (the cashflow income): moved to app.cashflow.CashflowAmountObserver
            // case 1 (the report's compared pie): moved to app.cashflow.PieUpdateObserver
            default:
                ArrayList categories = (ArrayList) value;
                CashflowInsightFragment cashflowInsightFragment = (CashflowInsightFragment) this.fragment;
                // getContext() is only non-null while the fragment is attached, so a change
                // delivered after it detaches would throw here.
                cashflowInsightFragment.incomePieChart.update(cashflowInsightFragment.getContext().getString(2132018001), "", categories);
                return;
        }
    }
}
