/*
 * Lists RequestData entries, each row showing the entry's text, its error message and its
 * formatted transactionDate. The AppPreferences object is made once in the constructor and asked
 * for the date format on every bind.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.RequestData;
import app.settings.AppPreferences;
import app.ui.ViewInflater;
import app.util.AppUtils;

import java.util.ArrayList;

public class ScheduleRecallAdapter extends RecyclerView.Adapter<ScheduleRecallAdapter.ViewHolder>{

    public ArrayList<RequestData> schedules;
    public AppPreferences settings;

    public ScheduleRecallAdapter(ArrayList<RequestData> schedules, Context context){
        this.schedules = schedules;
        settings = new AppPreferences(context);
    }

    /**
     * Overrides without the annotation; the constant 0 puts every row in one holder pool.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ScheduleRecallAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = ViewInflater.inflate(viewGroup,R.layout.schedule_recall_item, viewGroup, false);
        return new ScheduleRecallAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ScheduleRecallAdapter.ViewHolder viewHolder, int i) {
       RequestData schedule = this.schedules.get(i);
        viewHolder.name.setText(schedule.getText());
        viewHolder.errorMessage.setText(schedule.errorMessage);
        // transactionDate is in seconds: times 1000L gives milliseconds as a long, so 90 becomes
        // 90,000 ms.
        viewHolder.dateTime.setText(AppUtils.formatDate(schedule.transactionDate*1000L, settings.getDateFormat()));
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    /**
     * Returns the removed entry but does not notify the RecyclerView, so the caller notifies the
     * view itself.
     */
    public RequestData remove(int position) {
        return  schedules.remove(position);
    }

    public RequestData get(int position){
        return schedules.get(position);
    }

    /**
     * Swaps the reference without copying and redraws every row.
     */
    public void reset(ArrayList<RequestData> schedules){
        this.schedules = schedules;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView dateTime;
        public TextView errorMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            name =  itemView.findViewById(R.id.name);
            dateTime = itemView.findViewById(R.id.date_time);
            errorMessage = itemView.findViewById(R.id.error_message);
            ImageView refreshSchedule = itemView.findViewById(R.id.refresh_schedule);
        }
    }
}
