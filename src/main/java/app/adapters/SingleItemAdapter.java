/*
 * Shows one category as a single list row: its name, its remaining and budget amounts, and its due
 * date. Amounts are formatted with the currency locale and decimal setting from AppPreferences,
 * which is read again on every bind. onCreateViewHolder inflates the row and caches its views in
 * SingleItemViewHolder, and onBindViewHolder fills them, choosing the amount color and status icon
 * from the item's kind.
 */
package app.adapters;

import app.backup2.Category;

import app.format.DateFormatter;

import app.format.AmountFormatter;

import app.settings.AppPreferences;

import app.ui.ViewInflater;

import app.util.CurrencyUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.Locale;

/**
 * Backed by one fixed item, so the count is always 1 and the view type is that item's kind.
 */
public final class SingleItemAdapter extends RecyclerView.Adapter {
    public final Category item;
    public final Context context;

    public SingleItemAdapter(Category item, Context context) {
        this.context = context;
        this.item = item;
    }

    @Override
    public int getItemViewType(int position) {
        return item.kind;
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SingleItemViewHolder viewHolder = (SingleItemViewHolder) holder;
        // Built on every bind, so a changed currency or format shows the next time the row is
        // bound.
        AppPreferences appPreferences = new AppPreferences(context);
        Locale deviceLocale = CurrencyUtils.toLocale(appPreferences.getCurrency());
        Category itemTransaction = item;

        viewHolder.titleText.setText(itemTransaction.name);
        // The remaining amount goes into the date label, and the due date into the account label
        // below.
        viewHolder.dateText.setText(AmountFormatter.format(itemTransaction.remaining, deviceLocale, appPreferences.isDisplayDecimal()));
        viewHolder.amountText.setText(AmountFormatter.format(itemTransaction.budget, deviceLocale, appPreferences.isDisplayDecimal()));
        // The pattern is the date format, a space, then the time format; for example, dd/MM/yyyy
        // and HH:mm give dd/MM/yyyy HH:mm.
        viewHolder.accountText.setText(DateFormatter.format(itemTransaction.dueDate, appPreferences.getDateFormat() + " " + appPreferences.getTimeFormat()));
        // Checked only when level is exactly 9.
        viewHolder.checkBox.setChecked((itemTransaction.level == 9));

        // Kinds 1 and 3 share one color and icon, and kinds 0 and 2 share another; any other kind
        // keeps the layout's defaults.
        if (itemTransaction.kind == 3 || itemTransaction.kind == 1) {
            viewHolder.amountText.setTextColor(context.getResources().getColor(2131100730));
            viewHolder.statusIcon.setImageResource(2131231116);
        } else if (itemTransaction.kind == 2 || itemTransaction.kind == 0) {
            viewHolder.amountText.setTextColor(context.getResources().getColor(2131099796));
            viewHolder.statusIcon.setImageResource(2131231115);
        }

        // For kind 1, the extra icon is visible only when sortOrder is 1.
        if (itemTransaction.kind == 1) {
            viewHolder.iconView.setVisibility(itemTransaction.sortOrder == 1 ? View.VISIBLE : View.GONE);
        }

        // Kind 3 always hides the extra icon when the layout has one.
        if (itemTransaction.kind == 3 && viewHolder.iconView != null) {
            viewHolder.iconView.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the single list item row as layout
        View itemLayoutView = ViewInflater.inflate(parent, 2131558955, parent, false);
        // create ViewHolder
        SingleItemViewHolder viewHolder = new SingleItemViewHolder(itemLayoutView);
        // findViewById returns null for an id not in this layout, and a bind call on that field
        // would then fail.
        viewHolder.dateText = itemLayoutView.findViewById(2131362017);
        viewHolder.titleText = itemLayoutView.findViewById(2131363656);
        viewHolder.amountText = itemLayoutView.findViewById(2131361961);
        viewHolder.accountText = itemLayoutView.findViewById(2131362344);
        viewHolder.checkBox = itemLayoutView.findViewById(2131363723);
        viewHolder.iconView = itemLayoutView.findViewById(2131363836);
        viewHolder.statusIcon = itemLayoutView.findViewById(2131362641);

        return viewHolder;
    }

    public static final class SingleItemViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView titleText;
        public TextView amountText;
        public TextView accountText;
        public ImageView iconView;
        public ImageView statusIcon;
        public MaterialCheckBox checkBox;

        public SingleItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
