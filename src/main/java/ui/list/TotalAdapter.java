/*
 * Shows one row holding a single total amount. The amount is formatted with the user's currency
 * locale and decimal setting. The row count is fixed at one, so callers set total and context, and
 * a new total appears only when the row is bound again.
 */
package ui.list;

import app.ui.core.PreferenceReader;

import app.format.AmountFormatter;

import app.ui.ViewInflater;

import app.util.CurrencyUtils;

import com.welrotor.diamondcoming.isavemoney.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public final class TotalAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Read on each bind. It can be zero or negative; either is formatted as given.
     */
    public double total;

    public TotalAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TotalViewHolder h = (TotalViewHolder) holder;
        SharedPreferences sharedpreferences = this.context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currencyCode = PreferenceReader.readLocale(sharedpreferences, this.context, "currency");
        String listCurrency = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase();
        // The commas around the code force a whole-entry match. ",hi_in," matches, but a bare "hi"
        // does not and keeps its own locale.
        if (listCurrency.contains("," + currencyCode.toLowerCase() + ",")) {
            currencyCode = "en_IN";
        }

        Locale locale = CurrencyUtils.toLocale(currencyCode);
        // Decimals are shown unless pref_display_decimal is stored as false.
        String amountText = AmountFormatter.format(this.total, locale, sharedpreferences.getBoolean("pref_display_decimal", true));
        h.totalText.setText(amountText);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, even when total is zero.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed view type of 1. onCreateViewHolder ignores it and always inflates the total
        // layout.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent, 2131558428, parent, false);
        TotalViewHolder holder = new TotalViewHolder(itemView);
        holder.totalText = itemView.findViewById(R.id.total_text);
        return holder;
    }

    public static final class TotalViewHolder extends RecyclerView.ViewHolder {
        public TextView totalText;

        public TotalViewHolder(View itemView) {
            super(itemView);
        }
    }
}
