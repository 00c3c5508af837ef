/*
 * Shows a one-row summary of a category. It shows the item's budget and a passed-in balance,
 * formatted in a locale taken from the stored currency preference. onCreateViewHolder inflates one
 * layout and caches its views in SummaryViewHolder, and onBindViewHolder reads the shared
 * preferences on every bind to fill them. When progress is enabled and the total is positive, the
 * bind also fills a progress section with the total, what remains, the budget's share of the total
 * as a percentage, and a sweep angle for the progress view.
 */
package app.adapters;

import app.backup2.Category;

import app.format.AmountFormatter;

import app.ui.core.PreferenceReader;

import app.ui.ViewInflater;

import app.util.CurrencyUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.utilscommun.views.BalanceProgressView;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The constructor sets all state except remaining, which each progress bind recomputes.
 */
public final class BalanceSummaryAdapter extends RecyclerView.Adapter {
    public Category item;
    public Context context;
    public double balance;
    public double remaining;
    /**
     * Progress is shown only when this is above zero, which also keeps the ratios in the bind from
     * dividing by zero.
     */
    public double total;
    public boolean showProgress;

    /** A loan's summary (showProgress) shows how much of its total has been paid back. */
    public BalanceSummaryAdapter(Category item, double balance, Context context, boolean showProgress, double total) {
        this.item = item;
        this.balance = balance;
        this.context = context;
        this.showProgress = showProgress;
        this.total = total;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's kind, but onCreateViewHolder ignores the type and always inflates the
        // same layout.
        return item.kind;
    }

    @Override
    public int getItemCount() {
        // Always exactly one summary row.
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SummaryViewHolder viewHolder = (SummaryViewHolder) holder;

        // read shared prefs
        SharedPreferences pref = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        // The currency string doubles as a locale key. The contains test below matches only a
        // whole entry of the lowercased list.
        String currency = PreferenceReader.readLocale(pref, context, "currency");
        // any of the listed Indian locales is formatted as en_IN
        Locale locale = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
        // Decimals are shown unless the preference turns them off, and uncleared transactions
        // default to off, which sets the checkbox below.
        boolean displayDecimal = pref.getBoolean("pref_display_decimal", true);
        boolean displayUncleared = pref.getBoolean("pref_show_uncleared_transactions", false);

        // The balance label carries item.budget, while the constructor's balance goes to the
        // amount label.
        viewHolder.balanceText.setText(AmountFormatter.format(item.budget, locale, displayDecimal));
        viewHolder.amountText.setText(AmountFormatter.format(balance, locale, displayDecimal));

        viewHolder.showUnclearedCheck.setChecked(displayUncleared);

        // When this is skipped, the progress section keeps the visibility it was inflated with.
        if (showProgress && total > 0.0) {
            // Example: a total of 1000 and a budget of 250 give 750 remaining; a budget above the
            // total makes it negative.
            remaining = total - item.budget;
            viewHolder.progressLayout.setVisibility(View.VISIBLE);

            viewHolder.totalText.setText(AmountFormatter.format(total, locale, displayDecimal));
            viewHolder.remainingText.setText(AmountFormatter.format(remaining, locale, displayDecimal));

            // Formats with one fractional digit, so 33.333 shows as 33.3.
            DecimalFormat dec = new DecimalFormat("0.0");
            // With a total of 1000 and a budget of 250, this is 25.0 and the sweep below is 90
            // degrees; a budget of 1200 gives 120.0 and an uncapped sweep of 432.
            double percentage = (item.budget / total) * 100;
            Float animFloat = new Float(item.budget * 360 / total);
            // Caps the sweep at a full circle, so 432 becomes 360 while the text still reads
            // 120.0%.
            if (animFloat > 360) {
                animFloat = new Float(360);
            }

            // The progress view and the percent label are set only when the inflated layout
            // contains the progress view.
            if (viewHolder.progressView != null) {
                // The second argument flags a percentage above 100.
                viewHolder.progressView.setProgressValues(dec.format(percentage) + "%", (percentage > 100 ), false, animFloat);
                viewHolder.percentText.setText(dec.format(percentage) + "%");
            }

            Resources res = context.getResources();
            String message = res.getString(2132018414);
            viewHolder.messageText.setText(message);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, 2131558913, parent, false);
        SummaryViewHolder viewHolder = new SummaryViewHolder(v);

        viewHolder.balanceText = v.findViewById(2131362696);
        viewHolder.amountText = v.findViewById(2131363702);
        LinearLayout fancyLayout = v.findViewById(2131363788);

        viewHolder.showUnclearedCheck = v.findViewById(2131362393);
        viewHolder.progressLayout = v.findViewById(2131362787);
        viewHolder.remainingText = v.findViewById(2131363233);
        viewHolder.totalText = v.findViewById(2131363232);
        viewHolder.progressView = v.findViewById(2131363228);
        viewHolder.percentText = v.findViewById(2131363230);
        viewHolder.messageText = v.findViewById(2131363231);

        return viewHolder;
    }

    /**
     * Its fields are filled once in onCreateViewHolder and read on every bind.
     */
    public static final class SummaryViewHolder extends RecyclerView.ViewHolder {

        public TextView balanceText;
        public TextView amountText;
        public TextView remainingText;
        public TextView totalText;
        public BalanceProgressView progressView;
        public TextView percentText;
        public TextView messageText;
        public LinearLayout progressLayout;
        public CheckBox showUnclearedCheck;

        public SummaryViewHolder(View itemView) {
            super(itemView);
        }
    }

}
