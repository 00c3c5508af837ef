/*
 * Fills a RecyclerView from a list of TaggedTransaction items and picks one of four row layouts by
 * each item's repeatCount2, except that position 0 is always type 3. onCreateViewHolder inflates
 * the layout for a type and looks up only the views that layout holds. onBindViewHolder reads the
 * currency locale and decimal setting from shared preferences on every bind and fills those views.
 * Types 2 and 4 show an underlined price and remainder plus a formatted amount, type 1 shows a
 * formatted amount, and all three toggle expand and collapse buttons from the item's mode.
 */
package app.ui2;

import app.format.AmountFormatter;

import app.ui.ViewInflater;

import app.backup2.TaggedTransaction;

import com.welrotor.diamondcoming.isavemoney.R;

import app.ui.core.PreferenceReader;

import app.util.CurrencyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements a simple listable adapter that fills up the recycler view with a list from
 * an <code>ArrayList<TaggedTransaction></code> of tagged items.
 */
public final class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.TransactionViewHolder> {

    /**
     * This is the same list instance the constructor received, so edits made elsewhere show only
     * after a notify call.
     */
    public final ArrayList<TaggedTransaction> items;
    public final Context context;

    public CategoryListAdapter(Context context, ArrayList<TaggedTransaction> data) {
        this.items = data;
        this.context = context;
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        // Any type other than 1, 2 and 4, including 3 and unknown values, gets the category tag
        // layout.
        @SuppressLint("InflateParams") View layout;
        if (itemType == 2) {
            layout = ViewInflater.inflateView(parent, R.layout.list_item_begin_transaction,
                    parent, false);
        } else if (itemType == 4) {
            layout = ViewInflater.inflateView(parent, R.layout.list_item_end_transaction, parent, false);
        } else if (itemType == 1) {
            layout = ViewInflater.inflateView(parent, R.layout.list_item_child_transaction, parent, false);
        } else {
            layout = ViewInflater.inflateView(parent, R.layout.list_item_category_tag, parent, false);
        }
        var output = new TransactionViewHolder(layout);
        // Views are looked up only where the layout has them, so fields for the other types stay
        // null on this holder.
        if (itemType == 2 || itemType == 1 || itemType == 4) {
            output.title = layout.findViewById(R.id.item_title);
            if (itemType == 1) {
                // Only type 1 rows have a plain amount view.
                output.amount = layout.findViewById(R.id.child_transaction_amount);
            }
            if (itemType == 2 || itemType == 4) {
                // Types 2 and 4 carry the three price views instead of the amount view.
                output.priceText = layout.findViewById(R.id.original_price);
                output.discountText = layout.findViewById(R.id.discount_price);
                output.savingsText = layout.findViewById(R.id.discounted_price);
            }
            output.expandButton = layout.findViewById(R.id.expand_list);
            output.collapseButton = layout.findViewById(R.id.collapse_list);
        } else if (itemType == 3) {
            output.title = layout.findViewById(R.id.item_title);
        }
        return output;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row is a type 3 header whatever its repeatCount2, so its holder only ever
        // shows a title.
        if (position == 0) {
            return 3;
        }
        // Any other row uses repeatCount2 unchanged as its view type.
        return items.get(position).repeatCount2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        var context = this.context;
        // Preferences are read on each bind, so a changed currency or decimal setting shows on the
        // next bind without rebuilding the adapter.
        SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String prefsLocale = PreferenceReader.readLocale(prefs, context, "currency");
        // The currency setting is matched case-insensitively against whole entries of this list,
        // so "hi_IN" switches to en_IN and a bare "IN" does not.
        Locale locale = CurrencyUtils.toLocale(
                ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                        .toLowerCase().contains("," + prefsLocale.toLowerCase() + ",") ? "en_IN" : prefsLocale);
        var transaction = items.get(position);
        // Views are chosen by repeatCount2, except that a holder created with the type 3 layout
        // only binds its title.
        if (holder.getItemViewType() != 3 && (transaction.repeatCount2 == 2 ||
                transaction.repeatCount2 == 1 || transaction.repeatCount2 == 4)) {
            holder.title.setText(transaction.title);
            if (transaction.repeatCount2 == 1) {
                String amount = AmountFormatter.format(transaction.amount,
                        locale,
                        prefs.getBoolean("pref_display_decimal", true));
                holder.amount.setText(amount);
            }
            if (transaction.repeatCount2 == 2 || transaction.repeatCount2 == 4) {
                double discounted;
                // A zero initialAmount is overwritten with amount inside the stored item, so later
                // binds and getItem see the new value. For example, amount 50 with initialAmount 0
                // shows 50 as the price.
                if (transaction.initialAmount == 0) {
                    transaction.initialAmount = transaction.amount;
                }
                // The price and the remainder are shown as raw double text, e.g. 50.0, not through
                // AmountFormatter, and each is underlined across its full length.
                String originalPrice = transaction.initialAmount + "";
                SpannableString content = new SpannableString(originalPrice);
                content.setSpan(new UnderlineSpan(), 0, originalPrice.length(), 0);
                holder.priceText.setText(content);
                // The remainder is amount minus spent, e.g. 50 - 35 = 15, and it goes negative
                // when spent exceeds amount.
                discounted = transaction.amount - transaction.spent;
                String discount = discounted + "";
                content = new SpannableString(discount);
                content.setSpan(new UnderlineSpan(), 0, discount.length(), 0);
                holder.discountText.setText(content);
                if (transaction.isRecurring) {
                    // setPaintFlags with only the bold flag drops every earlier flag, including
                    // strike-through left by a recycled holder. The amount shown is price plus
                    // discounted, what the clone saves for a rollover category, e.g. 20 + 15 = 35.
                    holder.discountText.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                    holder.savingsText.setText(
                            AmountFormatter.format(transaction.initialAmount + discounted, locale,
                                    prefs.getBoolean("pref_display_decimal", true)));
                } else {
                    // For a non-recurring row the remainder is struck through and the savings view
                    // shows the formatted original price. OR-ing keeps any flags already set on
                    // the view.
                    holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() |
                            Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.savingsText.setText(
                            AmountFormatter.format(transaction.initialAmount, locale,
                                prefs.getBoolean("pref_display_decimal", true)));
                }
            }
            // Show either the collapse or the expand button depending on the expand state.
            if (transaction.mode == 1) {
                holder.collapseButton.setVisibility(View.VISIBLE);
                holder.expandButton.setVisibility(View.GONE);
            } else {
                holder.collapseButton.setVisibility(View.GONE);
                holder.expandButton.setVisibility(View.VISIBLE);
            }
        } else if (holder.getItemViewType() == 3) {
            holder.title.setText(transaction.title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of a single list item.
     */
    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public ImageButton collapseButton;
        public ImageButton expandButton;
        public TextView savingsText;
        public TextView discountText;
        public TextView priceText;
        public TextView amount;
        public TextView title;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /*
     * Returns the transaction at the given position in the list.
     */
    public TaggedTransaction getItem(int position) {
        // ArrayList throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    /*
     * Replaces the transaction at the given position and refreshes its item.
     */
    public void updateItem(TaggedTransaction transaction, int position) {
        // ArrayList.set does not append, so the position must already exist. The list size stays
        // the same and only this row is rebound.
        items.set(position, transaction);
        notifyItemChanged(position);
    }
}
