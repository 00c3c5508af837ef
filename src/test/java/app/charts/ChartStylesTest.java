/*
 * Checks the chart styling helpers against real drawing: native graphics mode makes the canvas
 * paint actual pixels, so a bar chart can be drawn into a bitmap and its colours read back. The
 * tests cover the bar style's axis labels and rounded bars, the list-based axis formatter, the pie
 * style under night mode, and the line data set built by createPieDataSet.
 */
package app.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import app.chart2.PieDataSetFactoryKt;
import app.chart4.ListAxisFormatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartStylesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void barChartStyleLabelsBarsFromTheListAndDrawsThemRounded() {
        // The chart takes its border attribute, 6 px, from an attribute set built in code.
        RoundedBarChart chart = new RoundedBarChart(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.border, "6px").build());
        BarDataSet set = new BarDataSet(new ArrayList<>(List.of(new BarEntry(0f, 10f, null), new BarEntry(1f, 20f, null))), "Spent");
        set.setColor(Color.RED);
        chart.setData(new BarData(List.of(set)));
        // The styling gets the label list after the data is set; the x axis then labels position 1
        // as Tue.
        BarChartStyleKt.styleBarChart(chart, new ArrayList<>(List.of("Mon", "Tue")), context);

        XAxis xAxis = chart.getXAxis();
        assertEquals("Tue", xAxis.getValueFormatter().getAxisLabel(1f, xAxis));

        // Exact measure specs and a layout of the same size fix the chart at 400 by 300, matching
        // the bitmap it draws into.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // Content area 10..390 x 10..290; the left axis starts at 0 and the 20 bar reaches the top.
        // The renderer lifts each bar by 5 px, so its foot leaves a gap above the x axis.
        assertEquals(Color.RED, bitmap.getPixel(300, 150));
        // 282 is still inside the bar, while 288 falls into the gap the lift leaves above the
        // axis.
        assertEquals(Color.RED, bitmap.getPixel(300, 282));
        assertNotEquals(Color.RED, bitmap.getPixel(300, 288));
        // Rounded corners leave the bar's top-left corner pixel empty.
        assertNotEquals(Color.RED, bitmap.getPixel(216, 5));
    }

    @Test
    public void listAxisFormatterLabelsOnlyPositionsInsideTheList() {
        ListAxisFormatter formatter = new ListAxisFormatter();
        formatter.setLabels(new ArrayList<>(List.of("Jan", "Feb", "Mar")));
        XAxis axis = new XAxis();
        // Positions become indices by truncating toward zero: 1.7 gives 1, Feb, and -0.5 gives 0,
        // Jan.
        assertEquals("Feb", formatter.getAxisLabel(1.7f, axis));
        assertEquals("Jan", formatter.getAxisLabel(-0.5f, axis));
        // Indices outside the list give an empty label: 3 is past Mar, and -1 is before Jan.
        assertEquals("", formatter.getAxisLabel(3f, axis));
        assertEquals("", formatter.getAxisLabel(-1f, axis));
    }

    @Test
    public void pieChartStyleFollowsTheNightModePreference() {
        // Night mode is switched on in the app's preferences before styling, and the style takes
        // its colours from this setting.
        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_night_mode_on", true).commit();
        PieChart chart = new PieChart(context);
        PieChartStyleKt.stylePieChart(chart, context);
        assertEquals(Color.parseColor("#2f2e55"), chart.getHoleColor());
        assertEquals(Color.parseColor("#adadad"), chart.getCenterTextColor());
        assertEquals(Color.parseColor("#adadad"), chart.getLegend().getTextColor());
        // The legend is turned off, and the empty-chart text comes from the app's string resource.
        assertFalse(chart.getLegend().isEnabled());
        assertEquals(context.getString(R.string.empty_list_main), chart.getNoDataText());
    }

    @Test
    public void lineDataSetFactoryColoursTheSeriesByItsIndex() {
        ArrayList<Entry> points = new ArrayList<>(List.of(new Entry(0f, 5f, null), new Entry(1f, 8f, null)));
        int[] colors = {Color.RED, Color.BLUE};
        LineDataSet set = PieDataSetFactoryKt.createPieDataSet(1, "Spent", points, colors);
        // Index 1 selects the second colour, blue, for both the line and the fill.
        assertEquals(Color.BLUE, set.getColor());
        assertEquals(Color.BLUE, set.getFillColor());
        assertEquals(LineDataSet.Mode.CUBIC_BEZIER, set.getMode());
        assertFalse(set.isDrawValues());
        // Index 2 is past the two colours and throws instead of wrapping around.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> PieDataSetFactoryKt.createPieDataSet(2, "Spent", points, colors));
    }
}
