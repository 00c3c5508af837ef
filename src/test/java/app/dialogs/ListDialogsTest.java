/*
 * Shows two list dialogs in Robolectric and checks what each reports to its listener in a Bundle.
 * show adds the fragment and runs pending transactions, so getDialog returns the built
 * AlertDialog. clickRow clicks a row and idles the main looper, so posted callbacks have run
 * before the assertions. SortedListDialog is checked for its name order and for what its create
 * button and a row click report. ActionListDialog is checked for reporting its action argument and
 * the clicked position.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.backup2.NamedId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListDialogsTest {

    private FragmentActivity activity;
    /**
     * The last Bundle a listener received. Each test's listener lambda writes it.
     */
    private Bundle picked;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    private AlertDialog show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "list");
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) dialog.getDialog();
    }

    private void clickRow(AlertDialog dialog, int position) {
        // The row is clicked with no view and with the position also passed as the row id.
        dialog.getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sortedListReportsTheChosenItemInNameOrder() {
        Bundle args = new Bundle();
        args.putParcelableArrayList("listItems", new ArrayList<>(Arrays.asList(
                new NamedId("Rent", 5), new NamedId("food", -1), new NamedId("Bills", 9))));
        args.putInt("createButton", android.R.string.ok);
        SortedListDialog create = SortedListDialog.newInstance(args);
        create.listener = bundle -> picked = bundle;
        // The positive button is the create button. It reports Rent, which is position 0 in the
        // order the items were given, not in sorted order.
        show(create).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the create button's position 0 counts in the order given", "Rent", picked.getString("value"));
        SortedListDialog list = SortedListDialog.newInstance(args);
        list.listener = bundle -> picked = bundle;
        AlertDialog dialog = show(list);
        // Sorted, the rows read Bills, food, Rent. A case-sensitive sort would put food last, so
        // the comparison ignores case.
        assertEquals("Bills", ((NamedId) dialog.getListView().getAdapter().getItem(0)).name);

        clickRow(dialog, 1);
        assertEquals("food", picked.getString("value"));
        // The key comes back as 1, equal to the clicked row, not the -1 that food was built with.
        assertEquals(1L, picked.getLong("key"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionListReportsItsActionAndThePosition() {
        Bundle args = new Bundle();
        args.putStringArrayList("items", new ArrayList<>(Arrays.asList("Edit", "Delete")));
        args.putInt("action", 3);
        ActionListDialog list = new ActionListDialog();
        list.setArguments(args);
        list.listener = bundle -> picked = bundle;
        AlertDialog dialog = show(list);

        clickRow(dialog, 1);
        assertEquals(3, picked.getInt("action"));
        assertEquals(1, picked.getInt("position"));
        // isAdded is false after the click, so the click removed the dialog fragment.
        assertFalse(list.isAdded());
    }
}
