/*
 * Binds a list of accounts into a RecyclerView and picks a row layout from each item's id. Ids -1,
 * -2 and -3 get their own layouts, and every other id gets the account row layout. Callers must
 * set items, context and iconIds before the list is shown, because the constructor sets none of
 * them. Each bind re-reads the currency locale and decimal setting from shared preferences, so a
 * change to either shows on the next bind.
 */
package ui.list;

import app.ui.core.PreferenceReader;

import app.format.AmountFormatter;

import app.ui.ViewInflater;

import app.backup2.Account2;

import app.util.CurrencyUtils;

import com.welrotor.diamondcoming.isavemoney.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public final class AccountAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order. Item count, view type and binding all read this list, so it must be
     * non-null before the first layout.
     */
    public ArrayList<Account2> items;
    public Context context;
    /**
     * Drawable ids indexed by account type. A type outside the array's range throws when the row
     * is bound.
     */
    public int[] iconIds;

    public AccountAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder h = (AccountViewHolder) holder;
        SharedPreferences sharedpreferences = this.context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currencyCode = PreferenceReader.readLocale(sharedpreferences, this.context, "currency");
        // Every Indian locale is mapped to "en_IN" so amounts use a single grouping style. The
        // match is against whole entries of the lowercased list, so a code that is part of an
        // entry does not match.
        String listCurrency = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase();
        // For example, a stored "ta_IN" becomes ",ta_in," and matches, while "en_US" does not
        // match and keeps its own locale.
        if (listCurrency.contains("," + currencyCode.toLowerCase() + ",")) {
            currencyCode = "en_IN";
        }

        Locale locale = CurrencyUtils.toLocale(currencyCode);
        Account2 account = this.items.get(position);
        // Only positive ids get the full account binding. A row of view type 0 whose id is 0, or a
        // negative id other than -1 to -3, is left unbound.
        if (account.id > 0) {
            h.nameText.setText(account.name);
            // averageBalance goes to amountText, maxBalance to totalText and minBalance to
            // balanceText. All three use the same locale, and show decimals unless
            // pref_display_decimal is stored as false.
            String amountText = AmountFormatter.format(account.averageBalance, locale, sharedpreferences.getBoolean("pref_display_decimal", true));
            h.amountText.setText(amountText);
            amountText = AmountFormatter.format(account.maxBalance, locale, sharedpreferences.getBoolean("pref_display_decimal", true));
            h.totalText.setText(amountText);
            amountText = AmountFormatter.format(account.minBalance, locale, sharedpreferences.getBoolean("pref_display_decimal", true));
            h.balanceText.setText(amountText);
            // An empty name hides both the initial and the check button, and it also keeps
            // substring(0, 1) from running on an empty string.
            if (account.name.length() > 0) {
                h.initialButton.setText(account.name.substring(0, 1).toUpperCase());
                // The account type indexes iconIds to pick the initial button's background.
                int resId = this.iconIds[account.type];
                h.initialButton.setBackground(this.context.getResources().getDrawable(resId, null));
                // Position 1 swaps the initial letter for the check button, and any other value
                // shows the initial. Both visibilities are set every time because holders are
                // recycled.
                if (account.position == 1) {
                    h.initialButton.setVisibility(View.GONE);
                    h.checkButton.setVisibility(View.VISIBLE);
                } else {
                    h.initialButton.setVisibility(View.VISIBLE);
                    h.checkButton.setVisibility(View.GONE);
                }
            } else {
                h.initialButton.setVisibility(View.GONE);
                h.checkButton.setVisibility(View.GONE);
            }

            // The preferred account id is read with -1 when unset, which never equals a positive
            // id here. A match gets full opacity (255) and one drawable; every other account gets
            // alpha 150 and another drawable.
            if (sharedpreferences.getLong("pref_account_preferred", -1) == account.id) {
                h.accountIcon.setImageAlpha(255);
                h.accountIcon.setImageDrawable(this.context.getResources().getDrawable(2131231612, null));
            } else {
                h.accountIcon.setImageAlpha(150);
                h.accountIcon.setImageDrawable(this.context.getResources().getDrawable(2131231610, null));
            }
        } else if (account.id == -3) {
            h.nameText.setText(account.name);
            String amountText = AmountFormatter.format(account.averageBalance, locale, sharedpreferences.getBoolean("pref_display_decimal", true));
            h.amountText.setText(amountText);
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps id -1 to type 2, -2 to type 1, -3 to type 3 and anything else to type 0.
        // onCreateViewHolder picks a layout by these numbers.
        if (this.items.get(position).id == -1) {
            return 2;
        } else if (this.items.get(position).id == -2) {
            return 1;
        } else if (this.items.get(position).id == -3) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 1, and any type not tested here, falls through to the last layout.
        if (viewType == 0) {
            itemView = ViewInflater.inflate(parent, 2131558906, parent, false);
        } else if (viewType == 2) {
            itemView = ViewInflater.inflate(parent, 2131558491, parent, false);
        }  else if (viewType == 3) {
            itemView = ViewInflater.inflate(parent, 2131558907, parent, false);
        } else {
            itemView = ViewInflater.inflate(parent, 2131558702, parent, false);
        }

        final AccountViewHolder holder = new AccountViewHolder(itemView);
        // Only types 0 and 3 look up child views. For types 1 and 2 every holder field stays null,
        // and onBindViewHolder sets nothing for ids -1 and -2.
        if (viewType == 0) {
            holder.nameText = itemView.findViewById(R.id.list_account_name);
            holder.totalText = itemView.findViewById(R.id.list_account_total);
            holder.amountText = itemView.findViewById(R.id.list_account_amount);
            holder.balanceText = itemView.findViewById(R.id.list_account_balance);
            holder.initialButton = itemView.findViewById(R.id.list_account_initial);
            holder.checkButton = itemView.findViewById(R.id.list_account_checked);
            holder.accountIcon = itemView.findViewById(R.id.list_account_icon);
        } else if (viewType == 3) {
            holder.nameText = itemView.findViewById(R.id.list_draft_title);
            holder.amountText = itemView.findViewById(R.id.list_draft_amount);
        }

        return holder;
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor, and which ones are
     * non-null depends on the view type.
     */
    public static final class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView amountText;
        public TextView totalText;
        public TextView balanceText;
        public Button initialButton;
        public ImageButton checkButton;
        public ImageView accountIcon;

        public AccountViewHolder(View itemView) {
            super(itemView);
        }
    }
}
