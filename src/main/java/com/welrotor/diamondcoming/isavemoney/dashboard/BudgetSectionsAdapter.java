/*
 * Shows a list of BudgetItem rows in a RecyclerView, picking a layout from each item's numeric
 * type and showing amounts formatted with the locale built from the stored "currency" preference.
 * The constructor reads the theme setting once to choose the accent colour used in every bind.
 * onCreateViewHolder inflates a layout for the view type, ViewHolder looks up that layout's views
 * and records a viewType that may be remapped (142 to 123, 32 to 124), and onBindViewHolder
 * branches on that recorded value rather than on the item's own type. Callers share the items list
 * through getAllItems, and itemDragged, remove, restoreItem and updateBudgetElement change it in
 * place, each followed by its RecyclerView notify call. setToggleDrag switches drag mode, and the
 * drag handles start dragging through the ItemTouchHelper passed to setTouchHelper.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.CircleText;
import com.pelrivel.utilscommun.views.Progress;
import com.pelrivel.utilscommun.views.ProgressSavingView;
import com.pelrivel.utilscommun.views.ProgressSpendingView;

import app.util.AppUtils;

import app.settings.AppPreferences;
import app.util.CurrencyUtils;
import lib.base.data.model.BudgetItem;
import swipe.SwipeViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class BudgetSectionsAdapter extends RecyclerView.Adapter<BudgetSectionsAdapter.ViewHolder> {
    /**
     * Held by reference: the constructor assigns the caller's list, and getAllItems hands back
     * this same list, so changes made on either side are seen by both until reset replaces it.
     */
    public ArrayList<BudgetItem> items;
    public Context context;
    /**
     * Set once in the constructor from settings.getTheme(). Values 1, 2 and 3 pick primary_1 to
     * primary_3 and any other value picks primary. It tints amounts, totals and the spending bar.
     */
    public int themeColor;
    public Typeface typeface;
    /**
     * Starts false. onBindViewHolder reads it to show or hide the row drag handles and to choose
     * between the two drag buttons on the type-31 row.
     */
    public boolean dragEnabled;
    /**
     * May stay null. The drag handle's touch listener checks it before calling startDrag, so until
     * setTouchHelper is called a touch on a handle does nothing.
     */
    public ItemTouchHelper touchHelper;
    public AppPreferences settings;
    public BudgetSectionsAdapter(ArrayList<BudgetItem> list, Context context) {

        dragEnabled = false;
        this.items = list;
        this.context = context;
        // Loaded from the app's assets once per adapter and reused for the amount texts on every
        // bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
        settings = new AppPreferences(this.context);

        // From API 23 the two-argument getColor is used with a null theme, and older releases use
        // the single-argument form. Both branches give themeColor the same resource colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (settings.getTheme()==1) {
                themeColor = this.context.getResources().getColor(R.color.primary_1, null);
            } else if (settings.getTheme()==2) {
                themeColor = this.context.getResources().getColor(R.color.primary_2, null);
            } else if (settings.getTheme()==3) {
                themeColor = this.context.getResources().getColor(R.color.primary_3, null);
            } else {
                themeColor = this.context.getResources().getColor(R.color.primary, null);
            }
            int startProgress = this.context.getResources().getColor(R.color.progress_start, null);
            int endProgress = this.context.getResources().getColor(R.color.progress_end, null);
            int deepOrange = this.context.getResources().getColor(R.color.deep_orange, null);
            int lightOrange = this.context.getResources().getColor(R.color.light_orange, null);
            int deepRed = this.context.getResources().getColor(R.color.red, null);
            int lightRed = this.context.getResources().getColor(R.color.light_red, null);
        } else {
            if (settings.getTheme()==1) {
                themeColor = this.context.getResources().getColor(R.color.primary_1);
            } else if (settings.getTheme()==2) {
                themeColor = this.context.getResources().getColor(R.color.primary_2);
            } else if (settings.getTheme()==3) {
                themeColor = this.context.getResources().getColor(R.color.primary_3);
            } else {
                themeColor = this.context.getResources().getColor(R.color.primary);
            }
            int startProgress = this.context.getResources().getColor(R.color.progress_start);
            int endProgress = this.context.getResources().getColor(R.color.progress_end);
            int deepRed = this.context.getResources().getColor(R.color.red);
            int lightRed = this.context.getResources().getColor(R.color.light_red);
        }

    }

    public ArrayList<BudgetItem> getAllItems() {
        return items;
    }

    /**
     * Reads the shared list directly, so a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public BudgetItem getBudgetElement(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While "pref_enable_label_incomes" is on (it defaults to true), a type-123 item is
        // reported as 142, so onCreateViewHolder inflates the labelled income layout instead of
        // the no-label one. Every other type passes through unchanged. The item's stored type is
        // never changed, only the reported one.
        if (settings.preferences.getBoolean("pref_enable_label_incomes", true) && items.get(position).type == 123)
            return 142;
        else
            return items.get(position).type;
    }

    public boolean isDragEnabled() {
        return this.dragEnabled;
    }

    /**
     * Swaps the two rows only when the target lies inside the section the moving row belongs to.
     * Otherwise the list and the view stay as they are. currentPosition is not range-checked and
     * must be a valid index.
     */
    public void itemDragged(int currentPosition, int newPosition) {
        // Targets 0 and 1, and any target at or past the end of the list, are ignored outright.
        if (newPosition>1 && newPosition<items.size()) {

            //Position of the income total header
            int indexEnd = -1;
            // indexEnd becomes the index of the first type-29 row, or stays -1 if there is none.
            // indexBudgetEnd below does the same for type 30.
            for (int index=0; index<items.size(); index++) {
                if (items.get(index).type == 29) {
                    indexEnd = index;
                    break;
                }
            }
            //Position of the budget total header
            int indexBudgetEnd = -1;
            for (int index=0; index<items.size(); index++) {
                if (items.get(index).type == 30) {
                    indexBudgetEnd = index;
                    break;
                }
            }

            //Verify move within sections
            boolean canMove = true;
            // Rows of types 123, 142, 37 and 38 must land below the first type-29 row. Type 37 is
            // further held inside its group, and the others, when a type-30 row follows the
            // type-29 row, must stay above it. Example: with type 29 at 2 and type 30 at 8, a
            // type-123 row may move to 3 through 7.
            if (items.get(currentPosition).type==123
                    || items.get(currentPosition).type==142
                    || items.get(currentPosition).type==37
                    || items.get(currentPosition).type==38) {
                //Do not go higher than Total Income
                if (newPosition<=indexEnd) {
                    canMove = false;
                } else if (items.get(currentPosition).type==37) {
                    //Find beginning and ending of grouped section
                    int p_begin = 0;
                    // The group starts at the first row that is not grouped and has the mover's
                    // groupId. If none matches, p_begin stays 0.
                    for (int i=0; i<items.size(); i++) {
                        if (!items.get(i).grouped && items.get(i).groupId ==items.get(currentPosition).groupId) {
                            AppUtils.log("MovingGroupedINCOME:::Pass pos "+i);
                            p_begin = i;
                            break;
                        }
                    }
                    int p_end = 0;
                    // The group ends at the first row from p_begin onward whose groupId is 0. If
                    // none is found, p_end stays 0 and the check below rejects every target.
                    for (int i=p_begin; i<items.size(); i++) {
                        if (items.get(i).groupId ==0) {
                            p_end = i;
                            break;
                        }
                    }
                    AppUtils.log("MovingGroupedINCOME:::Const.GROUPED_INCOME "+p_begin+" "+p_end+" post "+currentPosition+" "+newPosition);

                    // Only targets strictly between the bounds pass. Example: p_begin 5 and p_end
                    // 9 allow targets 6, 7 and 8.
                    if (newPosition<=p_begin || newPosition>=p_end) {
                        //Cannot move outside boundaries of grouped income section
                        canMove = false;
                    }
                } else if (indexBudgetEnd>0 && indexEnd<indexBudgetEnd && newPosition>=indexBudgetEnd) {
                    //Do not go into the budget section
                    canMove = false;
                }
            }
            // Rows of types 32 and 124 must land below the first type-30 row and, when a type-29
            // row comes after it, above that row. With no type-30 row, indexBudgetEnd is -1 and
            // the first check never blocks. Example: type 30 at 2 and type 29 at 9 allow targets 3
            // through 8.
            if (items.get(currentPosition).type==32
                    || items.get(currentPosition).type==124) {
                //Do not go higher than Total Budget item
                if (newPosition<=indexBudgetEnd) {
                    canMove = false;
                } else if (indexEnd>=0 && indexEnd>indexBudgetEnd && newPosition>=indexEnd) {
                    //Do not go into the income section
                    canMove = false;
                }
            }
            if (canMove) {
                // The list is changed before notifyItemMoved so that the moved row rebinds from
                // the new order. Only the two entries are exchanged, so a jump of more than one
                // position leaves the rows between them where they were.
                Collections.swap(items, currentPosition, newPosition);
                notifyItemMoved(currentPosition,newPosition);
            }
        }
    }

    /**
     * Rebinds every row, because the handle visibility and the type-31 row's drag buttons both
     * depend on the flag. Returns the new state.
     */
    public boolean setToggleDrag() {
        dragEnabled=!dragEnabled;
        notifyDataSetChanged();
        return dragEnabled;
    }

    /**
     * Removes from the shared list and animates only that row. An invalid position throws before
     * any notification.
     */
    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the list reference. A list obtained earlier from getAllItems is no longer the one
     * shown.
     */
    public void reset(ArrayList<BudgetItem> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Accepts positions 0 to size, the end included. It calls notifyDataSetChanged rather than an
     * insert notification, so every row rebinds.
     */
    public void restoreItem(BudgetItem item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Replaces the item in place and rebinds only that row. The position must already exist.
     */
    public void updateBudgetElement(BudgetItem itemUpdated, int itemPosition) {
        items.set(itemPosition,itemUpdated);
        notifyItemChanged(itemPosition);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The preferences are read again on every bind. With no stored currency, the device
        // locale's toString (for example "en_US") is used as the code.
        SharedPreferences mSharedPref = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currency = mSharedPref.getString("currency", context.getResources().getConfiguration().locale.toString());

        String locales = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,";
        // Whole entries are matched, ignoring case, so a stored value such as "ta_in" matches and is
        // switched to en_IN formatting, while "IN" does not.
        if(locales.toLowerCase().contains("," + currency.toLowerCase() + ",")){
            currency = "en_IN";
        }

        Locale locale = CurrencyUtils.toLocale(currency);
        final BudgetItem currentItem = items.get(position);
        // Checks the holder's recorded viewType, so labelled income rows (142, recorded as 123)
        // get handles too. The listener is set again on each bind, so it always refers to the
        // holder being bound.
        if (holder.viewType==123
                || holder.viewType==37
                || holder.viewType==124
                || holder.viewType==38
                || holder.viewType==32) {

            //Drag Handle
            if (dragEnabled && holder.dragHandle != null) {
                holder.dragHandle.setVisibility(View.VISIBLE);
            } else {
                holder.dragHandle.setVisibility(View.GONE);
            }
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts only on the first finger down. Returning false leaves the
                    // touch unconsumed for other handlers.
                    if (touchHelper!=null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }

        // Income rows, both the labelled and the no-label kind. The circle shows the name's first
        // letter in upper case, for example "rent" gives "R", and it is hidden when the name is
        // empty.
        if (holder.viewType==123) {
            holder.itemTitle.setText(currentItem.name);
            holder.itemTitle.setTypeface(null,Typeface.NORMAL);
            holder.budgetValue.setText(AppUtils.formatCurrency(currentItem.amount, locale));

            if (currentItem.name.length()>0) {
                holder.circleText.setRefreshValues(currentItem.name.substring(0, 1).toUpperCase());
                holder.circleText.setVisibility(View.VISIBLE);
            } else {
                holder.circleText.setVisibility(View.GONE);
            }
            holder.budgetValue.setTypeface(typeface,Typeface.NORMAL);
            holder.budgetValue.setTextColor(themeColor);

            holder.incomeStream.setTypeface(typeface,Typeface.NORMAL);
            holder.incomeStream.setTextColor(themeColor);

        }

        if (holder.viewType==37) {
            holder.itemTitle.setText(currentItem.name);
            holder.itemTitle.setTypeface(null,Typeface.NORMAL);
            holder.budgetValue.setText(AppUtils.formatCurrency(currentItem.amount, locale));
            holder.budgetValue.setTypeface(typeface,Typeface.NORMAL);

            // Grouped income rows show their incomeStream text here. Only type-123 rows set its
            // colour and typeface.
            holder.incomeStream.setText(currentItem.incomeStream);

        }

        if (holder.viewType==36) {
            holder.itemTitle.setText(currentItem.name);
            //Set swatch color on the add button
            holder.addLabel.setColorFilter(currentItem.color);
            // The tag records which item this holder was bound to, so the delayed task below can
            // check by identity that the holder still shows that item.
            holder.addLabel.setTag(currentItem);
            // The same tint is applied again 500 ms later, after the first call, on a new Handler
            // for the calling thread's looper. The reapply is skipped if the holder has been
            // rebound to another item before then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (holder.addLabel.getTag() == currentItem) {
                        holder.addLabel.setColorFilter(currentItem.color);
                    }
                }
            }, 500);

            holder.budgetValue.setText(AppUtils.formatCurrency(currentItem.amount, locale));
        }

        if (holder.viewType==31) {
            double spentPercentage=0;
            // Computed only when both values are non-zero, which also avoids dividing by a zero
            // amount. Example: spent 250 of amount 1000 gives 25.0.
            if (currentItem.spent!=0 && currentItem.amount!=0)
                spentPercentage=currentItem.spent/currentItem.amount*100;

            // The views' fields are set directly, so invalidate is needed for them to redraw. The
            // spending bar measures spent against budgeted.
            holder.progressSpending.maxValue = currentItem.budgeted;
            holder.progressSpending.currentValue = currentItem.spent;
            holder.progressSpending.barColor = themeColor;
            holder.progressSpending.invalidate();

            holder.progressSaving.maxValue = currentItem.amount;
            holder.progressSaving.currentValue = currentItem.spent;
            // The saving bar's text is the amount still left, for example 1000 - 250 shown as 750
            // in the currency format.
            holder.progressSaving.percentText = AppUtils.formatCurrency(currentItem.amount-currentItem.spent, locale);
            holder.progressSaving.invalidate();

            holder.netIncomeValue.setText(AppUtils.formatCurrency(currentItem.amount, locale));

            holder.spentValue.setText(AppUtils.formatCurrency(currentItem.spent, locale));

            holder.totalBudgetedValue.setText(AppUtils.formatCurrency(currentItem.budgeted, locale));

            double provisionalBalance = currentItem.amount-currentItem.budgeted;
            // When spending has passed the budget and "pref_provisional_balance" is off (its
            // default), the balance counts what was actually spent. Example: amount 2000, budgeted
            // 1500, spent 1700 gives 300 instead of 500.
            if (currentItem.budgeted<currentItem.spent && !mSharedPref.getBoolean("pref_provisional_balance",false)) {
                provisionalBalance = currentItem.amount-currentItem.spent;
            }
            holder.provisionalBalanceValue.setText(AppUtils.formatCurrency(provisionalBalance, locale));

            // This goes negative once spent exceeds budgeted.
            holder.spentRemainingValue.setText(AppUtils.formatCurrency(currentItem.budgeted-currentItem.spent, locale));

            // The "[percent]" placeholder in the string resource is replaced with the value to one
            // decimal, such as "25.0".
            holder.percentSpent.setText(context.getString(R.string.budget_summary_percent).replace("[percent]",new DecimalFormat("0.0").format(spentPercentage)));

            // One of the two label toggles is shown, based on the preference (default true). The
            // check below hides both when there are no incomes.
            if (mSharedPref.getBoolean("pref_enable_label_incomes",true)) {
                holder.toggleLabel.setVisibility(View.GONE);
                holder.toggleLabelOff.setVisibility(View.VISIBLE);
            } else {
                holder.toggleLabel.setVisibility(View.VISIBLE);
                holder.toggleLabelOff.setVisibility(View.GONE);
            }
            if (currentItem.incomeCount<=0) {
                holder.toggleLabel.setVisibility(View.GONE);
                holder.toggleLabelOff.setVisibility(View.GONE);
            }

            // The sort and drag buttons are hidden when there are neither incomes nor budgets.
            // Otherwise exactly one of the two drag buttons is shown, depending on dragEnabled.
            if (currentItem.incomeCount<=0 && currentItem.budgetCount<=0) {
                holder.sortDisplay.setVisibility(View.GONE);
                holder.dragHandleButton.setVisibility(View.GONE);
                holder.dragHandleDone.setVisibility(View.GONE);
            } else {
                holder.sortDisplay.setVisibility(View.VISIBLE);
                if (!dragEnabled) {
                    holder.dragHandleDone.setVisibility(View.GONE);
                    holder.dragHandleButton.setVisibility(View.VISIBLE);
                } else {
                    holder.dragHandleDone.setVisibility(View.VISIBLE);
                    holder.dragHandleButton.setVisibility(View.GONE);
                }
            }


            //Show the help while the budget has fewer than two items
            if (items.size()<2) {
                holder.emptyBudgetHelp.setVisibility(View.VISIBLE);
            } else {
                holder.emptyBudgetHelp.setVisibility(View.GONE);
            }

        }

        // Types 29 and 30 share one layout and are bound alike. The arrow shows expand_less while
        // the item is expanded and expand_more otherwise.
        if (holder.viewType==29) {
            holder.itemTitle.setText(currentItem.name);
            holder.itemTitle.setTypeface(null,Typeface.BOLD);

            holder.budgetValue.setText(AppUtils.formatCurrency(currentItem.amount, locale));
            holder.budgetValue.setTypeface(null,Typeface.BOLD);
            holder.budgetValue.setTextColor(themeColor);

            //Set arrrow indicator icon
            holder.stateIndicator.setImageResource(currentItem.expanded?R.drawable.ic_expand_less_black_24dp:R.drawable.ic_expand_more_black_24dp);
        }

        if (holder.viewType==30) {
            holder.itemTitle.setText(currentItem.name);
            holder.itemTitle.setTypeface(null,Typeface.BOLD);

            holder.budgetValue.setText(AppUtils.formatCurrency(currentItem.amount, locale));
            holder.budgetValue.setTextColor(themeColor);
            holder.budgetValue.setTypeface(null,Typeface.BOLD);

            //Set arrrow indicator icon
            holder.stateIndicator.setImageResource(currentItem.expanded?R.drawable.ic_expand_less_black_24dp:R.drawable.ic_expand_more_black_24dp);
        }

        // An income category (38) shows what it has received against what it expects, as a
        // category shows what it has spent against its budget.
        if (holder.viewType==124
                || holder.viewType==32
                || holder.viewType==38) {
            // Example: a type-38 row with budgeted 500 and receivedAmount 200 shows 300 as its
            // remaining value and 200 as its received value.
            double spent = holder.viewType==38 ? currentItem.receivedAmount : currentItem.spent;
            holder.itemTitle.setText(currentItem.name);
            holder.itemTitle.setTypeface(null,Typeface.BOLD);

            // A budgeted value of zero or below shows the no_limit text in both fields, and the
            // graph is hidden.
            if (currentItem.budgeted>0) {
                holder.actualBudget.setText(AppUtils.formatCurrency(currentItem.budgeted, locale));
                holder.budgetValue.setText(AppUtils.formatCurrency(currentItem.budgeted-spent, locale));
            } else {
                //Display detailed empty text
                holder.budgetValue.setText(context.getString(R.string.no_limit));
                holder.actualBudget.setText(context.getString(R.string.no_limit));
            }
            holder.budgetValue.setTypeface(typeface, Typeface.NORMAL);
            holder.budgetSpent.setText(AppUtils.formatCurrency(spent, locale));
            holder.budgetSpent.setTypeface(typeface, Typeface.NORMAL);
            holder.budgetSpent.setTextColor(themeColor);

            // The graph gets the same budgeted and spent pair here and again after its visibility
            // is set.
            holder.graph.setValues(currentItem.budgeted, spent);
            if (currentItem.budgeted>0) {
                holder.graph.setVisibility(View.VISIBLE);
            } else {
                holder.graph.setVisibility(View.GONE);
            }
            //Update graph to reflect new value
            double value = spent;
            double maxValue = currentItem.budgeted;
            holder.graph.setValues(maxValue, value);

        }
    }

    /**
     * Layouts by type: 123 is the no-label income row, 142 the labelled one, 29 and 30 share the
     * total row, and 32, 124, 38 and any unlisted type use listbudget_item. A type-35 holder gets
     * no views looked up and keeps viewType 0, so binding leaves it unchanged.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        if (viewType == 123) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listbudget_income_item_no_label, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        } else if (viewType == 142) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listbudget_income_item, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        } else if (viewType == 36) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_incomes_item_group, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        } else if (viewType == 37) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listbudget_income_item_grouped, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        } else if (viewType == 29 || viewType == 30) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listbudget_total_item, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        } else if (viewType == 31) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listbudget_summary, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        } else if (viewType == 32) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listbudget_item, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;
        } else if (viewType == 35) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_wipe_to_delele, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        } else {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listbudget_item, parent, false);
            ViewHolder vh = new ViewHolder(itemView, viewType);
            return vh;

        }
    }


    // Provide a reference to the views for each data item//
    public static class ViewHolder extends SwipeViewHolder {

        /**
         * Set by the constructor and used by onBindViewHolder for branching. 142 is stored as 123
         * and 32 as 124, and any type with no branch keeps 0.
         */
        public int viewType;

        //BUDGET ELEMENTS
        public TextView itemTitle;
        public ProgressSpendingView progressSpending;
        public ProgressSavingView progressSaving;
        public Progress graph;
        public TextView budgetValue;
        public TextView incomeStream;
        public CircleText circleText;
        public ImageView addLabel;
        public ImageView dragHandle;
        public TextView netIncomeValue;
        public TextView spentValue;
        public TextView totalBudgetedValue;
        public TextView provisionalBalanceValue;
        public TextView spentRemainingValue;
        public TextView percentSpent;
        public TextView actualBudget;
        public TextView budgetSpent;
        public ImageButton toggleLabel;
        public ImageButton toggleLabelOff;
        public ImageButton sortDisplay;
        public ImageView stateIndicator;
        public ImageButton dragHandleDone;
        public ImageButton dragHandleButton;
        public RelativeLayout emptyBudgetHelp;

        /**
         * Looks up only the views that the given cellType's layout needs. All other fields stay
         * null, so binding must use only the fields that belong to its branch.
         */
        public ViewHolder(View parent, int cellType) {
            super(parent);

            if (cellType == 123 || cellType == 142) {
                itemTitle = parent.findViewById(R.id.budgetItem);
                budgetValue = parent.findViewById(R.id.budgetValue);
                incomeStream = parent.findViewById(R.id.incomeStream);
                circleText = parent.findViewById(R.id.circleText);
                dragHandle = parent.findViewById(R.id.dragHandel);
                // viewBackground and viewForeground come from SwipeViewHolder. They are filled
                // only for the income rows and the 124/32/38 rows, and stay unset for types 36,
                // 31, 29 and 30.
                viewBackground = parent.findViewById(R.id.view_background);
                viewForeground = parent.findViewById(R.id.view_foreground);

                // Both income layouts are recorded as 123, so binding treats labelled and no-label
                // rows the same way.
                viewType = 123;
            }

            if (cellType == 37) {
                itemTitle = parent.findViewById(R.id.budgetItem);
                budgetValue = parent.findViewById(R.id.budgetValue);
                incomeStream = parent.findViewById(R.id.incomeStream);
                dragHandle = parent.findViewById(R.id.dragHandel);
                viewBackground = parent.findViewById(R.id.view_background);
                viewForeground = parent.findViewById(R.id.view_foreground);

                viewType = 37;
            }

            if (cellType == 36) {
                itemTitle = parent.findViewById(R.id.title);
                addLabel = parent.findViewById(R.id.label_add);
                budgetValue = parent.findViewById(R.id.amount);

                viewType = 36;
            }

            if (cellType == 31) {
                progressSpending = parent.findViewById(R.id.progress_expenditure);
                progressSaving = parent.findViewById(R.id.progress_saving);
                netIncomeValue = parent.findViewById(R.id.net_income_value);
                spentValue = parent.findViewById(R.id.spent_value);
                totalBudgetedValue = parent.findViewById(R.id.total_budgeted_value);
                provisionalBalanceValue = parent.findViewById(R.id.provisional_balance_value);
                spentRemainingValue = parent.findViewById(R.id.spent_remaining_value);
                percentSpent = parent.findViewById(R.id.percent_spent);
                toggleLabel = parent.findViewById(R.id.toggle_label);
                toggleLabelOff = parent.findViewById(R.id.toggle_label_off);
                sortDisplay = parent.findViewById(R.id.sort_display);
                dragHandleDone = parent.findViewById(R.id.dragHandelDone_btn);
                dragHandleButton = parent.findViewById(R.id.dragHandel_btn);
                emptyBudgetHelp = parent.findViewById(R.id.empty_budget_help);

                viewType = 31;
            }

            if (cellType == 124 || cellType == 32 || cellType == 38) {
                itemTitle = parent.findViewById(R.id.budgetItem);
                budgetValue = parent.findViewById(R.id.budgetValue);

                actualBudget = parent.findViewById(R.id.actualBudget);
                budgetSpent = parent.findViewById(R.id.budgetSPent);

                graph = parent.findViewById(R.id.GraphContainer);
                dragHandle = parent.findViewById(R.id.dragHandel);
                viewBackground = parent.findViewById(R.id.view_background);
                viewForeground = parent.findViewById(R.id.view_foreground);

                // 38 is kept apart so binding can use receivedAmount in place of spent. 32 and 124
                // are both recorded as 124.
                viewType = cellType == 38 ? 38 : 124;
            }

            if (cellType == 29 || cellType == 30) {
                itemTitle = parent.findViewById(R.id.budgetItem);
                budgetValue = parent.findViewById(R.id.budgetValue);
                stateIndicator = parent.findViewById(R.id.state_indicator);

                // Starts as 29 and becomes 30 only for the budget total, so the two header kinds
                // keep separate branches when bound.
                viewType = 29;
                if (cellType == 30) {
                    viewType = 30;
                }
            }
        }

    }
}
