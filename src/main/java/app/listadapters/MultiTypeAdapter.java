/*
 * Binds a list of ExpenseRow items to a RecyclerView, using each row's position field as the view
 * type. onCreateViewHolder inflates one of two layouts and fills only the holder fields that
 * layout has. onBindViewHolder then reads the currency, decimal and date/time preferences and
 * writes into those same fields. A view type other than 2 or 4 gets the second layout but no
 * holder fields, and binding sets nothing for it.
 */
package app.listadapters;

import app.format.DateFormatter;

import app.format.AmountFormatter;

import app.ui.ViewInflater;

import app.backup2.ExpenseRow;

import app.settings.AppPreferences;

import app.util.CurrencyUtils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.utilscommun.views.CircleText;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Locale;

// Shows entry rows (view type 2) and total rows (view type 4) in one list.
public final class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Each element is cast to ExpenseRow on every read; the constructor stores the caller's list
     * reference as it is.
     */
    public ArrayList items;
    public final Context context;

    public MultiTypeAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;

        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();

        new BackupManager(context);

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each item must be an ExpenseRow; its position (the view type) picks the layout and which holder fields
        // are set.
        return ((ExpenseRow) items.get(position)).position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RowViewHolder vh = (RowViewHolder) viewHolder;

        // A new AppPreferences is built on each bind, and its currency is turned into the Locale
        // that AmountFormatter uses for both row kinds.
        AppPreferences appPreferences = new AppPreferences(context);
        Locale currencyLocale = CurrencyUtils.toLocale(appPreferences.getCurrency());

        ExpenseRow row = (ExpenseRow) this.items.get(position);

        if (row.position == 2) {
            Log.v("ItemTrace", "**");

            vh.title.setText(row.title);
            String strMontant = AmountFormatter.format(row.amount, currencyLocale, appPreferences.isDisplayDecimal());
            vh.amount.setText(strMontant);

            // The pattern is the date format, one space, then the time format; for example
            // "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
            String strDate = DateFormatter.format(row.transactionDate, appPreferences.getDateFormat() + " " + appPreferences.getTimeFormat());
            vh.date.setText(strDate);

            // Type-2 rows need a non-null, non-empty title, because substring(0, 1) throws on an
            // empty string; the badge shows that first character in upper case.
            String strInitial = row.title.substring(0, 1).toUpperCase();
            vh.initialBadge.setRefreshValues(strInitial);

            String description = row.note;
            // The else branch is needed because holders are reused: without it, a row with no note
            // could still show the subtitle of an earlier row. GONE also removes the subtitle's
            // space from the layout.
            if (description != null && description.length() > 0) {
                vh.subtitle.setText(row.note);
                vh.subtitle.setVisibility(View.VISIBLE);
            } else {
                vh.subtitle.setVisibility(View.GONE);
            }

        } else if (row.position == 4) {
            String strMontant = AmountFormatter.format(row.amount, currencyLocale, appPreferences.isDisplayDecimal());
            vh.amount.setText(strMontant);

            // The sessionId is appended straight after the total text, with no separator between
            // them.
            String strTotal = context.getString(R.string.total) + row.sessionId;
            vh.label.setText(strTotal);

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.v("ItemTrace", "****"+viewType);
        View itemView;

        // Any view type other than 2, including 4, gets the date-row layout.
        if (viewType == 2) {
            itemView = ViewInflater.inflate(viewGroup, R.layout.m2_row_origin, viewGroup, false);
        } else {
            itemView = ViewInflater.inflate(viewGroup, R.layout.m2_row_date, viewGroup, false);
        }

        RowViewHolder viewHolder = new RowViewHolder(itemView);

        // Only views present in the chosen layout are looked up; the other fields stay null.
        // Binding must therefore touch only the fields for the same view type.
        if (viewType == 2){
            viewHolder.title = itemView.findViewById(R.id.itemTitle);
            viewHolder.subtitle = itemView.findViewById(R.id.itemCount);
            viewHolder.amount = itemView.findViewById(R.id.itemAmount);
            viewHolder.date = itemView.findViewById(R.id.tvDate);
            viewHolder.initialBadge = itemView.findViewById(R.id.tvInitial);

        } else if (viewType == 4) {
            viewHolder.label = itemView.findViewById(R.id.itemLabel);
            viewHolder.amount = itemView.findViewById(R.id.itemAmount);

        }

        return  viewHolder;
    }

    /**
     * The fields are set by onCreateViewHolder according to the view type, not by this
     * constructor.
     */
    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView amount;
        public TextView title;
        public TextView subtitle;
        public TextView date;
        public TextView label;
        public CircleText initialBadge;

        public RowViewHolder(View view) {
            super(view);

        }
    }

}
