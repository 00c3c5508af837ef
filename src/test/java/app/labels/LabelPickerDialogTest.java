/*
 * Robolectric tests for LabelPickerDialog, which lists stored labels and reports the choice
 * through OnLabelChosenListener. Labels are seeded through ItemDao, and open shows the dialog with
 * the remove_label flag and a listener that writes each callback into events: a label's title,
 * none for a null label, create for onCreate. The tests check the sort order, which of the add,
 * remove and premium buttons show, that tapping a row hands over its label and dismisses, and that
 * the dialog survives recreation.
 */
package app.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.backup2.ExpenseRecord;
import app.db.ItemDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LabelPickerDialogTest {

    private FragmentActivity host;
    /**
     * Shared by every dialog opened in one test, so its order shows the order of the callbacks.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    private void label(String title) {
        ExpenseRecord label = new ExpenseRecord();
        label.title = title;
        new ItemDao(host).insertExpense(label);
    }

    private LabelPickerDialog open(boolean removeLabel) {
        Bundle args = new Bundle();
        // With true the remove button shows and add is hidden; with false add shows and remove is
        // gone.
        args.putBoolean("remove_label", removeLabel);
        LabelPickerDialog dialog = LabelPickerDialog.newInstance(host, args);
        dialog.listener = new LabelPickerDialog.OnLabelChosenListener() {
            @Override
            public void onLabelSelected(ExpenseRecord r) {
                events.add(r == null ? "none" : r.title);
            }

            @Override
            public void onCreate() {
                events.add("create");
            }
        };
        dialog.show(host.getSupportFragmentManager(), "LabelPickerDialog");
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void tappingALabelHandsItToTheForm() {
        label("Travel");
        label("bills");
        LabelPickerDialog dialog = open(false);
        // bills comes before Travel although it was inserted later and b has a higher character
        // code than T, so the list follows neither insertion nor raw character order.
        assertEquals("bills", ((ExpenseRecord) dialog.adapter.items.get(0)).title);
        assertEquals(View.VISIBLE, dialog.addButton.getVisibility());
        assertEquals(View.GONE, dialog.removeButton.getVisibility());

        // The list has no children until it is measured and laid out; 400 by 600 pixels is room
        // for both rows.
        dialog.labelList.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        dialog.labelList.layout(0, 0, 400, 600);
        // Child 1 is Travel, given the order checked above, so the tap must report Travel.
        View row = dialog.labelList.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        dialog.labelList.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        dialog.labelList.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, y, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("Travel"), events);
        // A null dialog shows the picker dismissed itself after the choice.
        assertNull(dialog.getDialog());
    }

    @Test
    public void removeClearsTheLabelAndAddAsksForTheForm() {
        label("Travel");
        LabelPickerDialog dialog = open(true);
        assertEquals(View.GONE, dialog.addButton.getVisibility());
        // Remove reports a null label, which the listener records as none.
        dialog.removeButton.performClick();
        assertEquals(List.of("none"), events);

        // A second picker on the same host; events keeps the earlier none, so the create comes
        // after it.
        open(false).addButton.performClick();
        assertEquals(List.of("none", "create"), events);
    }

    @Test
    public void withoutPremiumTenLabelsOfferPremiumInsteadOfAdding() {
        // Ten stored labels is the limit here: the premium button takes the add button's place,
        // and opening alone fires no callback.
        for (int i = 0; i < 10; i++) {
            label("Label " + i);
        }
        LabelPickerDialog dialog = open(false);
        assertEquals(View.VISIBLE, dialog.premiumButton.getVisibility());
        assertEquals(View.GONE, dialog.addButton.getVisibility());
        assertFalse(dialog.removeButton.getVisibility() == View.VISIBLE);
        assertTrue(events.isEmpty());
    }

    @Test
    public void staysOpenWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = screen.get();
        open(false);
        screen.recreate();
        LabelPickerDialog again = (LabelPickerDialog) screen.get().getSupportFragmentManager().findFragmentByTag("LabelPickerDialog");
        assertTrue(again.getDialog().isShowing());
        again.addButton.performClick();
        ShadowLooper.idleMainLooper();
        // The restored instance never got a listener from open, so only the dismissal is checked.
        assertNull(again.getDialog());
    }
}
