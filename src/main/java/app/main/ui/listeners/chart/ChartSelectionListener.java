package app.main.ui.listeners.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welrotor.diamondcoming.isavemoney.listadapters.TxnAnalyticAdapter;

/**
 * The day book chart's taps: a point goes to the adapter's listener with its line (0 expenses,
 * 1 incomes), a tap beside the lines tells it that nothing is picked.
 */
public final class ChartSelectionListener implements OnChartValueSelectedListener {
    public final TxnAnalyticAdapter adapter;

    public ChartSelectionListener(TxnAnalyticAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (adapter.entryPointListener != null) {
            adapter.entryPointListener.onSelected(e, h.getDataSetIndex());
        }
    }

    @Override
    public void onNothingSelected() {
        if (adapter.entryPointListener != null) {
            adapter.entryPointListener.onNotSelected();
        }
    }
}
