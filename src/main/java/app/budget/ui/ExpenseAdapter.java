/*
 * Shows a list of Category rows in a RecyclerView, where each item's kind is also its view type,
 * so one adapter drives several row layouts. Kinds 0 and 1 are transaction rows, 2 and 5 are
 * spent-against-limit rings, 3 is a line chart and 4 is a grouped total with a progress bar. Each
 * holder looks up only the views of its own type, and onBindViewHolder fills just those.
 * recalculateTotals sums the checked income and expense rows into fields that the chart row reads
 * when it is rebound. The currency locale is fixed at construction, while decimal display and date
 * and time formats are read from preferences on each bind.
 */
package app.budget.ui;

import app.text.StringUtils;
import app.ui.ViewInflater;

import app.backup2.Category;
import app.settings.AppPreferences;
import app.format.AmountFormatter;
import app.format.DateFormatter;
import app.util.CurrencyUtils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetLineChartWithSelector;
import com.pelrivel.utilscommun.views.BalanceProgressView;
import com.pelrivel.utilscommun.views.ProgressWithPercentage;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class ExpenseAdapter extends RecyclerView.Adapter {
    /**
     * Sum of budget over kind 1 rows with level 9. It starts at zero and changes only in
     * recalculateTotals.
     */
    public double expenseTotal = 0.0d;
    /**
     * startTime and endTime are set only in the constructor and are handed unchanged to the chart
     * row's updateData.
     */
    public long endTime;
    /**
     * The matching sum for kind 0 rows; the chart row plots incomeTotal minus expenseTotal.
     */
    public double incomeTotal = 0.0d;
    /**
     * Rows in display order. An adapter position is used directly as an index, and the kind 4 row
     * also reads index 0.
     */
    public ArrayList<Category> items;
    public final AppPreferences preferences;
    public long startTime;

    public ExpenseAdapter(ArrayList<Category> items, Context context, long start, long end) {
        this.items = items;
        this.context = context;
        context.getResources().getStringArray(2130903066);
        context.getResources().getStringArray(2130903058);
        this.startTime = start;
        this.endTime = end;
        this.primaryColor = context.getResources().getColor(2131100755, null);
        this.secondaryColor = context.getResources().getColor(2131100752, null);
        context.getResources().getColor(2131100764, null);
        context.getResources().getColor(2131099954, null);
        this.preferences = new AppPreferences(context);
        // The locale is resolved once here, so this adapter keeps formatting with the currency
        // that was set when it was built.
        this.locale = CurrencyUtils.toLocale(this.preferences.getCurrency());
    }

    /**
     * Recomputes both totals from zero, counting only rows with level 9, the same state the row
     * checkbox shows as checked. For example, kind 0 rows of 100 and 40 and a kind 1 row of 30,
     * all at level 9, give income 140, expense 30 and a net of 110. Only position 1 is then
     * rebound.
     */
    public void recalculateTotals() {
        this.incomeTotal = 0.0d;
        this.expenseTotal = 0.0d;
        Iterator<Category> it = this.items.iterator();
        while (it.hasNext()) {
            Category item = it.next();
            int i = item.kind;
            if (i == 1 && item.level == 9) {
                this.expenseTotal += item.budget;
            }
            if (i == 0 && item.level == 9) {
                this.incomeTotal += item.budget;
            }
        }
        notifyItemChanged(1);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // The view type is the item's kind, which both onCreateViewHolder and the holder
        // constructor switch on.
        return this.items.get(position).kind;
    }

    public final int primaryColor;
    public final int secondaryColor;
    public final Context context;
    public final Locale locale;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpenseViewHolder expenseViewHolder = (ExpenseViewHolder) holder;
        Category item = this.items.get(position);
        int kind = item.kind;
        String currency = "-";
        float fValue = 360.0f;
        double pcSpent = 0.0d;
        // Kind 2: the percent spent is spent/remaining*100, computed only when both values are
        // nonzero and 0 otherwise. Spent 50 of 200 shows 25.0%, and 250 of 200 shows 125.0% with
        // the over-limit flag set.
        if (kind == 2) {
            if (item.spent != 0.0d && item.remaining != 0.0d) {
                pcSpent = (item.spent / item.remaining) * 100.0d;
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // The sweep is spent*360/remaining, e.g. 50/200 gives 90. A zero remaining gives
            // Infinity or NaN; Infinity is capped to 360, and NaN becomes 0.
            Float ratioSweep = new Float((item.spent * 360.0d) / item.remaining);
            float sweep = ratioSweep.isNaN() ? 0.0f : ratioSweep.floatValue();
            if (!(sweep > 360.0f)) {
                fValue = sweep;
            }
            // The percentage label is written only when the layout has a progress view; the two
            // amount texts below are set either way.
            if (expenseViewHolder.progressView != null) {
                expenseViewHolder.progressView.setProgressValues(decimalFormat.format(pcSpent) + "%", pcSpent > 100.0d, false, fValue);
                String fString = decimalFormat.format(pcSpent) + "%";
                expenseViewHolder.balanceView.setText(fString);
            }
            expenseViewHolder.primaryText.setText(AmountFormatter.format(item.remaining, this.locale, this.preferences.isDisplayDecimal()));
            expenseViewHolder.secondaryText.setText(AmountFormatter.format(item.spent, this.locale, this.preferences.isDisplayDecimal()));
            return;
        }
        // Kind 5 repeats the ring logic of kind 2 and also shows the difference: remaining 200 and
        // spent 50 put 150 in remainingView, and spending more than remaining gives a negative
        // difference.
        if (kind == 5) {
            if (item.spent != 0.0d && item.remaining != 0.0d) {
                pcSpent = (item.spent / item.remaining) * 100.0d;
            }
            expenseViewHolder.titleView.setText(AmountFormatter.format(item.remaining, this.locale, this.preferences.isDisplayDecimal()));
            expenseViewHolder.amountView.setText(AmountFormatter.format(item.spent, this.locale, this.preferences.isDisplayDecimal()));
            expenseViewHolder.remainingView.setText(AmountFormatter.format(item.remaining - item.spent, this.locale, this.preferences.isDisplayDecimal()));
            DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
            Float ratioSweep = new Float((item.spent * 360.0d) / item.remaining);
            float sweep = ratioSweep.isNaN() ? 0.0f : ratioSweep.floatValue();
            if (!(sweep > 360.0f)) {
                fValue = sweep;
            }
            if (expenseViewHolder.progressView != null) {
                expenseViewHolder.progressView.setProgressValues(decimalFormat2.format(pcSpent) + "%", pcSpent > 100.0d, false, fValue);
                String fString2 = decimalFormat2.format(pcSpent) + "%";
                expenseViewHolder.balanceView.setText(fString2);
            }
            return;
        }
        if (kind != 3) {
            if (kind != 1 && kind != 0) {
                // Kind 4: the bar's maximum is the spent value of the first row in the list, not
                // of this row, and its current value is this row's budget. The subtitle counts
                // this row's children, so children must be non-null.
                if (kind == 4) {
                    Category category = this.items.get(0);
                    expenseViewHolder.titleText.setText(item.icon);
                    expenseViewHolder.amountText.setText("-" + AmountFormatter.format(item.budget, this.locale, this.preferences.isDisplayDecimal()));
                    expenseViewHolder.subtitleText.setText(this.context.getResources().getString(2132018960, Integer.valueOf(item.children.size())));
                    double maxSpent = category.spent;
                    double itemBudget = item.budget;
                    expenseViewHolder.progressBar.maxValue = maxSpent;
                    expenseViewHolder.progressBar.currentValue = itemBudget;
                    expenseViewHolder.progressBar.gradientStartColor = this.primaryColor;
                    expenseViewHolder.progressBar.gradientEndColor = this.secondaryColor;
                    Log.v("StatVals", "Stat vals " + maxSpent + "/" + itemBudget);
                    // The bar values are plain field writes, which by themselves run no code, so
                    // invalidate() is what requests the redraw.
                    expenseViewHolder.progressBar.invalidate();
                    return;
                }
                // Kinds outside 0 to 5 bind nothing, matching holders that look up no views for
                // them.
                return;
            }
            // Kinds 0 and 1: the sign comes from kind and budget, and the amount is shown without
            // its own sign. A kind 1 row with budget -25 shows +25, a kind 1 row with 25 shows
            // -25, and a kind 0 row always shows +.
            expenseViewHolder.labelText.setText(item.name);
            if (kind == 0 || (kind == 1 && item.budget < 0.0d)) {
                currency = "+";
            } else if (kind != 1) {
                currency = "";
            }
            double amount = item.budget;
            if (amount < 0.0d) {
                amount *= -1.0d;
            }
            expenseViewHolder.amountText.setText(StringUtils.builderOf(currency).append(AmountFormatter.format(amount, this.locale, this.preferences.isDisplayDecimal())).toString());
            expenseViewHolder.detailText.setText(DateFormatter.format(item.dueDate, this.preferences.getDateFormat() + " " + this.preferences.getTimeFormat()));
            // A non-empty note takes precedence over extra. If both are null or empty the line is
            // hidden, so a recycled holder does not keep a previous row's text.
            if (item.note != null && item.note.length() > 0) {
                expenseViewHolder.noteView.setText(item.note);
                expenseViewHolder.noteView.setVisibility(View.VISIBLE);
            } else {
                if (item.extra != null && item.extra.length() > 0) {
                    expenseViewHolder.noteView.setText(item.extra);
                    expenseViewHolder.noteView.setVisibility(View.VISIBLE);
                } else {
                    expenseViewHolder.noteView.setVisibility(View.GONE);
                }
            }
            // The tag view is also shown or hidden on every bind, for the same recycling reason.
            if (item.displayLabel != null && item.displayLabel.length() > 0) {
                expenseViewHolder.tagView.setText(item.displayLabel);
                expenseViewHolder.tagView.setVisibility(View.VISIBLE);
            } else {
                expenseViewHolder.tagView.setVisibility(View.GONE);
            }
            MaterialCheckBox materialCheckBox = expenseViewHolder.checkBox;
            if (materialCheckBox != null) {
                // Level 9 is the condition recalculateTotals counts, so the checked rows are
                // exactly the rows in the totals.
                materialCheckBox.setChecked(item.level == 9);
            }
            // A kind 1 row with a negative budget gets the same icon and colour as kind 0 rows,
            // matching its + sign; a non-negative kind 1 row gets the other pair.
            if (item.kind == 1) {
                if (item.budget < 0.0d) {
                    expenseViewHolder.iconView.setImageResource(2131231115);
                    expenseViewHolder.amountText.setTextColor(this.context.getResources().getColor(2131099796));
                    return;
                } else {
                    expenseViewHolder.iconView.setImageResource(2131231116);
                    expenseViewHolder.amountText.setTextColor(this.context.getResources().getColor(2131100730));
                    return;
                }
            }
            expenseViewHolder.iconView.setImageResource(2131231115);
            expenseViewHolder.amountText.setTextColor(this.context.getResources().getColor(2131099796));
            return;
        }
        // Kind 3 hands the whole list and the net of the stored totals to the chart. The totals
        // are whatever recalculateTotals last computed, and zero before its first call.
        expenseViewHolder.chartView.updateData(this.locale, this.incomeTotal - this.expenseTotal, this.items, this.startTime, this.endTime, true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Kinds 0 and 1 share one layout, 5, 3 and 4 each have their own, and every other type,
        // kind 2 included, falls through to the last layout.
        if (viewType == 1 || viewType == 0) {
            viewHolder = new ExpenseViewHolder(viewType, ViewInflater.inflate(parent, 2131558961, parent, false));
            return viewHolder;
        }
        if (viewType == 5) {
            viewHolder = new ExpenseViewHolder(viewType, ViewInflater.inflate(parent, 2131558964, parent, false));
            return viewHolder;
        }
        if (viewType == 3) {
            viewHolder = new ExpenseViewHolder(viewType, ViewInflater.inflate(parent, 2131558960, parent, false));
            return viewHolder;
        }
        if (viewType == 4) {
            viewHolder = new ExpenseViewHolder(viewType, ViewInflater.inflate(parent, 2131558959, parent, false));
            return viewHolder;
        }
        viewHolder = new ExpenseViewHolder(viewType, ViewInflater.inflate(parent, 2131558963, parent, false));
        return viewHolder;
    }

    /**
     * Holds the views of one row. Only the fields for its view type are set and the rest stay
     * null, so binding through another type's field would throw.
     */
    public static final class ExpenseViewHolder extends RecyclerView.ViewHolder {
        public WidgetLineChartWithSelector chartView;

        public ImageView iconView;
        public TextView subtitleText;
        public TextView primaryText;
        public TextView labelText;
        public TextView tagView;
        public TextView titleText;
        public BalanceProgressView progressView;
        public TextView amountText;
        public TextView detailText;
        public TextView titleView;
        public TextView amountView;
        public TextView remainingView;
        public TextView noteView;
        public TextView secondaryText;
        public TextView balanceView;
        public MaterialCheckBox checkBox;

        public ExpenseViewHolder(int viewType, View view) {
            super(view);
            TextView textDate;
            if (viewType == 5 || viewType == 3) {
                textDate = view.findViewById(2131363702);
            }
            if (viewType == 1 || viewType == 0) {
                this.labelText = view.findViewById(2131363656);
                this.amountText = view.findViewById(2131361961);
                this.detailText = view.findViewById(2131362344);
                this.noteView = view.findViewById(2131363236);
                this.tagView = view.findViewById(2131361849);
                this.checkBox = view.findViewById(2131363723);
                this.iconView = view.findViewById(2131362641);
                return;
            }
            if (viewType == 3) {
                // this view type's layout root is the chart itself
                this.chartView = (WidgetLineChartWithSelector) view;
                return;
            }
            if (viewType == 5) {
                this.titleView = view.findViewById(2131363717);
                this.amountView = view.findViewById(2131363715);
                this.remainingView = view.findViewById(2131363708);
                this.balanceView = view.findViewById(2131363249);
                this.progressView = view.findViewById(2131363301);
                return;
            }
            if (viewType == 2) {
                this.progressView = view.findViewById(2131363304);
                this.primaryText = view.findViewById(2131363097);
                this.secondaryText = view.findViewById(2131363520);
                this.balanceView = view.findViewById(2131363249);
                return;
            }
            // Kind 4 looks up the same view ids that the transaction row uses for title, amount
            // and icon, but within its own layout.
            if (viewType == 4) {
                this.titleText = view.findViewById(2131363656);
                this.subtitleText = view.findViewById(2131363136);
                this.amountText = view.findViewById(2131361961);
                this.progressBar = view.findViewById(2131361800);
                this.iconView = view.findViewById(2131362641);
            }
        }
        /**
         * Assigned only for view type 4.
         */
        public ProgressWithPercentage progressBar;
    }
}
