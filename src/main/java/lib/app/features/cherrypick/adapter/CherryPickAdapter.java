package lib.app.features.cherrypick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup2.Expense2;
import app.db.ExpenseDao;

import java.util.ArrayList;

/**
 * The cherry pick's results: one row a past expense, its title. The search watchers replace items
 * and notify.
 */
public class CherryPickAdapter extends RecyclerView.Adapter<CherryPickAdapter.TitleHolder> {
    public ArrayList<Expense2> items;
    public final Context context;

    public CherryPickAdapter(ArrayList<Expense2> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The past expenses whose title holds the text (one per title, at most five); the empty view
     * shows when a search finds none.
     */
    public void search(ExpenseDao repository, String text, View emptyView) {
        items.clear();
        if (!text.isEmpty()) {
            items.addAll(repository.searchByTitle(text));
        }
        notifyDataSetChanged();
        emptyView.setVisibility(!text.isEmpty() && items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        holder.title.setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public TitleHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
        }
    }
}
