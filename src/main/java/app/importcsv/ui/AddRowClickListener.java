/*
 * When clicked, inserts a captured row into the CSV edit screen's adapter list at a captured
 * position and notifies the adapter of that single insertion.
 */
package app.importcsv.ui;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

import java.util.ArrayList;

import app.model.json.TransactionRow;

public final class AddRowClickListener implements View.OnClickListener {
    public final CSVEditActivity activity;
    public final TransactionRow item;
    public final int position;

    public AddRowClickListener(CSVEditActivity cSVEditActivity, TransactionRow transactionRow, int i) {
        this.activity = cSVEditActivity;
        this.item = transactionRow;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TransactionAdapter adapter = this.activity.adapter;
        ArrayList<TransactionRow> items = adapter.items;
        int position = this.position;
        // position must lie in 0..size or ArrayList.add throws IndexOutOfBoundsException; if the
        // list has changed since capture, the row still goes at the old index.
        items.add(position, this.item);
        // A single-item notification lets RecyclerView animate the new row and shift the ones
        // after it.
        adapter.notifyItemInserted(position);
    }
}
