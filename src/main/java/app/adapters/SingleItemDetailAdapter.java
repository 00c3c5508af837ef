/*
 * Renders one category as a detail row from its own layout. The row shows the name, the remaining
 * and budget amounts formatted in the preferred currency locale, and the due date in the preferred
 * date and time format. Views are looked up once in onCreateViewHolder and kept in
 * SingleItemDetailViewHolder. onBindViewHolder re-reads the preferences each time and picks the
 * amount color and status icon by the item's kind.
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
 * Holds a single item, so getItemCount is always 1 and getItemViewType returns its kind.
 */
public final class SingleItemDetailAdapter extends RecyclerView.Adapter {
    public final Category item;
    public final Context context;

    public SingleItemDetailAdapter(Category item, Context context) {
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

        SingleItemDetailViewHolder viewHolder = (SingleItemDetailViewHolder) holder;
        // A fresh preferences object per bind picks up the current currency, decimal, date and
        // time settings.
        AppPreferences appPreferences = new AppPreferences(context);
        Locale deviceLocale = CurrencyUtils.toLocale(appPreferences.getCurrency());
        Category itemTransaction = item;

        viewHolder.titleText.setText(itemTransaction.name);
        // dateText receives the remaining amount, and accountText receives the formatted due date.
        viewHolder.dateText.setText(AmountFormatter.format(itemTransaction.remaining, deviceLocale, appPreferences.isDisplayDecimal()));
        viewHolder.amountText.setText(AmountFormatter.format(itemTransaction.budget, deviceLocale, appPreferences.isDisplayDecimal()));
        // The date and time formats are joined with one space to form a single pattern, such as
        // dd/MM/yyyy HH:mm.
        viewHolder.accountText.setText(DateFormatter.format(itemTransaction.dueDate, appPreferences.getDateFormat() + " " + appPreferences.getTimeFormat()));
        // Ticked only for level 9; every other level clears it.
        viewHolder.checkBox.setChecked((itemTransaction.level == 9));

        // Kinds 1 and 3 get one color and icon, kinds 0 and 2 the other pair; other kinds leave
        // the layout's own color and icon.
        if (itemTransaction.kind == 3 || itemTransaction.kind == 1) {
            viewHolder.amountText.setTextColor(context.getResources().getColor(2131100730));
            viewHolder.statusIcon.setImageResource(2131231116);
        } else if (itemTransaction.kind == 2 || itemTransaction.kind == 0) {
            viewHolder.amountText.setTextColor(context.getResources().getColor(2131099796));
            viewHolder.statusIcon.setImageResource(2131231115);
        }

        // Kind 1 shows the extra icon only when sortOrder equals 1, and hides it otherwise.
        if (itemTransaction.kind == 1) {
            viewHolder.iconView.setVisibility(itemTransaction.sortOrder == 1 ? View.VISIBLE : View.GONE);
        }

        // Kind 3 hides the extra icon whenever the layout provides one.
        if (itemTransaction.kind == 3 && viewHolder.iconView != null) {
            viewHolder.iconView.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the single list item row as layout
        View itemLayoutView = ViewInflater.inflate(parent, 2131558956, parent, false);
        // create ViewHolder
        SingleItemDetailViewHolder viewHolder = new SingleItemDetailViewHolder(itemLayoutView);
        // Each id must exist in the inflated layout; findViewById gives null otherwise, and
        // binding that field then fails.
        viewHolder.dateText = itemLayoutView.findViewById(2131362017);
        viewHolder.titleText = itemLayoutView.findViewById(2131363656);
        viewHolder.amountText = itemLayoutView.findViewById(2131361961);
        viewHolder.accountText = itemLayoutView.findViewById(2131362344);
        viewHolder.checkBox = itemLayoutView.findViewById(2131363723);
        viewHolder.iconView = itemLayoutView.findViewById(2131363836);
        viewHolder.statusIcon = itemLayoutView.findViewById(2131362641);

        return viewHolder;
    }

    public static final class SingleItemDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView titleText;
        public TextView amountText;
        public TextView accountText;
        public ImageView iconView;
        public ImageView statusIcon;
        public MaterialCheckBox checkBox;

        public SingleItemDetailViewHolder(View itemView) {
            super(itemView);
        }
    }
}
