/*
 * Checks the date and time picker fragments. The date picker takes its current, minimum and
 * maximum dates from its arguments, sets up a DatePickerDialog with them, and hands the picked
 * date to its listener as a Calendar on the positive button. The time picker hands the hour and
 * minute to timeListener. It needs its host activity to implement ContextFragment.NoticeListener;
 * under a plain FragmentActivity it throws ClassCastException.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerDialogsTest {

    /** A host that takes the dialogs' notices, as ContextFragment asks. */
    public static class HostActivity extends FragmentActivity implements ContextFragment.NoticeListener {
        /**
         * Does nothing; the tests only need a host of the listener type.
         */
        @Override
        public void onDialogAction(Bundle bundle) {
        }
    }

    /**
     * Noon on the given day in the default zone. Milliseconds are cleared separately because
     * getInstance starts from the current time and set leaves them alone, and getMinDate is
     * compared for equality.
     */
    private static long millis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, 12, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void datePickerReturnsThePickedDateWithinItsRange() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("current_date", millis(2024, Calendar.FEBRUARY, 10));
        args.putLong("min_date", millis(2024, Calendar.JANUARY, 1));
        args.putLong("max_date", millis(2024, Calendar.DECEMBER, 31));
        DatePickerFragment picker = DatePickerFragment.newInstance(args);
        Calendar[] picked = new Calendar[1];
        picker.listener = calendar -> picked[0] = calendar;
        picker.show(activity.getSupportFragmentManager(), "date");
        activity.getSupportFragmentManager().executePendingTransactions();

        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        assertEquals(10, dialog.getDatePicker().getDayOfMonth());
        assertEquals(millis(2024, Calendar.JANUARY, 1), dialog.getDatePicker().getMinDate());
        // The 29th of February is valid in 2024, a leap year, and lies between the minimum and
        // maximum set above.
        dialog.getDatePicker().updateDate(2024, Calendar.FEBRUARY, 29);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's callback reach the listener before the assertions.
        ShadowLooper.idleMainLooper();

        assertNotNull(picked[0]);
        assertEquals(2024, picked[0].get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, picked[0].get(Calendar.MONTH));
        assertEquals(29, picked[0].get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void timePickerReturnsThePickedTime() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        TimePickerFragment picker = new TimePickerFragment();
        int[] picked = new int[2];
        // The listener writes into an array because a lambda cannot assign a local variable.
        picker.timeListener = (hour, minute) -> { picked[0] = hour; picked[1] = minute; };
        picker.show(activity.getSupportFragmentManager(), "time");
        activity.getSupportFragmentManager().executePendingTransactions();

        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(18, 45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(18, picked[0]);
        assertEquals(45, picked[1]);
    }

    /**
     * The test passes only if showing the picker throws ClassCastException.
     */
    @Test(expected = ClassCastException.class)
    public void timePickerNeedsAHostThatTakesNotices() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        new TimePickerFragment().show(activity.getSupportFragmentManager(), "time");
        // The exception comes from this call, when the transaction runs under a host that does not
        // implement NoticeListener.
        activity.getSupportFragmentManager().executePendingTransactions();
    }
}
