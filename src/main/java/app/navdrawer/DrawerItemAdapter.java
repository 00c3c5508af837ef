/*
 * Feeds the navigation drawer's RecyclerView from a list of ChartEntry rows, with an extra header
 * row at position 0, so list index i is shown at position i + 1. getItemViewType maps each entry's
 * period, kind and selected flag to a type constant. onCreateViewHolder inflates a layout per
 * type, and group rows pick theirs by theme. ItemViewHolder looks up views and folds the types
 * into three bind groups. onBindViewHolder styles header, main-menu and budget rows; budget rows
 * get a DrawerClickListener, and the recurring-transactions row may query the schedules table for
 * a badge count.
 */
package app.navdrawer;

import app.backup2.ChartEntry;
import app.ui.ViewInflater;
import app.menu.DrawerMenu.MenuType;
import shared.core.ui.TextShaderFactory;
import app.database.DatabaseProvider;
import app.settings.AppPreferences;
import app.ui.listeners.ShareClickListener;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView;

import java.util.Calendar;
import java.util.List;

public final class DrawerItemAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder. ItemViewHolder keeps its
     * own narrower code instead.
     */
    public static final int ADVERT_RESOURCE = 6;
    public static final int BUDGET_RESOURCE = 1;
    public static final int BUDGET_SELECTED_RESOURCE = 3;
    public static final int FOOTER_BACKGROUND_RESOURCE = 7;
    public static final int HEADER_RESOURCE = 0;
    public static final int MAIN_MENU_RESOURCE = 2;
    public static final int SEPARATOR_RESOURCE = 5;
    public final Context context;
    /**
     * Must be set by the caller after construction. DrawerClickListener reads it on each tap and
     * ignores the tap while it is null.
     */
    public NavigationDrawerRecyclerView.DrawerItemListener listener;
    /**
     * Entries shown below the header. It must be non-null, since getItemCount adds one to its
     * size.
     */
    public List<ChartEntry> items;
    /**
     * Created per adapter. It supplies the theme choice for layouts and shaders and the flag for
     * the recurring badge.
     */
    public final AppPreferences settings;

    public DrawerItemAdapter(Context context, List<ChartEntry> items) {
        this.context = context;
        this.items = items;
        this.settings = new AppPreferences(context);
    }

    @Override
    public final int getItemCount() {
        // One extra row for the header, so an empty list still shows the header alone.
        return this.items.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_RESOURCE;
        }
        // Order matters: separators and groups are recognised by period before kind is checked,
        // and kind 0 wins over the selected flag.
        if (this.items.get(position - 1).period == MenuType.SEPARATOR) {
            return SEPARATOR_RESOURCE;
        }
        if (this.items.get(position - 1).period == MenuType.GROUP) {
            return FOOTER_BACKGROUND_RESOURCE;
        }
        // For budget rows kind is used as the icon resource, so an entry with kind 0 is shown as a
        // main-menu row instead.
        if (this.items.get(position - 1).kind == 0) {
            return MAIN_MENU_RESOURCE;
        }
        if (this.items.get(position - 1).selected) {
            return BUDGET_SELECTED_RESOURCE;
        }
        return BUDGET_RESOURCE;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ChartEntry drawerItem = null;
        if (position > 0) {
            drawerItem = this.items.get(position - 1);
        }
        // This is the folded code from ItemViewHolder: 0 is the header; 1 is a plain or selected
        // budget; 2 is a main-menu, separator or group row. Selected budget rows therefore bind
        // exactly like plain ones.
        int holderType = itemHolder.viewType;
        if (holderType != 0) {
            TextView title = itemHolder.titleView;
            if (holderType != BUDGET_RESOURCE) {
                if (holderType != MAIN_MENU_RESOURCE) {
                    if (holderType == ADVERT_RESOURCE && drawerItem != null) {
                        title.setText(drawerItem.label);
                        return;
                    }
                    return;
                } else if (drawerItem != null) {
                    if (drawerItem.period == MenuType.SEPARATOR) {
                        // An empty separator label clears any text a recycled row holds.
                        title.setText(drawerItem.label);
                        // Only separators get this fixed colour. Holders are pooled by adapter
                        // view type, so a separator holder is only reused for separators.
                        title.setTextColor(Color.parseColor("#448AFF"));
                    } else {
                        title.setText(drawerItem.label);
                    }
                    // The shader gets the string's length minus 40, where the header below passes
                    // the full length; the theme choice is the last argument.
                    title.getPaint().setShader(TextShaderFactory.createShader(this.context, title, this.context.getResources().getString(2132018160), this.context.getResources().getString(2132018160).length() - 40, this.settings.getThemeChoice()));
                    return;
                } else {
                    return;
                }
            } else if (drawerItem != null) {
                // A new listener is attached on every bind, so a recycled row never keeps the
                // previous entry's payload.
                itemHolder.rowView.setOnClickListener(new DrawerClickListener(0, this, drawerItem));
                title.setText(drawerItem.label);
                itemHolder.iconView.setImageResource(drawerItem.kind);
                itemHolder.iconView.setColorFilter(this.context.getResources().getColor(2131099763));
                if (drawerItem.period == MenuType.RECURRING_TRANSACTIONS) {
                    // The count query runs only while this preference is true, and it opens the
                    // database on each bind of the row.
                    if (this.settings.preferences.getBoolean("pref_new_recurring_transaction_added", false)) {
                        // Count active schedules inserted during the last day
                        SQLiteDatabase db = DatabaseProvider.openDatabase(this.context);
                        String[] selectionArgs = new String[2];
                        Calendar cutoff = Calendar.getInstance();
                        // This moves the clock back one day.
                        // insert_date is compared in seconds. For example, a current time of
                        // 1,700,086,400,000 ms gives a cutoff of 1,700,000,000.
                        cutoff.add(Calendar.DATE, -1);
                        selectionArgs[0] = Long.toString(cutoff.getTimeInMillis() / 1000);
                        selectionArgs[1] = "1";
                        String countSchedules = "SELECT COUNT(*) as numberRow FROM schedules WHERE insert_date >= ? AND active = ? ";
                        Cursor cr = db.rawQuery(countSchedules, selectionArgs);
                        int numberRow = 0;
                        // An empty cursor leaves the count at 0, which hides the badge.
                        if (cr.moveToFirst()) {
                            int columnIndex = cr.getColumnIndexOrThrow("numberRow");
                            numberRow = cr.getInt(columnIndex);
                        }
                        cr.close();
                        // Closes the database opened above, and only if it is still open.
                        if (db.isOpen()) {
                            db.close();
                        }
                        if (numberRow > 0) {
                            itemHolder.badgeView.setVisibility(View.VISIBLE);
                            itemHolder.badgeView.setText(String.valueOf(numberRow));
                        } else {
                            itemHolder.badgeView.setVisibility(View.GONE);
                        }
                    } else {
                        itemHolder.badgeView.setVisibility(View.GONE);
                    }
                } else {
                    // Every path sets the badge visibility explicitly, so a recycled holder never
                    // shows a stale count.
                    itemHolder.badgeView.setVisibility(View.GONE);
                }
                if (drawerItem.period != MenuType.RECENT_BUDGET || !drawerItem.enabled) {
                    itemHolder.iconView.setColorFilter(this.context.getResources().getColor(2131099763));
                }
                itemHolder.rowView.setBackground(this.context.getResources().getDrawable(2131230963, null));
                title.setTextColor(this.context.getResources().getColor(2131099769));
                Drawable lockIcon = AppCompatResources.getDrawable(this.context, 2131231125);
                itemHolder.accessoryIcon.setImageDrawable(lockIcon);
                itemHolder.iconView.setColorFilter(this.context.getResources().getColor(2131099763));
                return;
            } else {
                return;
            }
        }
        // Only the header reaches this point, with holderType 0. Its button gets a
        // ShareClickListener with this adapter and code 2.
        itemHolder.headerButton.setOnClickListener(new ShareClickListener(this, 2));
        TextView headerTitle = itemHolder.headerTitle;
        // Unlike main-menu rows, the header shader is given the string's full length.
        headerTitle.getPaint().setShader(TextShaderFactory.createShader(this.context, headerTitle, this.context.getResources().getString(2132018160), this.context.getResources().getString(2132018160).length(), this.settings.getThemeChoice()));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Selected and plain budget rows share one layout; the selected state only changes the
        // view type.
        if (viewType == BUDGET_RESOURCE || viewType == BUDGET_SELECTED_RESOURCE) {
            return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558566, parent, false));
        } else if (viewType == SEPARATOR_RESOURCE) {
            return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558572, parent, false));
        } else if (viewType == FOOTER_BACKGROUND_RESOURCE) {
            // Group rows take one of three themed layouts for theme choices 1 to 3, and a default
            // layout for any other value. A theme change therefore shows only in holders created
            // after it.
            if (this.settings.getThemeChoice() == 1) {
                return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558569, parent, false));
            } else if (this.settings.getThemeChoice() == 2) {
                return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558570, parent, false));
            } else if (this.settings.getThemeChoice() == 3) {
                return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558568, parent, false));
            } else {
                return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558571, parent, false));
            }
        } else if (viewType == HEADER_RESOURCE) {
            return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558565, parent, false));
        } else {
            // MAIN_MENU_RESOURCE and any code not matched above inflate this layout.
            return new ItemViewHolder(viewType, ViewInflater.inflateView(parent, 2131558567, parent, false));
        }
    }

    /**
     * Looks up views once per holder. Only the views its type uses are set, the rest stay null,
     * and viewType is folded to 0, 1 or 2 for onBindViewHolder.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public Button headerButton;
        public View headerDivider;
        public TextView headerTitle;
        public TextView titleView;
        public int viewType;
        public final View rowView;
        public TextView badgeView;
        public ImageView iconView;
        public ImageView accessoryIcon;

        public ItemViewHolder(int viewType, View itemView) {
            super(itemView);
            // Looked up for every type. findViewById returns null in layouts without this id.
            this.rowView = itemView.findViewById(2131362436);
            if (viewType != BUDGET_RESOURCE && viewType != BUDGET_SELECTED_RESOURCE) {
                if (viewType != MAIN_MENU_RESOURCE) {
                    if (viewType != SEPARATOR_RESOURCE && viewType != FOOTER_BACKGROUND_RESOURCE) {
                        if (viewType == HEADER_RESOURCE) {
                            this.headerButton = itemView.findViewById(2131362296);
                            this.headerDivider = itemView.findViewById(2131362542);
                            this.headerTitle = itemView.findViewById(2131362114);
                            this.viewType = 0;
                        }
                    } else {
                        this.titleView = itemView.findViewById(2131363656);
                        // Separator and group rows use the same title view and code as main-menu
                        // rows, so they take the main-menu bind path.
                        this.viewType = 2;
                    }
                } else {
                    this.titleView = itemView.findViewById(2131363656);
                    this.viewType = 2;
                }
            } else {
                // Budget rows are the only ones that get the badge, icon and accessory views used
                // by the budget bind branch.
                this.titleView = itemView.findViewById(2131363656);
                this.badgeView = itemView.findViewById(2131362292);
                this.iconView = itemView.findViewById(2131362640);
                this.accessoryIcon = itemView.findViewById(2131361997);
                this.viewType = 1;
            }
        }
    }
}
