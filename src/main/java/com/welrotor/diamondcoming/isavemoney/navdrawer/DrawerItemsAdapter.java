/*
 * Feeds the navigation drawer list: a header row at adapter position 0 followed by one row per
 * ChartEntry, so the list index is always position minus one. getItemViewType picks a view type
 * from each entry's fields, and onCreateViewHolder inflates a layout for that type, with the group
 * layout varying by theme. The ViewHolder collapses the view types into its own type field, which
 * onBindViewHolder branches on. The row count is cached in itemCount, which the constructor, both
 * replaceAllItems overloads and removeItem set to the list size plus one for the header. Row taps
 * reach callers through RecyclerItemClickListener, and the header button reaches them through
 * OnCreateBudget.
 */
package com.welrotor.diamondcoming.isavemoney.navdrawer;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.ChartEntry;
import app.db.ScheduleDao;
import app.menu.DrawerMenu;
import app.settings.AppPreferences;

import java.util.ArrayList;

/**
 * Drawer adapter whose position 0 is always the header, so adapter position p maps to items[p - 1]
 * everywhere. Its rows are ChartEntry as the program's drawer keeps them (label, kind as the icon,
 * period as the menu type, selected, isNew, recall, id), in the program's drawer layouts.
 */
@SuppressWarnings({"unused","ConstantConditions","PointlessBooleanExpression"})
public class DrawerItemsAdapter extends RecyclerView.Adapter<DrawerItemsAdapter.ViewHolder> {

	public ArrayList<ChartEntry> items;
    // Cached row count, the list size plus the header row; getItemCount returns this rather than
    // reading the list.
    public int itemCount;
    // Rows whose period equals this menu type get the highlighted background even when not marked
    // selected; only the two-argument replaceAllItems sets it.
    public DrawerMenu.MenuType selectedType;
    // Called when the header's button is tapped; a null listener makes the tap do nothing.
    public OnCreateBudget budgetListener;
    public AppPreferences settings;
	public Context context;

	// Callback for the header button, registered with setOnCreateBudget.
	public static interface OnCreateBudget{
		public void onCreate();
	}
	
    public static class ViewHolder extends RecyclerView.ViewHolder{
    	public TextView title;
    	public TextView countView;
    	public ImageView expandMore; 
    	public ImageView expandLess;
    	public ImageView icon;
    	public ImageView arrow;
        public Button createButton;
        public LinearLayout colorLayout;
    	public View wrapper;
    	
    	public int type; //0: header, 1: menu entry, 2: title, separator or group
    	
        /**
         * Looks up only the views the given layout contains, so fields for other types stay null;
         * the viewType argument is the value from getItemViewType.
         */
        public ViewHolder(View v, int viewType){

            super(v);
            
            wrapper = v.findViewById(R.id.drawer_row);
            
            // Types 1 and 3 share the drawer_item layout and are the only ones whose badge is
            // looked up; type 4 leaves countView null, which is why onBindViewHolder checks it
            // before use.
            if(viewType == 1 || viewType == 3){
            	title = v.findViewById(R.id.drawer_item_title);
            	countView = v.findViewById(R.id.drawer_item_badge);
            	icon = v.findViewById(R.id.drawer_item_icon);
            	arrow = v.findViewById(R.id.drawer_item_accessory);
            	type = 1;
            }
            else if(viewType == 4){
            	title = v.findViewById(R.id.drawer_item_title);
            	icon = v.findViewById(R.id.drawer_item_icon);
            	arrow = v.findViewById(R.id.drawer_item_accessory);
            	type = 1;
            }
            else if(viewType == 2){
            	title = v.findViewById(R.id.drawer_item_title);
            	type = 2;
            }
            else if( viewType != 5 && viewType != 7){
                if( viewType == 0) {
                    createButton = v.findViewById(R.id.drawer_header_button);
                    colorLayout = v.findViewById(R.id.filterColor);
                    ImageView profilePic = v.findViewById(R.id.profile_picture);
                    type = 0;
                }
            }
            else {
            	title = v.findViewById(R.id.drawer_item_title);
            	expandMore = v.findViewById(R.id.expand_more);
            	expandLess = v.findViewById(R.id.expand_less);
            	type = 2;
            } 
            
        }
    }

	// Takes the caller's list by reference; itemCount is computed here, so the header row exists
	// even for an empty list, giving a count of 1.
	public DrawerItemsAdapter(ArrayList<ChartEntry> dataSet, Context context) {
		this.context = context;
		items = dataSet;
        itemCount = items.size() + 1;
        settings = new AppPreferences(this.context);
	}
	
	@Override
	public int getItemCount() {
		return itemCount;
	}

	public void addItem(ChartEntry item){
        items.add(item);
    }

    // Expects an adapter position, so position 3 returns items[2]; position 0 is the header and
    // would index -1.
    public ChartEntry getItemAt(int position){
	    return items.get(position - 1);
    }
	
	// 0: header, 1: entry, 2: entry without icon, 3: recall entry, 4: new entry, 5: separator, 7: group
	@Override
	public int getItemViewType(int position) {
		Log.v("iSaveMoney","Position- "+position);
        return position == 0 ? 0 :
        	items.get(position - 1).period == DrawerMenu.MenuType.SEPARATOR ? 5 :
        		items.get(position - 1).period == DrawerMenu.MenuType.GROUP ? 7 :
        			items.get(position - 1).isNew ? 4 :
        				items.get(position - 1).kind == 0 ? 2 :
        					items.get(position - 1).recall ? 3 :
        					
                1;
    }

	// Maps theme settings 1, 2 and 3 to primary_1, primary_2 and primary_3, and any other value to
	// primary; theme 2, for example, gives primary_2. From API 23 the theme-aware getColor is
	// called with a null theme, and below that the older single-argument form is used.
	public int getPrimaryColor(AppPreferences setting, Context context){
        return (Build.VERSION.SDK_INT >= 23?
                (setting.getTheme() == 1?context.getResources().getColor(R.color.primary_1, null):
                        setting.getTheme() == 2?context.getResources().getColor(R.color.primary_2, null):
                                setting.getTheme()==3?context.getResources().getColor(R.color.primary_3, null):
                                        context.getResources().getColor(R.color.primary, null)):
                (setting.getTheme() == 1?context.getResources().getColor(R.color.primary_1):
                        setting.getTheme() == 2?context.getResources().getColor(R.color.primary_2):
                                setting.getTheme()==3?context.getResources().getColor(R.color.primary_3):
                                        context.getResources().getColor(R.color.primary)));
    }

	@SuppressLint("NewApi")
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		if(position == 0){
			View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drawer_header, viewGroup, false);

			ViewHolder vh = new ViewHolder(v, position);
			return vh;
		}
		else if(position == 5){
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.drawer_item_underline, viewGroup, false);

			ViewHolder vh = new ViewHolder(v, position);
			return vh;
		}
		else if(position == 7) {
            View v;
            // The group row layout follows the colour theme: themes 1, 2 and 3 each have their own
            // layout, and any other value uses the sunflower one.
            if(settings.getTheme() == 1) {
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.drawer_item_group_darkgrey, viewGroup, false);
            }
            else if(settings.getTheme() == 2){
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.drawer_item_group_lavander, viewGroup, false);
            }
            else if(settings.getTheme() == 3){
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.drawer_item_group_bluejeans, viewGroup, false);
            }
            else{
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.drawer_item_group_sunflower, viewGroup, false);
            }

			ViewHolder vh = new ViewHolder(v, position);
			return vh;
		}
		else if(position == 3 || position == 1){
			View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.drawer_item, viewGroup, false);
			ViewHolder vh = new ViewHolder(v, position);
			return vh;
		}
		else if(position == 4){
			View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.drawer_item_new, viewGroup, false);
			ViewHolder vh = new ViewHolder(v, position);
			return vh;
		}
		else{
			View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.drawer_item_free, viewGroup, false);
			ViewHolder vh = new ViewHolder(v, position);
			return vh;
		}
	}

    @SuppressLint("NewApi")
	@Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(holder.type == 6){
        	ChartEntry item = items.get(position - 1);
        	holder.title.setText(item.label);
        }
        else if(holder.type == 1){
        	// The font is created from assets on every bind of a menu row.
        	Typeface font = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
        	ChartEntry item = items.get(position - 1);
        	holder.title.setText(item.label);
        	holder.title.setTypeface(font, Typeface.NORMAL);
        	// The entry's kind is used directly as a drawable resource id for the icon.
        	holder.icon.setImageResource(item.kind);
			// Default look: a dark tint at alpha 70 on icon, text and arrow, so recycled rows lose
			// any blue from an earlier selected bind.
			holder.icon.setColorFilter(Color.parseColor("#040404"));
			holder.icon.setImageAlpha(70);
            holder.title.setTextColor(Color.parseColor("#040404"));
            holder.arrow.setColorFilter(Color.parseColor("#040404"));
            // The count badge is only updated when the preference flag is set. If the count is 0,
            // the badge is hidden.
            if(holder.countView != null && item.period == DrawerMenu.MenuType.RECURRING_TRANSACTIONS && settings.preferences.getBoolean("pref_new_recurring_transaction_added", false)) {
                ScheduleDao recurringTransactionRepository = new ScheduleDao(context);
                int count = recurringTransactionRepository.getPendingCount();
                if(count > 0) {
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(Integer.toString(count));
                }
                else {
                    holder.countView.setVisibility(View.GONE);
                }
            }
            else if(holder.countView != null) {
                holder.countView.setVisibility(View.GONE);
            }
			// Only a selected recent-budget entry turns icon, text and arrow blue with full alpha.
			if(item.period == DrawerMenu.MenuType.RECENT_BUDGET && item.selected == true){
                holder.icon.setColorFilter(Color.parseColor("#1976D2"));
                holder.icon.setImageAlpha(255);
                holder.title.setTextColor(Color.parseColor("#1976D2"));
                holder.arrow.setColorFilter(Color.parseColor("#1976D2"));
            }
			else holder.icon.setImageAlpha(70);
            // The highlight background applies to a selected entry or to any entry whose period
            // equals selectedType; every other row gets the plain drawer background, which resets
            // recycled views.
            if(item.selected == true){
                holder.wrapper.setBackground(context.getResources().getDrawable(R.drawable.round_half_light_blue, null));
            }
            else if(item.period == selectedType){
                holder.wrapper.setBackground(context.getResources().getDrawable(R.drawable.round_half_light_blue, null));
            }
            else {
                holder.wrapper.setBackground(context.getResources().getDrawable(R.drawable.drawer_background, null));
            }
        }
    	
    	// holder.type holds a single value per holder, so only one of these blocks runs for any
    	// bind.
    	if(holder.type == 2){
    		ChartEntry item = items.get(position - 1);
    		if(item.period == DrawerMenu.MenuType.GROUP){
    			// The open group is the one whose id matches the stored preference, default 0; it
    			// shows the collapse icon, and every other group shows the expand icon.
    			if(item.id == settings.preferences.getInt("pref_opened_group_menu", 0)){
    				holder.expandLess.setVisibility(View.VISIBLE);
    				holder.expandMore.setVisibility(View.GONE);
    			}
    			else{
    				holder.expandLess.setVisibility(View.GONE);
    				holder.expandMore.setVisibility(View.VISIBLE);
    			}
    		}
    		if(item.period == DrawerMenu.MenuType.SEPARATOR){
    			// An empty separator title clears any previous text on a recycled view.
    			if(!item.label.equals("")) {
                    holder.title.setText(item.label);
                }
                else {
                    holder.title.setText("");
                }
    			
    			// Separator text is always drawn in this blue.
    			holder.title.setTextColor(Color.parseColor("#448AFF"));
    		}
    		else
            	holder.title.setText(item.label);
        }
        else if(holder.type == 0){
            // The listener is set on every bind and reads budgetListener only when tapped, so a
            // listener registered after binding still takes effect.
            holder.createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(budgetListener != null) budgetListener.onCreate();
                }
            });

            // The colour strip is tinted with the theme's primary colour from getPrimaryColor.
            if(holder.colorLayout != null) {
                holder.colorLayout.setBackgroundColor(getPrimaryColor(settings, context));
            }
        }
    }

    // Turns single taps on drawer rows into OnItemClickListener calls with the adapter position,
    // which includes the header offset, and plays an alpha animation on the tapped row.
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{
        public Context context;
        public OnItemClickListener listener;
        public GestureDetector detector;

        public static interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            this.context = context;
            this.listener = listener;
            // Only the single-tap-up callback returns true, so detector.onTouchEvent reports true
            // for a finished tap, which gates the click handling below.
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // Touches outside any child, touches with no listener set, and touches that are not a
            // completed tap are ignored.
            if(childView != null && listener != null && detector.onTouchEvent(e)) {
                int position = view.getChildAdapterPosition(childView);
                listener.onItemClick(childView, position);

                AnimatorSet setRippleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,R.animator.property_alpha_animator);
                setRippleAnimator.setTarget(childView);
                setRippleAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                setRippleAnimator.start(); // now start
            }
            // Always false, so the touch is never taken from the RecyclerView and its own
            // scrolling keeps working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){

        }
    }

    // Replaces the list by reference and the highlighted menu type, recomputes itemCount with the
    // header, and redraws every row; 6 entries, for example, give 7 rows.
    public void replaceAllItems(ArrayList<ChartEntry> newItems, DrawerMenu.MenuType selected) {
        selectedType = selected;
        items = newItems;
        itemCount = items.size() + 1;
        notifyDataSetChanged();
        Log.v("iSaveMoney", "All element size: " + itemCount);
    }

    // Same as above but keeps the current selectedType.
    public void replaceAllItems(ArrayList<ChartEntry> newItems) {

        items = newItems;
        itemCount = items.size() + 1;
        notifyDataSetChanged();
        Log.v("iSaveMoney", "All element size: " + itemCount);
    }

    // The position is an adapter position, which is offset by the header; itemCount is
    // recomputed after the removal.
    public void removeItem(int position){
        items.remove(position - 1);
        itemCount = items.size() + 1;
        notifyItemRemoved(position);
    }

    public void setCurrentMonth(String date){

    }

	// Stores the header button callback; passing null makes later taps do nothing.
	public void setOnCreateBudget(OnCreateBudget l){
        budgetListener = l;
    }
}
