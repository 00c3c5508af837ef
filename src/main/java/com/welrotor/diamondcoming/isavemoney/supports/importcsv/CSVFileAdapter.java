/*
 * Lists parsed CSV transaction rows before import and flags rows whose date falls outside a chosen
 * window. Each row's type selects its layout: 0 and 1 are transaction rows, with 1 also showing a
 * category. Any other type, such as the one added by setGuideDisplay, is a guide row with nothing
 * bound. Callers set the window with setDates before binding or counting; until then both bounds
 * are 0. The entries list is shared with the caller and is edited in place by update, remove and
 * setGuideDisplay, each notifying only the affected position.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.model.json.TransactionRow;
import app.settings.AppPreferences;
import app.ui.ViewInflater;
import app.util.AppUtils;
import app.util.CurrencyUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CSVFileAdapter extends RecyclerView.Adapter<CSVFileAdapter.ViewHolder> {

    public ArrayList<TransactionRow> entries;
    public Context context;
    /**
     * These are the inclusive bounds of the accepted date window, in the same units as
     * TransactionRow.transactionDate. Both start at 0, so only a date of exactly 0 passes before
     * setDates runs.
     */
    public long fromDate = 0;
    public long toDate = 0;

    public CSVFileAdapter(ArrayList<TransactionRow> entries, Context context) {
        this.context = context;
        this.entries = entries;
        SharedPreferences sharedPref = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        BackupManager backupManager = new BackupManager(context);
    }

    public int rowsCount() {
        return entries.size();
    }

    /**
     * Counts the rows inside the inclusive window; for example, with a window of 100 to 200, dates
     * 100, 150 and 201 give a count of 2.
     */
    public int countValid() {
        int count = 0;
        for (TransactionRow entry : entries) {
            if (fromDate <= entry.transactionDate && entry.transactionDate <= toDate) {
                count = count + 1;
            }
        }
        return count;
    }

    public void setDates(long fromDate, long toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * Applies the same inclusive check as countValid and onBindViewHolder, but to a single date.
     */
    public boolean isValid(long date) {
        return (fromDate <= date && date <= toDate);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).type;
    }

    public ArrayList<TransactionRow> getTransactions() {
        return entries;
    }

    public TransactionRow get(int position) {
        return entries.get(position);
    }

    public void update(TransactionRow entry, int index) {
        entries.set(index, entry);
        notifyItemChanged(index);
    }

    public void remove(int index) {
        entries.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Passing true inserts a type-2 guide row at position 0. Passing false removes position 0
     * whatever it holds, so false must only follow a true call, or a real row is dropped.
     */
    public void setGuideDisplay(boolean status) {
        if (status) {
            TransactionRow entry = new TransactionRow();
            entry.type = 2;
            entries.add(0, entry);
            notifyItemInserted(0);
        } else {
            entries.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * Adopts the new list itself rather than copying it, then redraws every row.
     */
    public void reset(ArrayList<TransactionRow> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // These preferences are read only for the date_format setting; the currency comes from
        // AppPreferences instead.
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currentLang = new AppPreferences(context).getCurrency();
        String expectedList = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,";
        // Whole-entry match: any currency code listed here is shown with en_IN
        // formatting.
        if (expectedList.toLowerCase().contains("," + currentLang.toLowerCase() + ",")) {
            currentLang = "en_IN";
        }
        Locale locale = CurrencyUtils.toLocale(currentLang);
        TransactionRow transaction = entries.get(position);
        // Types 0 and 1 get the title, date, amount and window check; a guide row gets none of
        // this.
        if (transaction.type == 1 || transaction.type == 0) {
            holder.titleView.setText(transaction.title);
            // The date_format preference falls back to the default_date_format resource when it is
            // unset.
            Log.v("TransactionDate", transaction.transactionDate + " Format :" + sharedPreferences.getString("date_format", context.getResources().getString(R.string.default_date_format)));
            holder.dateView.setText(
                    AppUtils.formatDate(
                            transaction.transactionDate,
                            sharedPreferences.getString("date_format", context.getResources().getString(R.string.default_date_format))));
            holder.amountView.setText(AppUtils.formatAmount(transaction.amount, locale));
            // Rows outside the inclusive window show the import_csv_error_date message. Rows
            // inside hide the line, so a recycled holder does not keep an old error.
            if (fromDate <= transaction.transactionDate && transaction.transactionDate <= toDate) {
                holder.errorView.setVisibility(View.GONE);
            } else {
                holder.errorView.setVisibility(View.VISIBLE);
                holder.errorView.setText(context.getString(R.string.import_csv_error_date));
            }
        }
        if (transaction.type == 1) {
            // Only type 1 shows a category, and a null or empty one displays the uncategorized
            // label instead.
            if (transaction.category == null || transaction.category.length() <= 0) {
                holder.categoryView.setText(context.getString(R.string.uncategorized));
            } else {
                holder.categoryView.setText(transaction.category);
            }
        }
    }

    @Override
    public CSVFileAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        // Type 0 gets the income layout and type 1 the regular row; every other value falls
        // through to the guide layout.
        if (viewType == 0) {
            v = ViewInflater.inflateView(viewGroup, R.layout.csv_entry_row_income, viewGroup, false);
        } else if (viewType == 1) {
            v = ViewInflater.inflateView(viewGroup, R.layout.csv_entry_row, viewGroup, false);
        } else {
            v = ViewInflater.inflateView(viewGroup, R.layout.csv_entry_row_guide, viewGroup, false);
        }
        ViewHolder viewHolder = new ViewHolder(v, viewType);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateView;
        public TextView amountView;
        public TextView categoryView;
        public TextView errorView;


        /**
         * All five lookups run for every layout, and ids a layout lacks leave that field null, so
         * binding must not touch those views for that type.
         */
        public ViewHolder(View v, int viewType) {
            super(v);
            titleView = v.findViewById(R.id.title);
            dateView = v.findViewById(R.id.date);
            amountView = v.findViewById(R.id.amount);
            categoryView = v.findViewById(R.id.category);
            errorView = v.findViewById(R.id.error_line);
            if (viewType == 2) {
                LinearLayout instructionDeleteView = v.findViewById(R.id.instruction_delete);
                Button instructionDeleteCloseButton = v.findViewById(R.id.instruction_delete_close);
            }
        }
    }
}
