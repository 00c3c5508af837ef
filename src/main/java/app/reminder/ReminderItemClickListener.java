/*
 * Routes taps on reminder rows by which child view was hit. The two swipe-hint buttons record that
 * the user learned swiping, then trigger the swipe helper's primary or secondary action. The
 * confirm button opens a dialog asking to recreate the transaction, whose OK button hands the
 * tapped RequestData to ReminderConfirmListener.
 */
package app.reminder;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.RequestData;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class ReminderItemClickListener implements ItemClickListener {
    public final ReminderListFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public ReminderItemClickListener(ReminderListFragment fragment, SwipeTouchHelper touchHelper) {
        this.fragment = fragment;
        this.swipeHelper = touchHelper;
    }

    @Override
    public final void onItemClick(int id, View view) {
        int viewId = view.getId();
        SwipeTouchHelper swipeHelper = this.swipeHelper;
        ReminderListFragment fragment = this.fragment;

        // Both hint buttons set the same learned-swipe preference and differ only in which helper
        // action they run.
        if (viewId == R.id.ibSwipeToLeftFirstTime) {
            fragment.prefs.setLearnedSwipeAccount();
            swipeHelper.onPrimaryAction();
        } else if (view.getId() == R.id.ibSwipeToLeftSecondTime) {
            fragment.prefs.setLearnedSwipeAccount();
            swipeHelper.onSecondaryAction();
        } else if (view.getId() == R.id.ibConfirm) {
            // id is the adapter position of the tapped row and indexes the adapter's current items
            // list.
            RequestData tempReminder = fragment.adapter.items.get(id);
            AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getContext());
            String message = fragment.getString(R.string.confirm_recreate_transaction);
            // [xxitmxx] in the localized prompt is replaced with the reminder's text.
            message = message.replace("[xxitmxx]", tempReminder.getText());
            dialog.setMessage(message);
            dialog.setPositiveButton(fragment.getString(R.string.OK), new ReminderConfirmListener(this, tempReminder, id));
            dialog.setNegativeButton(fragment.getString(R.string.cancel), new CancelDialogListener());
            dialog.create().show();
        }
    }
}
