/*
 * Binds a single summary card for one account into a RecyclerView. The adapter reads three public
 * fields that the caller must set before any bind: item gives the view type and the budget,
 * remaining and spent figures, data gives the balances and the account's goal and limit, and
 * context gives preferences and colors. Every amount goes through the same formatter with the
 * currency locale and decimal setting, and item.kind picks which extra row, 7 or 8, is filled in
 * and shown.
 */
package app.adapters;

import app.backup2.Category;
import app.format.AmountFormatter;
import app.ledger.AccountLedger;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;
import app.ui.ViewInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.Progress;

import java.util.Locale;

public final class SummaryAdapter extends RecyclerView.Adapter {
    public Category item;
    public AccountLedger data;
    public Context context;

    /**
     * Every position reports the same type, item.kind, because the adapter only ever holds one
     * row.
     */
    @Override
    public int getItemViewType(int i) {
        return this.item.kind;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // One layout holds the views for both kinds. The holder caches every lookup once, so
        // binding only sets text, colors and visibility.
        View rootView = ViewInflater.inflate(parent, R.layout.control_transfers, parent, false);
        SummaryHolder holder=new SummaryHolder(rootView);
        // item layout
        holder.balanceText = rootView.findViewById(R.id.accountBalanceTxt);

        holder.incomeText = rootView.findViewById(R.id.income);
        holder.expenseText = rootView.findViewById(R.id.expense);
        holder.savingsText = rootView.findViewById(R.id.saving);


        holder.remainingAmountText = rootView.findViewById(R.id.type_7_remainingAmount);
        holder.totalAmountText = rootView.findViewById(R.id.type_7_totalAmount);
        holder.totalAmountAltText = rootView.findViewById(R.id.type_8_totalAmount);
        holder.remainingAmountAltText = rootView.findViewById(R.id.type_8_remainingAmount);

        holder.headlineText = rootView.findViewById(R.id.major_text);
        holder.valueText = rootView.findViewById(R.id.remaining_text);
        holder.secondaryValueText = rootView.findViewById(R.id.spent_text);

        holder.summaryLayout = rootView.findViewById(R.id.summary);
        holder.showUnclearedCheckBox = rootView.findViewById(R.id.show_uncleared_check);

        holder.typeEightLayout = rootView.findViewById(R.id.row_type_eight);
        holder.typeSevenLayout = rootView.findViewById(R.id.row_type_seven);
        holder.secondaryProgressBar = rootView.findViewById(R.id.row_type_eight_progress_bar);
        holder.progressBar = rootView.findViewById(R.id.progress_bar);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        SummaryHolder holder=(SummaryHolder)holder_;
        // Preferences are read again on every bind, so a changed currency or decimal setting
        // appears on the next rebind without building a new adapter.
        AppPreferences settings= new AppPreferences(context);
        Locale locale = CurrencyUtils.toLocale(settings.getCurrency());

        boolean showDecimal = settings.isDisplayDecimal();
        // The four balance-row views receive, in order, data.startBalance, endBalance, incomeTotal
        // and expenseTotal.
        holder.balanceText.setText(AmountFormatter.format(data.startBalance, locale, showDecimal));
        holder.incomeText.setText(AmountFormatter.format(data.endBalance, locale, showDecimal));
        holder.expenseText.setText(AmountFormatter.format(data.incomeTotal, locale, showDecimal));
        holder.savingsText.setText(AmountFormatter.format(data.expenseTotal, locale, showDecimal));

        holder.summaryLayout.setVisibility(View.VISIBLE);

        // Shows the stored preference only; the key reads as false when it was never written, and
        // no change listener is attached here.
        holder.showUnclearedCheckBox.setChecked(settings.preferences.getBoolean("pref_show_uncleared_transactions", false));


        String votingMoneyStr = AmountFormatter.format(item.budget, locale, showDecimal);
        holder.headlineText.setText(votingMoneyStr);

        String spentMoneyStr = AmountFormatter.format(item.remaining, locale, showDecimal);
        holder.valueText.setText(spentMoneyStr);
        holder.valueText.setTextColor(this.context.getResources().getColor(R.color.blue, null));

        String remainingStr = AmountFormatter.format(item.spent, locale, showDecimal);
        holder.secondaryValueText.setText(remainingStr);
        holder.secondaryValueText.setTextColor(this.context.getResources().getColor(R.color.color_spent, null));

        // The headline color follows the budget's sign: zero or more is blue, so a budget of 0
        // stays blue while -50 turns to the spent color.
        if (item.budget >= 0) {
            holder.headlineText.setTextColor(this.context.getResources().getColor(R.color.blue, null));
        } else {
            holder.headlineText.setTextColor(this.context.getResources().getColor(R.color.color_spent, null));
        }

        // Kinds other than 7 and 8 fill in no extra row. This method makes only the matching row
        // visible and hides neither row, so a row's visibility otherwise comes from the layout.
        switch (item.kind) {
            case 7 -> {
                holder.typeSevenLayout.setVisibility(View.VISIBLE);
                // Amount still needed to reach the saving goal. For example, a goal of 1000 and an
                // end balance of 250 give 750; the value goes negative once the balance passes the
                // goal.
                double remaining = data.account.savingGoal - data.endBalance;
                String remainingStrType7 = AmountFormatter.format(remaining, locale, showDecimal);
                holder.remainingAmountText.setText(remainingStrType7);

                String totalStr = AmountFormatter.format(data.account.savingGoal, locale, showDecimal);
                holder.totalAmountText.setText(totalStr);

                // A goal of zero or less counts as unset, so the bar is hidden instead of being
                // drawn against a zero total.
                if (data.account.savingGoal > 0) {
                    //Total amont was set
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setValuesAndShowText(data.account.savingGoal, data.endBalance);
                } else {
                    // A later bind with a positive total makes the bar visible again above.
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            case 8 -> {
                holder.typeEightLayout.setVisibility(View.VISIBLE);
                // Credit still available. For example, a limit of 2000 and an end balance of 600
                // give 1400.
                double remaining8 =  data.account.creditLimit- data.endBalance;
                String remainingStrType8 = AmountFormatter.format(remaining8, locale, showDecimal);
                holder.remainingAmountAltText.setText(remainingStrType8);

                String totalStrType8 = AmountFormatter.format(data.account.creditLimit, locale, showDecimal);
                holder.totalAmountAltText.setText(totalStrType8);

                // Same rule as kind 7: the second bar appears only for a positive limit.
                if (data.account.creditLimit > 0) {
                    holder.secondaryProgressBar.setVisibility(View.VISIBLE);
                    holder.secondaryProgressBar.setValuesAndShowText(data.account.creditLimit, data.endBalance);
                } else {
                    holder.secondaryProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Cache of the card's views, filled by onCreateViewHolder; the constructor itself looks
     * nothing up.
     */
    public static final class SummaryHolder extends RecyclerView.ViewHolder {
        public TextView headlineText;
        public TextView balanceText;
        public TextView incomeText;
        public TextView expenseText;
        public TextView savingsText;

        public TextView valueText;
        public TextView secondaryValueText;
        public TextView remainingAmountText;
        public TextView remainingAmountAltText;
        public TextView totalAmountText;
        public TextView totalAmountAltText;
        public Progress progressBar;
        public Progress secondaryProgressBar;

        public LinearLayout summaryLayout;
        public CheckBox showUnclearedCheckBox;

        public LinearLayout typeSevenLayout;
        public LinearLayout typeEightLayout;

        public SummaryHolder(View itemView) {
            super(itemView);
        }
    }
}
