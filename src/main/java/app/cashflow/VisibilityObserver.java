package app.cashflow;

import android.view.View;

import androidx.lifecycle.Observer;

import app.navigation.BaseFragment;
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
            // case 0 (the cashflow compared range): moved to app.cashflow.CashflowCompareObserver
            // default (the report's tag pie): moved to app.cashflow.PieUpdateObserver
        }
    }
}
