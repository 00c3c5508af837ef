/*
 * Builds a PieChart from three colored slices, one labelled with a single space. It hands the
 * chart's legend entries to LegendDisplayWidget. The widget must show one row for each slice with
 * a real label, and each row must carry that slice's label and color.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.pelrivel.utilscommun.views.CircleColorView;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegendDisplayWidgetTest {
    @Test
    public void showsOneRowForEachLabelledSliceOfThePie() {
        Context context = RuntimeEnvironment.getApplication();
        // The middle slice's label is a single space; the widget must leave it out.
        PieDataSet set = new PieDataSet(List.of(new PieEntry(30f, "Food", null), new PieEntry(20f, " ", null),
                new PieEntry(10f, "Rent", null)));
        set.setColors(Color.RED, Color.GREEN, Color.BLUE);
        PieData data = new PieData(1);
        // The data set is added to the list directly, so calcMinMax is called to recompute the
        // data's bounds.
        data.getDataSets().add(set);
        data.calcMinMax();
        PieChart chart = new PieChart(context);
        chart.setData(data);

        LegendDisplayWidget widget = new LegendDisplayWidget(context, Robolectric.buildAttributeSet().build());
        // The legend entries are the ones the chart built from its data when setData was called,
        // including the space-labelled slice.
        widget.setLegendList(Arrays.asList(chart.getLegend().getEntries()));

        // Three slices but two rows, because the space-labelled one is skipped.
        assertEquals(2, widget.getChildCount());
        View rent = widget.getChildAt(1);
        assertEquals("Rent", ((TextView) rent.findViewById(R.id.labelTextView)).getText().toString());
        // Row 1 is Rent, so the green slice was dropped and Rent keeps its own blue, not the color
        // at its row index.
        assertEquals(Color.BLUE, ((CircleColorView) rent.findViewById(R.id.colorView)).paint.getColor());
    }
}
