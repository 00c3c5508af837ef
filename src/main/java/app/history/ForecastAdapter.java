/*
 * Shows a list of DailyEntry items in a RecyclerView, with one row layout per viewType.
 * getItemViewType passes each item's viewType to RecyclerView, which hands it to
 * onCreateViewHolder to choose a layout and to TransactionViewHolder to look up that layout's
 * views. onBindViewHolder then fills those views by the same type: types 1, 4 and 5 show a day's
 * date and sums, while types 2 and 3 show a single Payment or Expense2. Currency locale, decimal
 * display and date patterns are read from AppPreferences on every bind.
 */
package app.history;

import app.format.AmountFormatter;

import app.forecast.DailyEntry;

import app.format.DateFormatter;

import app.ui.ViewInflater;

import app.util.CurrencyUtils;

import app.backup2.Expense2;
import app.backup2.Payment;

import app.settings.AppPreferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ForecastAdapter extends RecyclerView.Adapter
{
    /**
     * Two-digit day of month ("dd"), so the 5th shows as "05"; built once and reused for every day
     * row.
     */
    public final SimpleDateFormat dayOfMonthFormat;
    /**
     * Abbreviated weekday name ("E") in the default locale, reused for every day row.
     */
    public final SimpleDateFormat weekdayFormat;
    public final Context context;
    public final AppPreferences settings;
    /**
     * Held by reference from the constructor, so the caller's list is exactly what getItemCount
     * and binding read.
     */
    public ArrayList<DailyEntry> items;

    // ---------- Constructors ----------
    public ForecastAdapter(Context context, ArrayList items)
    {
        this.context = context;
        this.items = items;
        // Created once, but each bind calls its getters again instead of keeping their results.
        this.settings = new AppPreferences(context);
        this.weekdayFormat = new SimpleDateFormat("E");
        this.dayOfMonthFormat = new SimpleDateFormat("dd");
    }

    // ---------- Adapter lifecycle ----------
    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    /**
     * The item's own viewType becomes the RecyclerView type, so a holder is only rebound to items
     * of the type it was created for. The cast and field use in onBindViewHolder depend on this.
     */
    @Override
    public int getItemViewType(int position)
    {
        return this.items.get(position).viewType;
    }

    /**
     * Fills the holder from the item at position, branching on its viewType. A type outside 1 to 5
     * binds nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
        AppPreferences prefs = this.settings;
        // The locale derived from the currency setting sets the number format of every amount
        // below.
        Locale locale = CurrencyUtils.toLocale(prefs.getCurrency());
        DailyEntry item = this.items.get(position);
        int type = item.viewType;
        SimpleDateFormat dayFormat = this.dayOfMonthFormat;
        SimpleDateFormat weekdayFormat = this.weekdayFormat;
        if (type == 1) {
            Date date = new Date(item.millis);
            String weekday = weekdayFormat.format(date);
            viewHolder.weekdayView.setText(weekday);
            String day = dayFormat.format(date);
            viewHolder.dayView.setText(day);
            // For type 1, expenseSum goes to the primary view, incomeSum to the secondary view and
            // item.balance to the tertiary view.
            String amountPlan = AmountFormatter.format(item.expenseSum, locale, prefs.isDisplayDecimal());
            viewHolder.primaryAmountView.setText(amountPlan);
            String amountFuture = AmountFormatter.format(item.incomeSum, locale, prefs.isDisplayDecimal());
            viewHolder.secondaryAmountView.setText(amountFuture);
            String amountPast = AmountFormatter.format(item.balance, locale, prefs.isDisplayDecimal());
            viewHolder.tertiaryAmountView.setText(amountPast);
            Context ctx = this.context;
            // The placeholder in the string resource is replaced with the entry count, so with 3
            // expenses "[xxsumexpensexx]" becomes "3". The income label below works the same way.
            String incomeLabel = ctx.getString(2132018037).replace("[xxsumexpensexx]", item.expenses.size() + "");
            viewHolder.expenseLabelView.setText(incomeLabel);
            String income = ctx.getString(2132018038).replace("[xxsumincomexx]", item.incomes.size() + "");
            viewHolder.incomeLabelView.setText(income);
            // Difference of the day's sums: an incomeSum of 500 and an expenseSum of 120 show 380
            // in balanceView.
            String expensePlan = AmountFormatter.format(item.incomeSum - item.expenseSum, locale, prefs.isDisplayDecimal());
            viewHolder.balanceView.setText(expensePlan);
            boolean isSelect = item.selected;
            ImageView toggleOn = viewHolder.toggleOnIcon;
            ImageView toggleOff = viewHolder.toggleOffIcon;
            // Exactly one of the two toggle icons is visible. The icon
            // shown depends on item.selected.
            if (!isSelect) {
                toggleOff.setVisibility(View.GONE);
                toggleOn.setVisibility(View.VISIBLE);
            } else {
                toggleOn.setVisibility(View.GONE);
                toggleOff.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            // With no expense attached, the row's views are left as they were.
            Expense2 entry = item.expense;
            if (entry != null) {
                viewHolder.titleView.setText(entry.title);
                String amountText = AmountFormatter.format(entry.amount, locale, prefs.isDisplayDecimal());
                viewHolder.dateDetailView.setText(amountText);
                // Timestamp formatted with the user's date pattern and time pattern joined by a
                // single space.
                String metaText = DateFormatter.format(entry.transactionDate, prefs.getDateFormat() + " " + prefs.getTimeFormat());
                viewHolder.subtitleView.setText(metaText);
                int cal = entry.active;
                ImageView repeatIcon = viewHolder.iconView;
                // iconView is shown only when active equals 5, and flagView only when id is -1.
                if (cal == 5) {
                    repeatIcon.setVisibility(View.VISIBLE);
                } else {
                    repeatIcon.setVisibility(View.GONE);
                }
                long text = entry.id;
                ImageView planIcon = viewHolder.flagView;
                if (text == -1L) {
                    planIcon.setVisibility(View.VISIBLE);
                } else {
                    planIcon.setVisibility(View.GONE);
                }
            }
        } else if (type == 2) {
            // Same binding as type 3, but taken from the item's Payment.
            Payment income = item.payment;
            if (income != null) {
                viewHolder.titleView.setText(income.title);
                String sum = AmountFormatter.format(income.amount, locale, prefs.isDisplayDecimal());
                viewHolder.dateDetailView.setText(sum);
                String weekday = DateFormatter.format(income.transactionDate, prefs.getDateFormat() + " " + prefs.getTimeFormat());
                viewHolder.subtitleView.setText(weekday);
                int day = income.active;
                ImageView income1 = viewHolder.iconView;
                if (day == 5) {
                    income1.setVisibility(View.VISIBLE);
                } else {
                    income1.setVisibility(View.GONE);
                }
                long balance = income.id;
                ImageView expensePlan = viewHolder.flagView;
                if (balance == -1L) {
                    expensePlan.setVisibility(View.VISIBLE);
                } else {
                    expensePlan.setVisibility(View.GONE);
                }
            }
        } else if (type == 4 ||
                type == 5) {
            // Types 4 and 5 are inflated from different layouts but bound through the same view
            // lookups.
            Date date = new Date(item.millis);
            String weekday = weekdayFormat.format(date);
            viewHolder.weekdayView.setText(weekday);
            String day = dayFormat.format(date);
            viewHolder.dayView.setText(day);
            // Here expenseSum goes to noteView, incomeSum to incomeLabelView, their difference to
            // tertiaryAmountView and balance to totalView.
            String amountFact = AmountFormatter.format(item.expenseSum, locale, prefs.isDisplayDecimal());
            viewHolder.noteView.setText(amountFact);
            String amountPlan = AmountFormatter.format(item.incomeSum, locale, prefs.isDisplayDecimal());
            viewHolder.incomeLabelView.setText(amountPlan);
            String balance = AmountFormatter.format(item.incomeSum - item.expenseSum, locale, prefs.isDisplayDecimal());
            viewHolder.tertiaryAmountView.setText(balance);
            String factTotal = AmountFormatter.format(item.balance, locale, prefs.isDisplayDecimal());
            viewHolder.totalView.setText(factTotal);
        }
    }

    /**
     * Types 2 to 5 each get their own layout, and type 1 or any other value falls to the last
     * layout. The holder receives the same viewType so its lookups match the inflated layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        TransactionViewHolder holder = null;
        if (viewType == 3) {
            View view = ViewInflater.inflateView(parent, 2131558579, parent, false);
            holder = new TransactionViewHolder(viewType, view);
        } else if (viewType == 2) {
            View view = ViewInflater.inflateView(parent, 2131558582, parent, false);
            holder = new TransactionViewHolder(viewType, view);
        } else if (viewType == 4) {
            View view = ViewInflater.inflateView(parent, 2131558580, parent, false);
            holder = new TransactionViewHolder(viewType, view);
        } else if (viewType == 5) {
            View view = ViewInflater.inflateView(parent, 2131558581, parent, false);
            holder = new TransactionViewHolder(viewType, view);
        } else {
            View view = ViewInflater.inflateView(parent, 2131558578, parent, false);
            holder = new TransactionViewHolder(viewType, view);
        }
        return holder;
    }

    /**
     * Holds one row's views. Which fields are set depends on the viewType given to the
     * constructor, and fields for other types stay null.
     */
    public final static class TransactionViewHolder extends RecyclerView.ViewHolder
    {
        public TextView weekdayView;
        public TextView dayView;
        public ImageView toggleOnIcon;
        public ImageView toggleOffIcon;
        public TextView primaryAmountView;
        public TextView secondaryAmountView;
        public TextView tertiaryAmountView;
        public TextView incomeLabelView;
        public TextView expenseLabelView;
        public TextView balanceView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView dateDetailView;
        public ImageView iconView;
        public ImageView flagView;
        public TextView noteView;
        public TextView totalView;

        // ---------- Constructors ----------
        public TransactionViewHolder(final int viewType, View view)
        {
            super(view);
            // After these lookups a type-1 holder also runs the else branch below, so it tries the
            // entry-row views too. Any id a layout lacks yields null from findViewById.
            if (viewType == 1) {
                this.weekdayView = view.findViewById(2131362349);
                this.dayView = view.findViewById(2131362348);
                ImageButton toggle = view.findViewById(2131361941);
                this.toggleOnIcon = view.findViewById(2131362493);
                this.toggleOffIcon = view.findViewById(2131362492);
                this.primaryAmountView = view.findViewById(2131363851);
                this.secondaryAmountView = view.findViewById(2131362367);
                this.tertiaryAmountView = view.findViewById(2131362345);
                this.incomeLabelView = view.findViewById(2131363717);
                this.expenseLabelView = view.findViewById(2131363716);
                this.balanceView = view.findViewById(2131362379);
            }
            // Types 4 and 5 take only the day-summary views. Every other type, including 1, 2 and
            // 3, takes the entry-row views.
            if (viewType == 4 ||
                    viewType == 5) {
                this.weekdayView = view.findViewById(2131362349);
                this.dayView = view.findViewById(2131362348);
                this.incomeLabelView = view.findViewById(2131363717);
                this.noteView = view.findViewById(2131363715);
                this.tertiaryAmountView = view.findViewById(2131362345);
                this.totalView = view.findViewById(2131362017);
            } else {
                this.titleView = view.findViewById(2131363656);
                this.subtitleView = view.findViewById(2131362343);
                this.dateDetailView = view.findViewById(2131361961);
                this.iconView = view.findViewById(2131363362);
                this.flagView = view.findViewById(2131362873);
            }
        }
    }
}
