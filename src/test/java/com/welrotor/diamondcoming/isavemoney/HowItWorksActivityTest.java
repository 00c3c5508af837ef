/*
 * Drives the how-it-works screen through its view pager. It counts the pages, moves to the second
 * page and reads that page's body for the current month and year, then tests back navigation and
 * the exit button. The month name comes from the app's months array, indexed by Calendar's
 * zero-based month, so the expected text follows the device clock rather than a fixed date.
 */
package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How it works: six pages, the budget page names this month; back steps a page, exit leaves. */
@RunWith(RobolectricTestRunner.class)
public class HowItWorksActivityTest {

    @Test
    public void pagesExplainTheBudgetOfThisMonth() {
        HowItWorksActivity activity = Robolectric.setupActivity(HowItWorksActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());

        // Jumping without animation and then idling the main looper lets the pager create and bind
        // the page before its body view is read.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView body = pager.getChildAt(1).findViewById(R.id.body);
        Calendar now = Calendar.getInstance();
        String month = activity.getResources().getStringArray(R.array.months_array)[now.get(Calendar.MONTH)];
        assertTrue(body.getText().toString().contains(month + " " + now.get(Calendar.YEAR)));
        // The date placeholder must have been replaced, not left in the shown text.
        assertFalse(body.getText().toString().contains("[start_date]"));

        activity.onBackPressed();
        // Back on the second page steps to the first page; it does not leave the screen.
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
