/*
 * Shows a payee's or payer's transactions with their header, total and empty rows, choosing each
 * row's layout and text by its type field. getItemViewType returns the type, so type 2 rows get
 * tnx_list_row and all other rows the info row layout. Amounts are formatted in the locale of the
 * currency setting, with or without decimals as the setting says.
 */
package shared.core.lists.transaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Locale;

import app.format.AmountFormatter;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.ui.ViewInflater;
import app.util.CurrencyUtils;
import shared.core.data.model.Transaction;

/**
 * Written from its callers (PayeeTnxFragment, PayerTnxFragment): a payee's or payer's transactions
 * in the date range [startDate, endDate] (milliseconds), with the rows their fragments add: the
 * header (type 0 or 1), the cleared total (3), and the two empty rows (4, 6).
 */
public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.ViewHolder> {
    public ArrayList<Transaction> items;
    public final Context context;
    public final AppPreferences settings;
    /**
     * startDate and endDate are read only by header rows and are in milliseconds, unlike a row's
     * date; they are not set here, so a header shows whatever the caller last assigned.
     */
    public long startDate;
    public long endDate;

    public TransactionListAdapter(ArrayList<Transaction> items, Context context) {
        this.items = items;
        this.context = context;
        this.settings = new AppPreferences(context);
    }

    /**
     * Replaces the whole list and rebinds every row; the given list itself is kept.
     */
    public void setItems(ArrayList<Transaction> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public Transaction getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 2 ? R.layout.tnx_list_row : R.layout.tnx_list_info_row;
        return new ViewHolder(ViewInflater.inflate(parent, layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Transaction item = items.get(position);
        // The locale and the amount are worked out for every row, although the empty rows then
        // show no amount.
        Locale locale = CurrencyUtils.toLocale(settings.getCurrency());
        String amount = AmountFormatter.format(item.amount, locale, settings.isDisplayDecimal());
        switch (item.type) {
            case 0:
            case 1:
                holder.title.setText(item.description);
                holder.detail.setText(DateFormatter.format(startDate, settings.getDateFormat()) + " - " + DateFormatter.format(endDate, settings.getDateFormat()));
                holder.amount.setText(amount);
                break;
            case 2:
                holder.title.setText(item.description);
                // item.date is in seconds, so multiplying by 1000 gives milliseconds, as for the
                // range: 1700000000 becomes 1700000000000.
                holder.detail.setText(DateFormatter.format(item.date * 1000L, settings.getDateFormat()));
                holder.amount.setText(amount);
                // The box is ticked only for status 9.
                holder.status.setChecked(item.status == 9);
                break;
            case 3:
                holder.title.setText(context.getString(R.string.tnx_cleared_total));
                holder.detail.setText("");
                holder.amount.setText(amount);
                break;
            // Any other type lands here, 4, 6 or an unknown one: 6 shows the none-in-range text
            // and every other type the no-transactions text.
            default:
                holder.title.setText(context.getString(item.type == 6 ? R.string.tnx_none_in_range : R.string.tnx_none));
                holder.detail.setText("");
                holder.amount.setText("");
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView detail;
        public final TextView amount;
        /**
         * status is looked up in both layouts, but only type 2 rows use it.
         */
        public final CheckBox status;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tnx_title);
            detail = itemView.findViewById(R.id.tnx_detail);
            amount = itemView.findViewById(R.id.tnx_amount);
            status = itemView.findViewById(R.id.tnx_status);
        }
    }
}
