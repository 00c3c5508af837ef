/*
 * Shows ExpenseRecord items in a RecyclerView using one row layout. Each holder finds its title
 * and icon views once, when it is created. Binding sets the title text and tints the icon, using
 * the record's expenseId as the colour value.
 */
package app.listadapters;

import app.ui.ViewInflater;

import app.backup2.ExpenseRecord;

import android.app.backup.BackupManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

// Lists entries as a title next to an icon tinted with the entry's color.
public final class TransactionAdapter extends RecyclerView.Adapter {

    public ArrayList<ExpenseRecord> items;

    public TransactionAdapter(Context context, ArrayList<ExpenseRecord> arrayList) {
        this.items = arrayList;

        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();

        new BackupManager(context);

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row shares view type 0, so all holders are interchangeable and come from one
        // layout.
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SimpleViewHolder sVH = (SimpleViewHolder) viewHolder;
        ExpenseRecord expenseRecord = (ExpenseRecord) this.items.get(position);
        sVH.title.setText(expenseRecord.title);

        ImageView imageView = sVH.icon;
        // setColorFilter(int) reads its argument as an ARGB colour, so expenseId is used as a
        // colour here, not as an index.
        imageView.setColorFilter(expenseRecord.expenseId);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView adds rows
        // itself.
        View itemView = ViewInflater.inflate(viewGroup, 2131558693, viewGroup, false);
        return new SimpleViewHolder(itemView);
    }

    public static final class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView icon;

        public SimpleViewHolder(View view) {
            super(view);

            // Both views are looked up once and kept in final fields, so binding does not repeat
            // findViewById for each row.
            title = view.findViewById(2131363054);
            icon = view.findViewById(2131362770);
        }
    }
}
