/*
 * Lists the rows of an editable CSV import in a RecyclerView, using each row's type field as its
 * view type. Types 0 and 1 bind title, date and amount; any other type is inflated but not bound.
 * A row counts as in range when its transactionDate lies in [rangeStart, rangeEnd], both ends
 * included. countInRange tallies those rows, and binding shows a warning on any row outside the
 * range. Every bind reads the currency locale, date format and decimal setting from the iSaveMoney
 * preferences.
 */
package app.importcsv.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Locale;

import app.ui.ViewInflater;
import app.model.json.TransactionRow;
import app.ui.core.PreferenceReader;
import app.util.CurrencyUtils;
import app.format.AmountFormatter;
import app.format.DateFormatter;

public final class TransactionAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before any bind; it supplies preferences, resources and strings.
     */
    public Context context;
    /**
     * Shared with the swipe and add-row listeners, which change it directly and then notify this
     * adapter; it must be non-null before the list is shown.
     */
    public ArrayList<TransactionRow> items;
    /**
     * Both bounds are inclusive and use the same units as transactionDate.
     */
    public long rangeEnd;
    public long rangeStart;

    /**
     * Fields are filled by findViewById in onCreateViewHolder; each is null when the inflated
     * layout lacks that id.
     */
    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText;
        public TextView dateText;
        public TextView description;
        public TextView warningText;

        public TransactionViewHolder(View view) {
            super(view);
        }
    }

    /**
     * For example, a range of 100..200 with dates 100, 150 and 250 gives 2, since both ends count.
     */
    public final int countInRange() {
        int count = 0;
        for (TransactionRow transactionRow : this.items) {
            long start = this.rangeStart;
            long date = transactionRow.transactionDate;
            if (start <= date && date <= this.rangeEnd) {
                count++;
            }
        }
        return count;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        // These values select the layout in onCreateViewHolder.
        return this.items.get(position).type;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) viewHolder;
        Context context = this.context;
        // The date and decimal preferences below come from this same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String readLocale = PreferenceReader.readLocale(sharedPreferences, context, "currency");
        // All Indian locales are formatted as en_IN.
        if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase().contains("," + readLocale.toLowerCase() + ",")) {
            // The test matches a whole entry, case-insensitive, so "HI_IN" also maps to en_IN.
            readLocale = "en_IN";
        }
        Locale locale = CurrencyUtils.toLocale(readLocale);
        TransactionRow transactionRow = this.items.get(position);
        int type = transactionRow.type;
        // Other types are left unbound, so their views show whatever the layout or a recycled
        // holder held.
        if (type == 1 || type == 0) {
            transactionViewHolder.description.setText(transactionRow.title);
            // Logs every bind at verbose level, using the same date_format lookup and
            // default_date_format fallback as the next line.
            Log.v("TransactionDate", transactionRow.transactionDate + " Format :" + sharedPreferences.getString("date_format", context.getResources().getString(R.string.default_date_format)));
            String formatDateInMillis = DateFormatter.formatDate(transactionRow.transactionDate, sharedPreferences.getString("date_format", context.getResources().getString(R.string.default_date_format)));
            transactionViewHolder.dateText.setText(formatDateInMillis);
            // pref_display_decimal defaults to true, so decimals are shown unless turned off.
            String formattedAmount = AmountFormatter.format(transactionRow.amount, locale, sharedPreferences.getBoolean("pref_display_decimal", true));
            transactionViewHolder.amountText.setText(formattedAmount);
            long start = this.rangeStart;
            long date = transactionRow.transactionDate;
            TextView textView = transactionViewHolder.warningText;
            // Same inclusive test as countInRange, so the rows warned here are exactly the ones it
            // leaves out of its count.
            if (start <= date && date <= this.rangeEnd) {
                // Both branches set visibility because
                // recycled holders keep the previous row's state.
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(context.getString(R.string.date_outside_range_warning));
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 0) {
            // Type 0 gets item_year_header, 1 gets item_month, and any other value gets
            // item_transaction.
            view = ViewInflater.inflateView(viewGroup, R.layout.item_year_header, viewGroup, false);
        } else {
            view = viewType == 1 ? ViewInflater.inflateView(viewGroup, R.layout.item_month, viewGroup, false) : ViewInflater.inflateView(viewGroup, R.layout.item_transaction, viewGroup, false);
        }
        TransactionViewHolder transactionViewHolder = new TransactionViewHolder(view);
        // The same four lookups run for every layout, whichever ids it contains.
        transactionViewHolder.description = view.findViewById(R.id.tvDescription);
        transactionViewHolder.dateText = view.findViewById(R.id.date_text);
        transactionViewHolder.amountText = view.findViewById(R.id.amount_text);
        transactionViewHolder.warningText = view.findViewById(R.id.warning_text);
        ImageButton editButton = view.findViewById(R.id.btn_edit);
        ImageButton deleteButton = view.findViewById(R.id.btn_delete);
        if (viewType == 2) {
            LinearLayout editMenu = view.findViewById(R.id.ll_edit_menu);
            Button applyButton = view.findViewById(R.id.btn_apply);
        }
        return transactionViewHolder;
    }
}
