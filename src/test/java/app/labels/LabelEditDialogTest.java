/*
 * Robolectric tests for LabelEditDialog shown in a bare FragmentActivity, where a label is an
 * ExpenseRecord whose title is the name and whose expenseId holds the ARGB colour. Each test opens
 * the dialog through open, then types into nameInput, touches colour squares, presses saveButton
 * and reads the stored labels back through ItemDao.getActiveExpenses. The cases cover adding,
 * editing from pre-filled arguments, refusing a blank name and using the dialog again after the
 * activity is recreated.
 */
package app.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import app.backup2.ExpenseRecord;
import app.db.ItemDao;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.views.ColorSquareView;

import java.util.ArrayList;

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
public class LabelEditDialogTest {

    private FragmentActivity host;
    /**
     * The record last handed to the dialog's listener; it stays null until a save reaches the
     * listener.
     */
    private ExpenseRecord saved;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    private LabelEditDialog open(Bundle args) {
        LabelEditDialog dialog = LabelEditDialog.newInstance(host, args);
        dialog.listener = r -> saved = r;
        dialog.show(host.getSupportFragmentManager(), "label");
        // Runs the queued show transaction now, so the dialog's views exist by the time open
        // returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    /**
     * Sends only an ACTION_DOWN at (1, 1) straight to the square's onTouchEvent; the tests expect
     * that press alone to select the colour.
     */
    private static void touch(ColorSquareView square) {
        long now = SystemClock.uptimeMillis();
        square.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void addsALabelWithTheTouchedColour() {
        LabelEditDialog dialog = open(new Bundle());
        dialog.nameInput.setText("Holidays");
        ColorSquareView third = dialog.colors.get(2);
        // Touching square 0 and then square 2 checks that the last touch wins: the saved colour
        // must be the third square's.
        touch(dialog.colors.get(0));
        touch(third);
        dialog.saveButton.performClick();
        ShadowLooper.idleMainLooper();

        ArrayList<ExpenseRecord> labels = new ItemDao(host).getActiveExpenses();
        assertEquals(1, labels.size());
        assertEquals("Holidays", labels.get(0).title);
        assertEquals(third.getColor(), labels.get(0).expenseId);
        // Pins the palette: the square at index 2 must carry 0xFF8E24AA.
        assertEquals(0xFF8E24AA, labels.get(0).expenseId);
        assertNotNull(saved);
        assertEquals(labels.get(0).recordId, saved.recordId);
    }

    @Test
    public void editsALabel() {
        ItemDao dao = new ItemDao(host);
        ExpenseRecord label = new ExpenseRecord();
        label.title = "Food";
        label.expenseId = 0xFFE53935;
        int id = (int) dao.insertExpense(label);

        // The keys id, title and color open the dialog on an existing label; color 0xFFE53935 must
        // check the square at index 1.
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", "Food");
        args.putInt("color", 0xFFE53935);
        LabelEditDialog dialog = open(args);
        assertTrue(dialog.colors.get(1).getChecked());
        dialog.nameInput.setText("Groceries");
        // The database is read straight after the click, with no looper idling, so the update has
        // to be written synchronously.
        dialog.saveButton.performClick();

        ArrayList<ExpenseRecord> labels = dao.getActiveExpenses();
        assertEquals(1, labels.size());
        assertEquals("Groceries", labels.get(0).title);
        assertEquals(0xFFE53935, labels.get(0).expenseId);
    }

    @Test
    public void refusesABlankName() {
        LabelEditDialog dialog = open(new Bundle());
        dialog.nameInput.setText("   ");
        dialog.saveButton.performClick();

        assertTrue(new ItemDao(host).getActiveExpenses().isEmpty());
        assertEquals(host.getString(R.string.errorEmptyRepeatLabel), dialog.nameInput.getError().toString());
        Dialog shown = dialog.getDialog();
        assertTrue(shown != null && shown.isShowing());
    }

    @Test
    public void staysOpenWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = screen.get();
        open(new Bundle());
        // Destroys and rebuilds the activity; the fragment manager brings the dialog back under
        // the tag label as a new instance, whose views and save must still work.
        screen.recreate();
        LabelEditDialog again = (LabelEditDialog) screen.get().getSupportFragmentManager().findFragmentByTag("label");
        assertTrue(again.getDialog().isShowing());
        again.nameInput.setText("Rent");
        again.saveButton.performClick();
        assertEquals("Rent", new ItemDao(host).getActiveExpenses().get(0).title);
    }
}
