package com.welrotor.diamondcoming.isavemoney.supports.importcsv;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Taps on the rows to import: on a row swiped open, its delete button drops the row (with undo);
 * any other tap closes the open row.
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
        if (view.getId() == R.id.btn_delete) {
            swipe.onPrimaryAction();
        } else {
            swipe.onSecondaryAction();
        }
    }
}
