/*
 * Binds a list of budget rows of several numeric row types (a summary card, income and expense
 * group headers, label headers, plain, labelled and grouped incomes, and expense items) to
 * matching layouts. getItemViewType takes the type from each BudgetElement, onCreateViewHolder
 * inflates a layout for it, the ViewHolder constructor looks up the views for that type and
 * records a viewType, and onBindViewHolder fills the views by that recorded viewType. The typeface
 * and colors are loaded once in the constructor, while the currency locale and preferences are
 * read again on every bind. A shared dragEnabled flag and a caller-supplied ItemTouchHelper let
 * rows be reordered through itemDragged, which keeps incomes and expenses inside their own
 * sections.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.CircleText;
import com.pelrivel.utilscommun.views.Progress;
import com.pelrivel.utilscommun.views.ProgressSavingView;
import com.pelrivel.utilscommun.views.ProgressSpendingView;

import app.shared.view.helper.ViewHelper;
import app.ui.core.PreferenceReader;
import lib.app.budget.model.BudgetElement;
import lib.app.budget.settings.AppPreferences;
import lib.app.common.format.Utils;
import lib.app.common.list.SwipeViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class BudgetSectionsAdapter  extends RecyclerView.Adapter<BudgetSectionsAdapter.ViewHolder> {

    /**
     * Backing list shown in order; remove, restoreItem, updateBudgetElement and itemDragged change
     * it in place, and reset swaps in a new list.
     */
    public ArrayList<BudgetElement> items;
    public Context context;
    /**
     * When true, income and expense rows show their drag handle and the summary card shows its
     * done button instead of its sort-handle button; flipped only by setToggleDrag.
     */
    public boolean dragEnabled = false;
    /**
     * Read in the constructor for the theme number and in getItemViewType for the label setting,
     * so a label setting change shows up once rows are rebound.
     */
    public AppPreferences themeManager;

    /**
     * Loaded once from the app's assets and applied to amount texts of income and expense rows.
     */
    public Typeface typeface;
    /**
     * Theme-dependent accent color, used for amounts, the expense progress bar and spent texts.
     */
    public int primaryColor;
    public int progressStartColor;
    public int progressEndColor;
    public int deepOrangeColor;
    public int lightOrangeColor;
    public int redColor;
    public int lightRedColor;

    /**
     * Set through setTouchHelper; while it is null, touching a drag handle starts no drag.
     */
    public ItemTouchHelper touchHelper;

    public BudgetSectionsAdapter(ArrayList<BudgetElement> list, Context context) {

        this.items = list;
        this.context = context;

        // Loading the font here rather than per bind avoids reading the asset for every row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");

        // Prepare Colors
        themeManager = new AppPreferences(context);
        // From API 23 the two-argument Resources.getColor with a null theme is used; the
        // one-argument form is used on older releases.
        if(Build.VERSION.SDK_INT>=23){

            // Themes 1, 2 and 3 pick their own primary color; any other theme value, such as 0,
            // falls back to R.color.primary.
            if (themeManager.getTheme() == 1)
                primaryColor = this.context.getResources().getColor(R.color.primary_1,null);
            else if (themeManager.getTheme() == 2)
                primaryColor = this.context.getResources().getColor(R.color.primary_2,null);
            else if (themeManager.getTheme() == 3)
                primaryColor = this.context.getResources().getColor(R.color.primary_3,null);
            else
                primaryColor = this.context.getResources().getColor(R.color.primary,null);

            // The progress and warning colors do not depend on the theme; the expense bars pick
            // among these pairs by the percentage spent.
            progressStartColor = this.context.getResources().getColor(R.color.progress_start,null);
            progressEndColor = this.context.getResources().getColor(R.color.progress_end,null);
            deepOrangeColor = this.context.getResources().getColor(R.color.deep_orange,null);
            lightOrangeColor = this.context.getResources().getColor(R.color.light_orange,null);
            redColor = this.context.getResources().getColor(R.color.red,null);
            lightRedColor = this.context.getResources().getColor(R.color.light_red,null);
        }else{

            if (themeManager.getTheme() == 1)
                primaryColor = this.context.getResources().getColor(R.color.primary_1);
            else if (themeManager.getTheme() == 2)
                primaryColor = this.context.getResources().getColor(R.color.primary_2);
            else if (themeManager.getTheme() == 3)
                primaryColor = this.context.getResources().getColor(R.color.primary_3);
            else
                primaryColor = this.context.getResources().getColor(R.color.primary);

            // On this branch the colors are loaded through the one-argument call.
            progressStartColor = this.context.getResources().getColor(R.color.progress_start);
            progressEndColor = this.context.getResources().getColor(R.color.progress_end);
            deepOrangeColor = this.context.getResources().getColor(R.color.deep_orange);
            lightOrangeColor = this.context.getResources().getColor(R.color.light_orange);
            redColor = this.context.getResources().getColor(R.color.red);
            lightRedColor = this.context.getResources().getColor(R.color.light_red);
        }
    }

    /**
     * Sections below run by holder.viewType, the value the ViewHolder constructor recorded, not
     * the raw adapter type, so a 142 row is bound as 123 and a 32 row as 124.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        // Get system context
        Context context = this.context;

        // Retrieve shared preferences
        SharedPreferences sPrefs = context.getSharedPreferences("iSaveMoney", 0);

        // Retrieve currency
        String currencyCode = PreferenceReader.readLocale(sPrefs, context, "currency");

        // Codes of Indian locales are all displayed with en_IN
        if(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + currencyCode.toLowerCase() + ",")){
            // The check needs the whole code between commas, so a code such as "hi_IN" maps to
            // en_IN while "hi" or "IN" alone does not.
            currencyCode = "en_IN";
        }

        // Extract currency Locale
        Locale usedLocale = z.Q(currencyCode);



        // Retrieve element
        final BudgetElement element = items.get(position);

        // Display on Drag handle if elements are incomes or expenses

        /*********************
         * INCOMES
         ***********************/
        if(holder.viewType == 123 || holder.viewType == 37
                || holder.viewType == 124 || holder.viewType == 32){

            // Display/Hide drag handle for elements
            if(dragEnabled && holder.dragHandleView != null)
                holder.dragHandleView.setVisibility(View.VISIBLE);
            else
                holder.dragHandleView.setVisibility(View.GONE);

            // Make DragHandel Touch a start drag trigger
            holder.dragHandleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the first down touch starts the drag, and returning false leaves the
                    // event unconsumed for the handle's other listeners.
                    if (touchHelper != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // Start dragging this row
                        touchHelper.startDrag(holder);

                    }
                    return false;
                }
            });

        }

        /*********************
         * INCOMES WITHOUT LABEL
         ***********************/
        // Show incomes names and values if Incomes==============================================
        if (holder.viewType == 123) {

            // Plain incomes use a normal-weight name, unlike expense items and group headers,
            // which are bold.
            holder.budgetItemView.setText(element.name);
            holder.budgetItemView.setTypeface(null, Typeface.NORMAL);

            String formattedTotalSpent = z.F(element.amount, usedLocale);
            holder.budgetValueView.setText(formattedTotalSpent);

            // Display CircleText
            if(element.name.length()>0 ) {
                // The circle shows the first character of the name in upper case, e.g. "salary"
                // gives "S"; an empty name hides the circle so substring is never called on it.
                holder.circleText.setRefreshValues(element.name.substring(0, 1).toUpperCase());
                holder.circleText.setVisibility(View.VISIBLE);
            }else{
                holder.circleText.setVisibility(View.GONE);
            }

            holder.budgetValueView.setTypeface(typeface, Typeface.NORMAL);
            holder.budgetValueView.setTextColor(primaryColor);

            // Only the style and color of the income stream text are set here; its text is set
            // only for grouped incomes below.
            holder.incomeStreamView.setTypeface(typeface, Typeface.NORMAL);
            holder.incomeStreamView.setTextColor(primaryColor);

        }

        /********************
         *INCOMES GROUPED
         ************************/
        // Show incomes names and values if Incomes==============================================
        if (holder.viewType == 37) {

            // Grouped incomes get no circle or accent color, only the name, amount and the income
            // stream text.
            holder.budgetItemView.setText(element.name);
            holder.budgetItemView.setTypeface(null, Typeface.NORMAL);

            String formattedTotalSpent = z.F(element.amount, usedLocale);
            holder.budgetValueView.setText(formattedTotalSpent);

            holder.budgetValueView.setTypeface(typeface, Typeface.NORMAL);

            holder.incomeStreamView.setText(element.incomeStream);

        }


        //Show  Label Headers Types
        if (holder.viewType == 36) {

            // For a label header, element.color tints the add-label icon.
            holder.budgetItemView.setText(element.name);
            holder.labelAddView.setColorFilter(element.color);

            // The tint is set at once and then again after 500 ms on the main-thread Handler; the
            // delayed run is skipped if the holder has been rebound since.
            holder.labelAddView.setTag(element);
            // The Handler is built on the thread running the bind, so the delayed tint runs back
            // on that thread.
            Handler h = new Handler();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The identity check compares with the element tagged at bind time; once the
                    // holder is rebound to another element the stale tint is skipped.
                    if (holder.labelAddView.getTag() == element)
                        holder.labelAddView.setColorFilter(element.color);
                }
            };

            h.postDelayed(r, 500);

            String formattedTotalSpent = z.F(element.amount, usedLocale);
            holder.budgetValueView.setText(formattedTotalSpent);

        }

        //Show global summary of budget
        if (holder.viewType == 31) {

            // Spent percent is taken against element.amount, the income, and stays 0 when either
            // value is 0, e.g. spent 250 of amount 1000 gives 25.
            double spentPercentage = 0d;
            if(element.spent !=0 && element.amount!=0){
                spentPercentage=(element.spent / element.amount)*100d;
            }

            // The spending bar gets budgeted and spent and the saving bar gets income and spent;
            // invalidate makes each redraw with the new values.
            holder.expenditureProgress.budgeted = element.budgeted;
            holder.expenditureProgress.spent = element.spent;
            holder.expenditureProgress.color = primaryColor;
            holder.expenditureProgress.invalidate();

            holder.savingProgress.income = element.amount;
            holder.savingProgress.spent = element.spent;
            // Remaining text for the saving bar is income minus spent, e.g. 1000 - 800 shows 200.
            holder.savingProgress.remainingText = z.F(element.amount - element.spent, usedLocale);
            holder.savingProgress.invalidate();

            holder.netIncomeView.setText(z.F(element.amount, usedLocale));
            holder.spentView.setText(z.F(element.spent, usedLocale));
            holder.totalBudgetedView.setText(z.F(element.budgeted, usedLocale));

            // Provisional balance is income minus budgeted, e.g. 1000 - 600 = 400; when spent
            // passes budgeted and pref_provisional_balance is false, it becomes income minus
            // spent, e.g. spent 800 gives 200.
            double provisionalAmount = element.amount - element.budgeted;

            if(element.budgeted < element.spent
                    && !sPrefs.getBoolean("pref_provisional_balance",false))provisionalAmount = element.amount- element.spent;

            holder.provisionalBalanceView.setText(z.F(provisionalAmount, usedLocale));
            // Remaining against the budget can go negative when spent passes budgeted, e.g. 600 -
            // 800 shows -200.
            holder.spentRemainingView.setText(z.F(element.budgeted- element.spent, usedLocale));
            // The "[percent]" placeholder in the string resource is replaced by the percentage
            // formatted through Utils.PERCENTAGE.
            holder.percentSpentView.setText(context.getString(R.string.budget_summary_percent).replace("[percent]", Utils.PERCENTAGE.format(spentPercentage)));

            //Toggle  delete budget label button display depending on preference


            if(sPrefs.getBoolean("pref_enable_label_incomes",true)) {
                // With label incomes enabled (the default when unset) the turn-off button shows;
                // otherwise the turn-on button shows.
                holder.toggleLabelButton.setVisibility(View.GONE);
                holder.toggleLabelOffButton.setVisibility(View.VISIBLE);
            }else {
                holder.toggleLabelButton.setVisibility(View.VISIBLE);
                holder.toggleLabelOffButton.setVisibility(View.GONE);
            }

            
            //If there is no label used yet hide button
            if(element.labelCount <= 0) {
                // This runs after the preference check so that with no labels both toggle buttons
                // end up hidden whatever the preference says.
                holder.toggleLabelButton.setVisibility(View.GONE);
                holder.toggleLabelOffButton.setVisibility(View.GONE);
            }

            //Toggle displays depending if dragging is in progress or not

            holder.sortDisplayButton.setVisibility(View.VISIBLE);
            // With no labels and no items there is nothing to sort, so all three sort and drag
            // buttons are hidden; otherwise the handle button and the done button swap with
            // dragEnabled.
            if(element.labelCount <= 0 && element.itemCount <= 0){
                holder.sortDisplayButton.setVisibility(View.GONE);
                holder.dragHandleButton.setVisibility(View.GONE);
                holder.dragDoneButton.setVisibility(View.GONE);
            }else
                if(!dragEnabled){
                    holder.dragDoneButton.setVisibility(View.GONE);
                    holder.dragHandleButton.setVisibility(View.VISIBLE);
                }else{
                    holder.dragDoneButton.setVisibility(View.VISIBLE);
                    holder.dragHandleButton.setVisibility(View.GONE);
                }

            // Fewer than two rows means the list holds little beyond the summary itself, so the
            // empty-budget help is shown.
            if(items.size() <2) holder.emptyHelpLayout.setVisibility(View.VISIBLE);
            else holder.emptyHelpLayout.setVisibility(View.GONE);
        }

        //Show incomes group headers
        if(holder.viewType == 29){

            // Income group header: bold name and total, with the arrow icon showing whether the
            // group is expanded.
            holder.budgetItemView.setText(element.name);
            holder.budgetItemView.setTypeface(null, Typeface.BOLD);

            String formattedTotalSpent = z.F(element.amount, usedLocale);
            holder.budgetValueView.setText(formattedTotalSpent);

            holder.budgetValueView.setTypeface(null, Typeface.BOLD);
            holder.budgetValueView.setTextColor(primaryColor);

            if(element.expanded) holder.stateIndicator.setImageResource(R.drawable.ic_expand_less_black_24dp);
            else holder.stateIndicator.setImageResource(R.drawable.ic_expand_more_black_24dp);

        }

        //Show expenses group headers
        if(holder.viewType == 30){

            // Expense group header: same layout as the income header, with the same expanded
            // arrow.
            holder.budgetItemView.setText(element.name);
            holder.budgetItemView.setTypeface(null, Typeface.BOLD);

            String formattedTotalSpent = z.F(element.amount, usedLocale);
            holder.budgetValueView.setText(formattedTotalSpent);

            holder.budgetValueView.setTextColor(primaryColor);
            holder.budgetValueView.setTypeface(null, Typeface.BOLD);

            if(element.expanded) holder.stateIndicator.setImageResource(R.drawable.ic_expand_less_black_24dp);
            else holder.stateIndicator.setImageResource(R.drawable.ic_expand_more_black_24dp);

        }

        // Show Expense budget items=============================================

        if(holder.viewType == 124 || holder.viewType == 32) {
            holder.budgetItemView.setText(element.name);
            holder.budgetItemView.setTypeface(null, Typeface.BOLD);

            // With a positive budget the item shows the budget and the remainder, e.g. budget 300
            // and spent 120 give 180; a budget of zero or less shows the no-limit text in both
            // fields.
            if (element.budgeted > 0) {
                String formattedActualBudget = z.F(element.budgeted, usedLocale);
                holder.actualBudgetView.setText(formattedActualBudget);

                String formattedRemainingBudget = z.F(element.budgeted - element.spent, usedLocale);
                holder.budgetValueView.setText(formattedRemainingBudget);

            } else {
                holder.budgetValueView.setText(context.getString(R.string.no_limit));
                holder.actualBudgetView.setText(context.getString(R.string.no_limit));
            }
            holder.budgetValueView.setTypeface(typeface, Typeface.NORMAL);

            // Display amount spent
            String formattedTotalSpent = z.F(element.spent, usedLocale);
            // Spent is shown for every expense item, whether or not it has a budget.
            holder.budgetSpentView.setText(formattedTotalSpent);
            holder.budgetSpentView.setTypeface(typeface, Typeface.NORMAL);
            holder.budgetSpentView.setTextColor(primaryColor);

            // The bar gets its values even when hidden; it is shown only for a positive budget.
            holder.graphContainer.setValues(element.budgeted, element.spent);
            if(element.budgeted > 0d) holder.graphContainer.setVisibility(View.VISIBLE);
            else holder.graphContainer.setVisibility(View.GONE);

            // Percent is spent over budget times 100, e.g. 120 of 300 gives 40 and the start/end
            // colors; 200 of 300 gives about 66.7 and orange; 350 of 300 gives about 116.7 and
            // red. With budget 0, a positive spent gives infinity (red) and spent 0 gives NaN,
            // which fails both tests and takes the start/end colors.
            double percentSpent = (element.spent/element.budgeted)*100d;
            // Over 100% uses the red colors and over 50% the orange ones.
            if(percentSpent>100d)
                holder.graphContainer.setColoredValues(element.budgeted, element.spent, true, redColor, lightRedColor);
            else if(percentSpent>50d && percentSpent<=100d )
                holder.graphContainer.setColoredValues(element.budgeted, element.spent, true, deepOrangeColor,lightOrangeColor);
            else holder.graphContainer.setColoredValues(element.budgeted, element.spent, true, progressStartColor,progressEndColor);
        }


    }


    /**
     * Types 124, 32 and any unlisted type share listbudget_item; the type number is passed to the
     * holder so it looks up the matching views.
     */
    @Override
    public BudgetSectionsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {

        if(type == 123){

            View v = ViewHelper.inflate(parent, R.layout.listbudget_income_item_no_label, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }else if(type == 142){

            // Type 142 comes only from getItemViewType, for plain incomes while labels are
            // enabled.
            View v = ViewHelper.inflate(parent, R.layout.listbudget_income_item, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }else if(type == 36){

            View v = ViewHelper.inflate(parent, R.layout.list_incomes_item_group, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }else if(type == 37){

                View v = ViewHelper.inflate(parent, R.layout.listbudget_income_item_grouped, parent, false);

                ViewHolder vh = new ViewHolder(v, type);
                return vh;

        }else if(type == 29 || type == 30 ) {

            View v = ViewHelper.inflate(parent, R.layout.listbudget_total_item, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }else if(type == 31) {

            View v = ViewHelper.inflate(parent, R.layout.listbudget_summary, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }else if(type == 32){

            View v = ViewHelper.inflate(parent, R.layout.listbudget_item, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }
        else if(type == 124){

            View v = ViewHelper.inflate(parent, R.layout.listbudget_item, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }
        else if(type == 35){

            // Type 35 gets its own layout but no view lookups in the ViewHolder constructor, so
            // its holder keeps viewType 0 and binding sets nothing on it.
            View v = ViewHelper.inflate(parent, R.layout.learn_wipe_to_delele, parent, false);

            ViewHolder vh = new ViewHolder(v, type);
            return vh;

        }

        // If any other types
        View v = ViewHelper.inflate(parent, R.layout.listbudget_item, parent, false);

        ViewHolder vh = new ViewHolder(v, type);
        return vh;



    }

    /**
     * The returned type is the holder type RecyclerView passes to onCreateViewHolder and uses when
     * reusing holders.
     */
    @Override
    public int getItemViewType(int position) {

        // Incomes use the labelled layout when labels are enabled
        if(themeManager.isLabelEnabled() && items.get(position).type == 123 ){
            // A 123 row becomes 142 here, so it gets the labelled layout, yet its holder still
            // records viewType 123 and binds as a plain income.
            return 142;
        }

        return items.get(position).type;

    }

    // Returns the entire data set
    public ArrayList<BudgetElement> getAllItems() {

        // Returns the live list, not a copy, so changes made by the caller show in the adapter
        // without a notify call.
        return items;
    }

    public BudgetElement getBudgetElement(int position){
        return items.get(position);
    }

    /**
     * Flips the drag mode and rebinds every row so handles and the summary's buttons change
     * together; returns the new state.
     */
    public boolean setToggleDrag(){

        dragEnabled = !dragEnabled;

        notifyDataSetChanged();

        return dragEnabled;

    }

    public boolean isDragEnabled(){
        return dragEnabled;
    }



    /**
     * Only the removed row is notified, so other rows keep their current binding until they are
     * bound again.
     */
    public void remove(int position) {

        items.remove(position);

        notifyItemRemoved(position);

    }

    /**
     * Replaces the list reference rather than copying into the old one, then rebinds everything.
     */
    public void reset(ArrayList<BudgetElement> data){

        items = data;
        notifyDataSetChanged();
    }



    // For deleted rows to be restored
    public void restoreItem(BudgetElement data, int position) {

        // Inserts at the given position, which must be between 0 and the list size, then rebinds
        // all rows.
        items.add(position, data);

        notifyDataSetChanged();

    }


    @Override
    public int getItemCount()
    {
        return items.size();
    }




    /**
     * One holder class serves all row types; only the fields for its type are looked up, the rest
     * stay null, and viewType records which group of fields is set.
     */
    public static class ViewHolder extends SwipeViewHolder {

        // Views reference of the card display, also used to create it
        // Expense
        public TextView budgetItemView;
        public TextView budgetValueView;
        public TextView incomeStreamView;
        /**
         * Found only for plain and labelled incomes; grouped incomes leave it null and their bind
         * branch does not touch it.
         */
        public CircleText circleText;

        // Label headers
        public ImageView labelAddView;

        // On Drag handle icon
        public ImageView dragHandleView;

        // Title budgeted amount
        public TextView actualBudgetView;

        // Summary budget
        public TextView netIncomeView, spentView, totalBudgetedView, provisionalBalanceView, spentRemainingView, percentSpentView;
        public ImageButton toggleLabelButton, toggleLabelOffButton, sortDisplayButton, dragDoneButton, dragHandleButton;
        public ProgressSpendingView expenditureProgress;
        public ProgressSavingView savingProgress;

        // Add component to display empty summary box
        public RelativeLayout emptyHelpLayout;

        // Expense detail decoration
        public TextView budgetSpentView;
        public Progress graphContainer;

        // Headers State indicator
        public ImageView stateIndicator;

        /**
         * Holds 123 for types 123 and 142, 124 for types 124 and 32, and the type itself for 29,
         * 30, 31, 36 and 37; any other type leaves it 0.
         */
        public int viewType;

        // Constructor for the ViewHolder
        public ViewHolder(View itemView, int type) {

            super(itemView);

            // For both incomes types

            if (type == 123 || type == 142) {
                // Background and foreground views go to the SwipeViewHolder fields on income and
                // expense rows, so those rows get them set while headers and the summary do not.
                viewType = 123;
                budgetItemView = itemView.findViewById(R.id.budgetItem);
                budgetValueView = itemView.findViewById(R.id.budgetValue);
                incomeStreamView = itemView.findViewById(R.id.incomeStream);
                circleText = itemView.findViewById(R.id.circleText);
                dragHandleView = itemView.findViewById(R.id.dragHandel);
                viewBackground = itemView.findViewById(R.id.view_background);
                viewForeground = itemView.findViewById(R.id.view_foreground);

            }


            // Grouped incomes
            if (type == 37) {
                viewType = 37;
                budgetItemView = itemView.findViewById(R.id.budgetItem);
                budgetValueView = itemView.findViewById(R.id.budgetValue);
                incomeStreamView = itemView.findViewById(R.id.incomeStream);
                dragHandleView = itemView.findViewById(R.id.dragHandel);
                viewBackground = itemView.findViewById(R.id.view_background);
                viewForeground = itemView.findViewById(R.id.view_foreground);

            }

            // Label Headers
            if (type == 36) {
                // Label headers reuse budgetItemView and budgetValueView for the title and amount
                // ids of their own layout.
                viewType = 36;
                budgetItemView = itemView.findViewById(R.id.title);
                labelAddView = itemView.findViewById(R.id.label_add);

                budgetValueView = itemView.findViewById(R.id.amount);

            }

            //Summary Budget Header Layout
            if (type == 31) {

                // Init new progress bars
                expenditureProgress = itemView.findViewById(R.id.progress_expenditure);
                // The summary card needs the most lookups; its buttons are toggled in
                // onBindViewHolder from preferences and element counts.
                savingProgress = itemView.findViewById(R.id.progress_saving);

                netIncomeView = itemView.findViewById(R.id.net_income_value);
                spentView = itemView.findViewById(R.id.spent_value);
                totalBudgetedView = itemView.findViewById(R.id.total_budgeted_value);
                provisionalBalanceView = itemView.findViewById(R.id.provisional_balance_value);
                spentRemainingView = itemView.findViewById(R.id.spent_remaining_value);
                percentSpentView = itemView.findViewById(R.id.percent_spent);
                toggleLabelButton = itemView.findViewById(R.id.toggle_label);
                toggleLabelOffButton = itemView.findViewById(R.id.toggle_label_off);
                sortDisplayButton = itemView.findViewById(R.id.sort_display);
                dragDoneButton = itemView.findViewById(R.id.dragHandelDone_btn);
                dragHandleButton = itemView.findViewById(R.id.dragHandel_btn);

                //Empty summary help
                emptyHelpLayout = itemView.findViewById(R.id.empty_budget_help);
                viewType = 31;
            }

            // Expense Title
            if (type == 124 || type == 32) {

                budgetItemView = itemView.findViewById(R.id.budgetItem);
                budgetValueView = itemView.findViewById(R.id.budgetValue);
                actualBudgetView = itemView.findViewById(R.id.actualBudget);

                budgetSpentView = itemView.findViewById(R.id.budgetSPent);

                graphContainer = itemView.findViewById(R.id.GraphContainer);
                dragHandleView = itemView.findViewById(R.id.dragHandel);
                viewBackground = itemView.findViewById(R.id.view_background);
                viewForeground = itemView.findViewById(R.id.view_foreground);
                // Both expense types record 124, so a single bind branch handles them.
                viewType = 124;
            }


            // Headers State indicator
            if (type == 29) {

                budgetItemView = itemView.findViewById(R.id.budgetItem);
                budgetValueView = itemView.findViewById(R.id.budgetValue);

                stateIndicator = itemView.findViewById(R.id.state_indicator);
                // Header types 29 and 30 look up the same views from one layout and differ only in
                // the viewType they record.
                viewType = 29;

            }

            if (type == 30) {

                budgetItemView = itemView.findViewById(R.id.budgetItem);
                budgetValueView = itemView.findViewById(R.id.budgetValue);

                stateIndicator = itemView.findViewById(R.id.state_indicator);
                viewType = 30;


            }


        }


    }

    /**
     * Must be set before a touch on a drag handle can start a drag.
     */
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }


    /**
     * Swaps the dragged row with the target row, but only if the target lies in the source row's
     * own section; any rejected move leaves the list and views unchanged.
     */
    public void itemDragged(int posSource, int posTarget) {

        // Targets 0 and 1 are never accepted, nor is any target past the end of the list.
        if(posTarget > 1
                && posTarget < items.size()

                ){

            // Initialize variables to store position of the headers
            int indexOfIncomeHeader = -1;
            // Both header indexes stay -1 when no header of that type exists; the checks below are
            // written to tolerate that.
            int indexOfExpenseHeader = -1;

            // Initialize counter
            int counter = 0;

            // Get Incomes header index
            while(counter < items.size()){
                // The first row of type 29 is taken as the incomes header.
                if(items.get(counter).type == 29){
                    indexOfIncomeHeader = counter;
                    break;
                }
                counter++;
            }

            // Get Expenses header index
            for (int i = 0; i < items.size(); i++) {

                // The first row of type 30 is taken as the expenses header.
                if(items.get(i).type == 30 ){
                    indexOfExpenseHeader = i;
                    break;
                }

            }


            //Filter for Dragging incomes
            if(items.get(posSource).type == 123
                    || items.get(posSource).type == 142
                    || items.get(posSource).type == 37
                    ) {

                // Incomes (grouped or not) stay below the incomes header
                if(posTarget <= indexOfIncomeHeader) return;

                // A grouped income may move only inside its own group, found by groupId.
                if (items.get(posSource).type == 37) {

                    //Match group in which the item to move is included and return position
                    BudgetElement elementToMove = items.get(posSource);
                    int startIndex = 0;

                    counter = 0;

                    while (counter < items.size()) {

                        // The group start is the first row with the same groupId that is not
                        // itself grouped.
                        if (!items.get(counter).grouped && items.get(counter).groupId == elementToMove.groupId) {
                            startIndex = counter;
                            z.b("MovingGroupedINCOME:::Pass pos " + startIndex);
                            break;
                        }

                        counter++;
                    }

                    // Get end index
                    int endIndex = items.size();

                     // The end is the first row at or after the start with groupId 0. If none is
                     // found it stays at the list size, so the group runs to the end of the list.
                     for (int i = startIndex; i < items.size(); i++) {

                            // E.g. start 5, members 6 to 8 and row 9 with groupId 0 give end 9, so
                            // only targets 6 to 8 are allowed.
                            if(items.get(i).groupId == 0 )
                            {
                                endIndex = i;
                                break;
                            }

                    }

                    // Logs the found group bounds with the source and target positions.
                    z.b("MovingGroupedINCOME:::Const.GROUPED_INCOME " + startIndex + " "+ endIndex +" post "+posSource + " " + posTarget);

                    // Prevent draged grouped income out of its Income range
                    if(posTarget <= startIndex || posTarget >= endIndex)return;

                } else {

                    // If independent income, prevent sliding into the expenses below their header

                    if(indexOfExpenseHeader > 0 && indexOfIncomeHeader < indexOfExpenseHeader && posTarget >= indexOfExpenseHeader)return;

                }



            }

            //Filter for dragging expenses
            if(items.get(posSource).type == 32
                    || items.get(posSource).type == 124) {

                // Expenses stay below the expenses header
                if (posTarget <= indexOfExpenseHeader) return;

                // If incomes come after the expenses, prevent sliding into them

                if(indexOfIncomeHeader >= 0 && indexOfIncomeHeader > indexOfExpenseHeader && posTarget >= indexOfIncomeHeader)return;

            }



            // Only the two rows change places, so each step of a drag moves a row by the positions
            // the touch helper reports, e.g. 4 to 5 then 5 to 6.
            Collections.swap(items, posSource, posTarget);
            notifyItemMoved(posSource, posTarget);
        }
    }

    /**
     * Replaces the element in place and rebinds just that row; the position must already exist.
     */
    public void updateBudgetElement(BudgetElement element, int position) {

        items.set(position, element);

        notifyItemChanged(position);
    }

}
