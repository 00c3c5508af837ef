package com.welrotor.diamondcoming.isavemoney.supports.importcsv;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Taps on the rows to import, on a row swiped open: its delete button drops the row (with undo),
 * its cancel button closes it. These are the swipe buttons of app.core.MultiActionHandler's
 * onItemClick, which also opens a tapped row's edit dialog (TransactionEditDialog, EditEntryDialog)
 * and comes in with those dialogs.
 */
public final class CsvRowTapListener implements ItemClickListener {
    public final CSVEditActivity activity;
    public final SwipeTouchHelper<?> swipe;

    public CsvRowTapListener(CSVEditActivity activity, SwipeTouchHelper<?> swipe) {
        this.activity = activity;
        this.swipe = swipe;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (view.getId() == R.id.swipe_right) {
            swipe.onPrimaryAction();
        } else if (view.getId() == R.id.swipe_left) {
            swipe.onSecondaryAction();
        }
    }
}
