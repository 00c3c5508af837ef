/*
 * Lists budgets as single date-range labels and gives the most recently opened budget a different
 * layout. getItemViewType compares each budgetId with settings.getRecentlyOpenedAccountId().
 * onCreateViewHolder maps the result to a button or text layout, and onBindViewHolder fills the
 * label. The public items, context and settings fields are all read directly and must be set
 * before the list is shown.
 */
package app.ui2;

import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import app.ui.ViewInflater;

import app.backup2.Budget;

import app.settings.AppPreferences;

import app.ui.core.PreferenceReader;

import app.util.CurrencyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Provides adapter for a list of budgets where the most recently opened
 * budget uses a different item layout.
 */
public final class TitleItemAdapter extends RecyclerView.Adapter {

    public ArrayList<Budget> items;
    public Context context;
    /**
     * Consulted on every getItemViewType call, so a changed recent id affects only rows whose type
     * is requested again.
     */
    public AppPreferences settings;

    /**
     * Both layouts must contain a list_title view, because the holder looks it up for either type.
     */
    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public TitleViewHolder(View parent) {
            super(parent);
            this.label = parent.findViewById(R.id.list_title);
        }
    }
    
    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        View layout;
        // Type 0, used by every budget except the recent one, gets the button layout. Type 1, the
        // recent budget, gets the plain text layout.
        if (layoutId == 0) {
            layout = ViewInflater.inflateView(parent, R.layout.list_item_button, parent, false);
        } else {
            layout = ViewInflater.inflateView(parent, R.layout.list_item_text, parent, false);
        }
        return new TitleViewHolder(layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        var viewHolder = (TitleViewHolder) holder;
        var context = this.context;
        var prefs = PreferenceReader.readLocale(
                context.getSharedPreferences("iSaveMoney",
                        Context.MODE_PRIVATE),
                context, "currency");
        var locale = CurrencyUtils.toLocale(
                "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN"
                        .toLowerCase().contains(prefs.toLowerCase()) ? "en_IN" : prefs);
        var budget = items.get(i);
        // The label text is the same for both types; only the surrounding layout differs.
        var summary = budget.toSummary();
        var display = DateFormatter.getDisplayTimeText(summary, context);
        viewHolder.label.setText(display);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses exact id equality, e.g. with recent id 3, budgetId 3 gets type 1 and every other
        // budget gets 0.
        if (items.get(position).budgetId == settings.getRecentlyOpenedAccountId()) {
            return 1;
        } else {
            return 0;
        }
    }
}
