/*
 * Lists categories as rows whose layout depends on each item's kind. getItemViewType returns the
 * kind, onCreateViewHolder inflates the layout for it, and the TransactionViewHolder constructor
 * looks up views by that same type, so the three must agree. onBindViewHolder reads the app
 * preferences on every bind. For kinds outside 4 to 9, it fills the name, the remaining and budget
 * amounts, the due date and a checkbox, while kinds 5, 6 and 9 keep their layouts exactly as
 * inflated.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.utilscommun.views.Progress;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.Locale;

public final class TransactionAdapter extends RecyclerView.Adapter {
    /**
     * Stored by reference, so the row count and contents follow the caller's list.
     */
    public final ArrayList<Category> items;
    public final Context context;

    public TransactionAdapter(Context c, ArrayList<Category> list) {
        context = c;
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        // position must lie within the list, or get throws IndexOutOfBoundsException.
        return items.get(position).kind;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
        // Constructed per bind, so current currency, decimal and date-time settings apply to each
        // row as it is bound.
        AppPreferences appPreferences = new AppPreferences(context);
        Locale deviceLocale = CurrencyUtils.toLocale(appPreferences.getCurrency());

        Category item = items.get(position);

        // Kinds 4 to 9 take the first branch, where 5, 6 and 9 bind nothing; every other kind,
        // including 0 to 3, takes the default branch.
        switch (item.kind) {
            case 5:
            case 9:
            case 4:
            case 7:
            case 8:
            case 6:
                // binding rows of kinds 4, 7 and 8 always fails with a NullPointerException
                if (item.kind == 4) {
                    TextView primaryText = viewHolder.primaryText;
                    throw null;
                } else if (item.kind == 7) {
                    TextView primaryText = viewHolder.primaryText;
                    throw null;
                } else if (item.kind == 8) {
                    TextView primaryText = viewHolder.primaryText;
                    throw null;
                }
                break;
            // These rows were built by the holder's default case, which sets every field used
            // here.
            default:
                viewHolder.descriptionText.setText(item.name);
                // dateText gets the remaining amount and accountText gets the due date.
                viewHolder.dateText.setText(AmountFormatter.format(item.remaining, deviceLocale, appPreferences.isDisplayDecimal()));
                viewHolder.amountText.setText(AmountFormatter.format(item.budget, deviceLocale, appPreferences.isDisplayDecimal()));
                // The pattern is the date format, a space, then the time format, for example
                // dd/MM/yyyy HH:mm.
                viewHolder.accountText.setText(DateFormatter.format(item.dueDate, appPreferences.getDateFormat() + " " + appPreferences.getTimeFormat()));
                // Checked only when level is 9.
                viewHolder.checkBox.setChecked((item.level == 9));

                if (item.kind == 1) {
                    // Kind 1 shows the extra icon only when sortOrder is 1.
                    viewHolder.iconView.setVisibility(item.sortOrder == 1 ? View.VISIBLE : View.GONE);
                }

                // Kind 3 always hides it when the layout has it; rows here get no kind-based color
                // or status icon.
                if (item.kind == 3 && viewHolder.iconView != null) {
                    viewHolder.iconView.setVisibility(View.GONE);
                }

                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the view with different layout depending on the view type:
        View v;
        TransactionViewHolder viewHolder;

        // Kinds 1 and 3 share one layout, and 4, 7, 8, 6, 5 and 9 each have their own, tested in
        // that order.
        if (viewType == 1 || viewType == 3) {
            v = ViewInflater.inflate(parent, 2131558953, parent, false);
            viewHolder = new TransactionViewHolder(viewType, v);
            return viewHolder;
        }

        if (viewType == 4) {
            v = ViewInflater.inflate(parent, 2131558902, parent, false);
            viewHolder = new TransactionViewHolder(viewType, v);
            return viewHolder;
        }

        if (viewType == 7) {
            v = ViewInflater.inflate(parent, 2131558903, parent, false);
            viewHolder = new TransactionViewHolder(viewType, v);
            return viewHolder;
        }

        if (viewType == 8) {
            v = ViewInflater.inflate(parent, 2131558904, parent, false);
            viewHolder = new TransactionViewHolder(viewType, v);
            return viewHolder;
        }

        if (viewType == 6) {
            v = ViewInflater.inflate(parent, 2131558905, parent, false);
            viewHolder = new TransactionViewHolder(viewType, v);
            return viewHolder;
        }

        if (viewType == 5) {
            v = ViewInflater.inflate(parent, 2131558846, parent, false);
            viewHolder = new TransactionViewHolder(viewType, v);
            return viewHolder;
        }

        if (viewType == 9) {
            v = ViewInflater.inflate(parent, 2131558847, parent, false);
            viewHolder = new TransactionViewHolder(viewType, v);
            return viewHolder;
        }

        // Any other type, such as 0 or 2, falls through to the default row layout.
        v = ViewInflater.inflate(parent, 2131558954, parent, false);
        viewHolder = new TransactionViewHolder(viewType, v);
        return viewHolder;

    }

    /**
     * Each field stays null unless the constructor's case for the view type sets it.
     */
    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView descriptionText;
        public TextView amountText;
        public TextView accountText;
        public TextView primaryText;
        public MaterialCheckBox checkBox;
        public ImageView iconView;

        /**
         * viewType comes from onCreateViewHolder, so these lookups run against the layout inflated
         * for that type.
         */
        public TransactionViewHolder(int viewType, View itemView) {
            super(itemView);

            switch (viewType) {

                case 4:
                    primaryText = itemView.findViewById(2131362696);
                    TextView subText = itemView.findViewById(2131363697);
                    TextView levelText = itemView.findViewById(2131363698);
                    TextView progressText = itemView.findViewById(2131362313);
                    TextView progressAmount = itemView.findViewById(2131363702);
                    TextView budgetAmount = itemView.findViewById(2131363717);
                    TextView spentAmount = itemView.findViewById(2131363715);
                    LinearLayout detailsLayout = itemView.findViewById(2131363788);
                    CheckBox showUnclearedCheck = itemView.findViewById(2131362393);
                    break;

                // Types 5 and 9 cache no views.
                case 5:
                    break;

                case 9:
                    break;

                case 6:
                    TextView balanceValue = itemView.findViewById(2131363702);
                    TextView budgetValue = itemView.findViewById(2131363717);
                    TextView spentValue = itemView.findViewById(2131363715);
                    LinearLayout summaryLayout = itemView.findViewById(2131363788);
                    CheckBox unclearedCheck = itemView.findViewById(2131362393);
                    break;

                case 7:
                case 8:
                    ImageView goalIcon = itemView.findViewById(2131363470);
                    LinearLayout layoutGoal = itemView.findViewById(2131362949);
                    TextView goalNumber = itemView.findViewById(2131362313);
                    primaryText = itemView.findViewById(2131362696);
                    TextView status = itemView.findViewById(2131363697);
                    TextView amount = itemView.findViewById(2131363698);
                    ImageView imageStatus = itemView.findViewById(2131362243);
                    TextView progressGoal = itemView.findViewById(2131362009);
                    TextView goalDate = itemView.findViewById(2131362303);
                    Progress progressBar = itemView.findViewById(2131363301);
                    break;

                // Reached for types 1 and 3, the default layout, and any type not listed above.
                default:
                    dateText = itemView.findViewById(2131362017);
                    descriptionText = itemView.findViewById(2131363656);
                    amountText = itemView.findViewById(2131361961);
                    accountText = itemView.findViewById(2131362344);
                    checkBox = itemView.findViewById(2131363723);
                    iconView = itemView.findViewById(2131363836);
                    break;
            }

        }
    }

}
