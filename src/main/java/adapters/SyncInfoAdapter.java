/*
 * Starts with an empty list and reads the settings through preferences, which must be set before
 * the first row binds. Each bind builds its date pattern anew, so a changed date format shows as
 * rows are rebound.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup2.SyncInfo;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The backups on the cloud store, one row each: the backup's date (in the date format of the
 * settings) and file name; its tick (lastSync 1 when ticked), delete and info buttons.
 */
public final class SyncInfoAdapter extends RecyclerView.Adapter<SyncInfoAdapter.Holder> {
    public ArrayList<SyncInfo> items = new ArrayList<>();
    public AppPreferences preferences;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SyncInfo item = items.get(position);
        // The time is appended to the settings' date format; for example, a format of dd/MM/yyyy
        // becomes dd/MM/yyyy HH:mm.
        String pattern = preferences.getDateFormat() + " HH:mm";
        // An expiresAt of 0 has no date to format, so the row shows region instead; any other
        // value is read as epoch milliseconds.
        holder.date.setText(item.expiresAt == 0 ? item.region : new SimpleDateFormat(pattern).format(new Date(item.expiresAt)));
        holder.name.setText(item.authToken);
        // Exactly one of the two tick views shows: a lastSync of 1 shows ticked, and any other
        // value shows unticked.
        holder.unticked.setVisibility(item.lastSync == 1L ? View.GONE : View.VISIBLE);
        holder.ticked.setVisibility(item.lastSync == 1L ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView date;
        public final TextView name;
        public final View unticked;
        public final View ticked;

        public Holder(View view) {
            super(view);
            date = view.findViewById(R.id.backup_date);
            name = view.findViewById(R.id.backup_name);
            unticked = view.findViewById(R.id.checkBoxExist);
            ticked = view.findViewById(R.id.select);
        }
    }
}
