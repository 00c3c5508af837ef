package com.welrotor.diamondcoming.isavemoney.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The introduction, opened from the about page: six pages paged with the forward button, which reads "done" on the last one and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void pagesToTheEnd() {
        // opened as the program opens it: the about page's text, from the main screen's drawer
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onItemSelected(19, null);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.about_txt).performClick();
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_button).getVisibility());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView next = activity.findViewById(R.id.next_button);
        for (int page = 1; page <= 5; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(activity.getString(R.string.IDS_ACTION_DONE), next.getText().toString());

        // Done ends the introduction on the main screen.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
