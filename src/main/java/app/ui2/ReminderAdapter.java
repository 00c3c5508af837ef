/*
 * Shows a list of RequestData items in one row layout, with the item text, its error message and a
 * formatted date.
 */
package app.ui2;

import com.welrotor.diamondcoming.isavemoney.R;
import app.format.DateFormatter;

import app.ui.ViewInflater;

import app.backup2.RequestData;

import app.settings.AppPreferences;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be assigned before the list is shown, since the count and binding read it directly.
     */
    public ArrayList<RequestData> items;

    public static final class DateViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView dateView;
        public final TextView subtitleView;

        /**
         * Looks up the three text views once per inflated row so binding does not search the
         * layout again.
         */
        public DateViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txtDate);
            this.dateView = view.findViewById(R.id.txtTitle);
            this.subtitleView = view.findViewById(R.id.txtMainTitle);
            ImageView iconView = view.findViewById(R.id.action);
        }

    }

    /**
     * Supplies the date format pattern; must be set before any row is bound.
     */
    public AppPreferences settings;


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so holders are reused across all positions.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflateView(parent, R.layout.reminder_view, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only builds DateViewHolder.
        DateViewHolder viewHolder = (DateViewHolder) holder;
        RequestData item = items.get(position);

        viewHolder.titleView.setText(item.getText());
        viewHolder.subtitleView.setText(item.errorMessage);

        // transactionDate holds seconds, and 1000L turns it into milliseconds with long arithmetic: 90
        // becomes 90,000.
        String dateLabel = DateFormatter.formatDate(
                item.transactionDate * 1000L,
                this.settings.getDateFormat()
        );

        viewHolder.dateView.setText(dateLabel);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
