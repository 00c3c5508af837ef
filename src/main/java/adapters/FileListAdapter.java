/*
 * Binds each FileEntry of the list it is given, by position, to a row inflated from
 * item_dropbox_file. The list is held by reference, so the owner changes it through fileEntries
 * and then notifies the adapter itself.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.FileEntry;

/** The backup files on Dropbox, one row each: the file's name and when it was saved. */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Holder> {
    public final Context context;
    public ArrayList<FileEntry> fileEntries;

    public FileListAdapter(Context context, ArrayList<FileEntry> fileEntries) {
        this.context = context;
        this.fileEntries = fileEntries;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dropbox_file, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FileEntry entry = fileEntries.get(position);
        holder.name.setText(entry.name);
        // The entry's value is taken as milliseconds since the epoch and shown as a date and time
        // in the device's default locale and style; for example, 0 gives the start of 1970 in UTC,
        // shifted to the local time zone.
        holder.date.setText(DateFormat.getDateTimeInstance().format(new Date((long) entry.value)));
    }

    @Override
    public int getItemCount() {
        return fileEntries.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView date;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.file_name);
            date = view.findViewById(R.id.file_date);
        }
    }
}
