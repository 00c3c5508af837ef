/*
 * Turns each entry of a bar series into a rectangle and packs its edges into the flat array
 * values, four floats per bar in left, top, right, bottom order. fillBuffer writes through the
 * shared cursor index and sets it back to 0 at the end, so each call fills from the start of the
 * array.
 */
package app.chart3;

import chartdata.BarEntry;
import datasets.BarSeries;

public class FloatBarBuffer {
    public int index = 0;
    /**
     * Needs four slots for each non-null entry; with fewer, a write throws
     * ArrayIndexOutOfBoundsException.
     */
    public final float[] values;
    public float width;
    public boolean flipBar;

    public FloatBarBuffer(int foo, boolean variable) {
        this.values = new float[foo];
        flipBar = false;
        width = 1;
    }

    public void fillBuffer(BarSeries barData) {
        float phaseY = 1;

        float dataCount = barData.entryCount() * phaseY;

        // The bar reaches half the width to each side of x: with width 1 and x = 3, left is 2.5
        // and right is 3.5.
        float barWidth = width / 2f;
        for (int j = 0; j < dataCount; j++) {

            BarEntry e = barData.entryAt(j);

            // A skipped entry writes nothing, so later bars move to earlier slots and the last
            // slots keep their old contents.
            if (e == null)
                continue;

            float x = e.x;
            float y = e.y;

            float left = x - barWidth;
            float right = x + barWidth;
            float bottom = 0;
            float top = 0;

            // Zero is the baseline. With flipBar false, y = -2 gives top 0 and bottom -2; with
            // flipBar true, the same y gives top -2 and bottom 0.
            if (flipBar){
                if (y >= 0)
                    bottom = y;
                if (y <= 0)
                    top = y;
            } else {
                if (y >= 0)
                    top = y;
                if (y <= 0)
                    bottom = y;
            }

            float phaseBottom = phaseY;
            float phaseTop = phaseY;

            if (top > 0) {
                top *= phaseTop;
                bottom *= phaseBottom;
            } else {
                bottom *= phaseBottom;
                top *= phaseTop;
            }

            // Four values per bar: left, top, right, bottom.
            this.values[this.index++] = left;
            this.values[this.index++] = top;
            this.values[this.index++] = right;
            this.values[this.index++] = bottom;
        }

        this.index = 0;
    }
}
