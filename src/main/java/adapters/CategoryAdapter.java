/*
 * Holds the row list that SelectCategoriesFragment fills and edits; each row's view type comes
 * from its repeatCount2, and one RowHolder class serves both layouts by looking its views up by
 * id. Rows are changed in place through updateItem, which swaps one entry and redraws only that
 * position, while getItem lets callers read a row by adapter position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.backup2.TaggedTransaction;
import app.format.AmountFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the new budget's income and category choice (SelectCategoriesFragment): a section header
 * (repeatCount2 3) with its add button, or an income (1) or category (2) row with its name, amount
 * and select or unselect button, over the swipe actions.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.RowHolder> {
    public final Context context;
    public ArrayList<TaggedTransaction> items;

    public CategoryAdapter(Context context, ArrayList<TaggedTransaction> items) {
        this.context = context;
        this.items = items;
    }

    public TaggedTransaction getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the entry at position, which must already exist (ArrayList.set throws otherwise),
     * then asks RecyclerView to rebind just that row.
     */
    public void updateItem(TaggedTransaction item, int position) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only repeatCount2 3 gives the header type; every other value, income or category, maps
        // to 1, so both share the choice layout.
        return items.get(position).repeatCount2 == 3 ? 3 : 1;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 3 ? R.layout.list_item_budget_choice_header : R.layout.list_item_budget_choice;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        TaggedTransaction item = items.get(position);
        holder.title.setText(item.label);
        // Headers show only their title; binding stops here, so the amount and the buttons are
        // touched only for choice rows.
        if (item.repeatCount2 == 3) {
            return;
        }
        holder.amount.setText(AmountFormatter.format(item.minValue, Locale.getDefault(), true));
        // A selected of 1 shows the unselect button and hides select; any other value, such as 0,
        // shows select instead.
        holder.selectButton.setVisibility(item.selected == 1 ? View.GONE : View.VISIBLE);
        holder.unselectButton.setVisibility(item.selected == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView amount;
        public final View selectButton;
        public final View unselectButton;

        public RowHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            amount = itemView.findViewById(R.id.item_amount);
            selectButton = itemView.findViewById(R.id.select_item);
            unselectButton = itemView.findViewById(R.id.unselect_item);
        }
    }
}
