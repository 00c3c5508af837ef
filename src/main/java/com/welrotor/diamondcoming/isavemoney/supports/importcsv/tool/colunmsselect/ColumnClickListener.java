/*
 * Click handler attached to each row of the column list, holding the adapter and the row holder it
 * was created for.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect;

import android.view.View;

import model.ColumnItem;

public final class ColumnClickListener implements View.OnClickListener {

    public final ColumnsAdapter adapter;

    public final ColumnsAdapter.ColumnViewHolder viewHolder;

    public ColumnClickListener(ColumnsAdapter adapter, ColumnsAdapter.ColumnViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        if (null != adapter.listener) {
            ColumnItem item = viewHolder.item;
        }
    }
}
