/*
 * Builds a BalanceProgressView from a Robolectric attribute set and checks that each declared
 * attribute lands in its field, while the undeclared arc start colour stays black. The plain
 * Application in @Config lets the view be created without the app's own application class.
 */
package com.pelrivel.utilscommun.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;

import com.pelrivel.utilscommun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedViewsTest {

    @Test
    public void balanceViewReadsItsLayoutAttributes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bpvTrackColor, "#FF0000")
                .addAttribute(R.attr.bpvOverLimitStartColor, "#00FF00")
                .addAttribute(R.attr.bpvTopLabel, "Spent")
                .addAttribute(R.attr.bpvStrokeWidth, "6px")
                .build();
        BalanceProgressView view = new BalanceProgressView(activity, attrs);

        assertEquals(Color.RED, view.trackColor);
        assertEquals(Color.GREEN, view.overLimitStartColor);
        assertEquals(Color.BLACK, view.arcStartColor);
        assertEquals("Spent", view.topLabel);
        // "6px" is read as a pixel dimension, so the stroke width is exactly 6 with no density
        // scaling.
        assertEquals(6f, view.strokeWidth, 0f);
    }
}
