/*
 * Tests DateRangePicker under Robolectric. The first test opens it with a start of 0 and an end
 * date, then picks a new start through the date dialog that the start field opens. After OK it
 * checks that the listener got the picked start, the unchanged end and a false save choice, and
 * that the picker was dismissed. The second test shows the picker, recreates the activity, and
 * checks that no fragment under the picker's tag comes back.
 */
package com.pelrivel.ismbasescreens.dialogboxes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateRangePickerTest {

    @Test
    public void okReturnsThePickedRange() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Calendar end = Calendar.getInstance();
        // Only the date fields are set, so the time of day stays at the current time; the end is
        // later compared by its exact milliseconds, which the picker must pass through unchanged.
        end.set(2026, Calendar.APRIL, 30);
        Bundle args = new Bundle();
        args.putLong("startDate", 0L);
        args.putLong("endDate", end.getTimeInMillis());
        DateRangePicker picker = DateRangePicker.newInstance(args, activity);
        List<Object> result = new ArrayList<>();
        picker.setListener(new DateRangePicker.DateRangeListener() {
            @Override
            public void onRangeConfirmed(Calendar startDate, Calendar endDate, boolean saveChoice) {
                // Calendar months count from 0, so March 10 is recorded as "2026-2-10".
                result.add(startDate.get(Calendar.YEAR) + "-" + startDate.get(Calendar.MONTH) + "-" + startDate.get(Calendar.DAY_OF_MONTH));
                result.add(endDate.getTimeInMillis());
                result.add(saveChoice);
            }

            @Override
            public void onSaveChoice(boolean choice) {
                // Records "cancel"; its absence from the final list shows that OK did not call
                // onSaveChoice.
                result.add("cancel");
            }
        });
        picker.show(activity.getSupportFragmentManager(), "range");
        activity.getSupportFragmentManager().executePendingTransactions();

        // Tapping the start field opens a DatePickerDialog, which is read back as the latest
        // dialog shown.
        picker.requireView().findViewById(R.id.startDate).performClick();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dateDialog.updateDate(2026, Calendar.MARCH, 10);
        // The dialog's positive button commits the picked date; idling the looper lets that finish
        // before OK is pressed.
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        picker.requireView().findViewById(R.id.tvOkay).performClick();
        ShadowLooper.idleMainLooper();

        // The list holds exactly the start text, the end millis and the save choice, so the
        // callback ran once and nothing else was recorded.
        assertEquals(List.of("2026-2-10", end.getTimeInMillis(), false), result);
        assertFalse(picker.isAdded());
    }

    @Test
    public void thePickerClosesWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DateRangePicker.newInstance(new Bundle(), screen.get()).show(screen.get().getSupportFragmentManager(), "range");
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // recreate destroys and rebuilds the activity with its saved state, so finding nothing
        // under the tag shows the picker is not brought back with the new activity.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("range"));
    }
}
