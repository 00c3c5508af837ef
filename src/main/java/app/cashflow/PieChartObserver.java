/*
 * Observer whose onChanged has no effect for any value. The switch on kind has no branches, so the
 * stored fragment is never read. The context and i locals are declared but never assigned.
 */
package app.cashflow;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.help.HelpCenterFragment;
import helpcenter.details.SectionAdapter;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetPieChart;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class PieChartObserver
        implements Observer {
    public final int kind;
    public final Fragment fragment;

    public PieChartObserver(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Context context;
        int i;
        switch (kind) {
            // case 0 (the cashflow income pie): moved to app.cashflow.PieUpdateObserver
            // default (the help center's sections): moved to app.help.SectionListObserver
        }
    }
}
