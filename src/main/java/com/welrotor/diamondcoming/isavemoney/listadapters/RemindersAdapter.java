/*
 * Binds ReminderSchedule objects to reminder_item rows that show the name, a schedule description
 * and an alarm icon. The icon's colour filter follows two tests: whether nextOccurred, a time in
 * milliseconds, lies more than two hours before the current clock, and whether maxOccurrences is 2
 * with eventCount at or below zero. An overdue reminder outside that case also shows a refresh
 * icon. When a next run is set and that case does not hold, the description gets a second line
 * built with the date and time patterns from the "iSaveMoney" shared preferences.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.ReminderSchedule;
import app.text.StringUtils;
import app.ui.ViewInflater;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RemindersAdapter extends RecyclerView.Adapter<RemindersAdapter.ViewHolder>{

    public Context context;
    public ArrayList<ReminderSchedule> reminders;

    public RemindersAdapter(ArrayList<ReminderSchedule> reminders, Context context){
        this.reminders = reminders;
        this.context = context;
    }

    @Override
    public RemindersAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = ViewInflater.inflate(viewGroup,R.layout.reminder_item, viewGroup, false);

        return new RemindersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RemindersAdapter.ViewHolder viewHolder, int i) {
        ReminderSchedule reminder = this.reminders.get(i);

        String[] days = this.context.getResources().getStringArray(R.array.scheduler_week_day);

        Calendar calendar = Calendar.getInstance();
        // Hidden first because holders are recycled: a row that showed the icon for an earlier
        // reminder must not keep it.
        viewHolder.refreshSchedule.setVisibility(View.GONE);

        // the next run is more than two hours overdue
        boolean exceededTime = false;
        // Two hours is 60*1000*60*2 = 7,200,000 ms, so with nextOccurred at 10:00 the row counts
        // as overdue from just after 12:00; a nextOccurred of 0 never counts.
        if(reminder != null && reminder.nextOccurred != 0L && reminder.nextOccurred + (60*1000*60*2) < calendar.getTimeInMillis()){
            exceededTime = true;
        }

        if(exceededTime){
            // The case maxOccurrences 2 with eventCount at or below zero gets the first filter and
            // no refresh icon, whether or not the time is overdue, as the else branch below
            // repeats.
            if(reminder.maxOccurrences == 2 && reminder.eventCount <= 0) {
                viewHolder.alarmOn.setColorFilter(Color.parseColor("#999999"));
                viewHolder.refreshSchedule.setVisibility(View.GONE);
            }
            else {
                viewHolder.alarmOn.setColorFilter(Color.parseColor("#E65100"));
                viewHolder.refreshSchedule.setVisibility(View.VISIBLE);
                // A new listener is set on each bind, replacing the one left from the row's
                // previous item; tapping only hides the icon and changes no data.
                viewHolder.refreshSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.refreshSchedule.setVisibility(View.GONE);
                    }
                });
            }
        }
        else{
            if(reminder.maxOccurrences == 2 && reminder.eventCount <= 0){
                viewHolder.alarmOn.setColorFilter(Color.parseColor("#999999"));
                viewHolder.refreshSchedule.setVisibility(View.GONE);
            }
            else {
                viewHolder.alarmOn.setColorFilter(Color.parseColor("#49A93D"));
                viewHolder.refreshSchedule.setVisibility(View.GONE);

            }
        }

        String schedule = ""+reminder.describe(this.context);

        // The next-run line is added only when a next run is set and the maxOccurrences and
        // eventCount case above does not hold.
        if(reminder.nextOccurred != 0L) {
            if (reminder.maxOccurrences == 2 && reminder.eventCount <= 0)
                schedule = StringUtils.builderOfJoined(schedule, "").toString();
            else {
                SharedPreferences preference = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                BackupManager backupManager = new BackupManager(context);
                String processesDatesMessage = this.context.getResources().getString(R.string.scheduler_next_process);
                // Replaces the [date] token with nextOccurred formatted by the stored date_format
                // pattern, falling back to the default resource when none is stored.
                String processTimeMsg = processesDatesMessage.replace("[date]", AppUtils.formatDate(reminder.nextOccurred, preference.getString("date_format", context.getResources().getString(R.string.default_date_format))));
                // The [hour] token gets the time_format pattern applied with the default locale,
                // reading nextOccurred as milliseconds since the epoch.
                String processTimeMsg2 = processTimeMsg.replace("[hour]", new SimpleDateFormat(preference.getString("time_format", context.getResources().getString(R.string.default_time_format))).format(new Date(reminder.nextOccurred)));
                // The ".\n" joins the two parts, putting the next-run text on its own line.
                schedule += ".\n" + processTimeMsg2;
            }
        }

        viewHolder.name.setText(reminder.getName());
        viewHolder.dateTime.setText(schedule);

    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    public void remove(int position) {
        reminders.remove(position);
        notifyItemRemoved(position);
    }

    public ReminderSchedule getSelectedItem(int position){
        return reminders.get(position);
    }
    /**
     * Replaces the reference without copying and redraws every row.
     */
    public void reset(ArrayList<ReminderSchedule> reminders){
        this.reminders = reminders;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView dateTime;
        public ImageView alarmOn;
        public ImageView refreshSchedule;

        public ViewHolder(View itemView) {
            super(itemView);
            name =  itemView.findViewById(R.id.name);
            dateTime = itemView.findViewById(R.id.date_time);
            alarmOn = itemView.findViewById(R.id.alarm_on);
            refreshSchedule = itemView.findViewById(R.id.refresh_schedule);
        }
    }
}
