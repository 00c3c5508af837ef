/*
 * Lists reminder schedules, giving each row a colored status icon, a description with its next due
 * date and time, and a title read from the stored transaction JSON. The date and time patterns
 * come from the app's private preferences, falling back to resource defaults, and fill
 * placeholders in a resource template. The icon is grey when maxOccurrences is 2 and eventCount is
 * zero or less, orange with a tappable action when overdue by over two hours, and green otherwise.
 */
package app.ui2;

import com.welrotor.diamondcoming.isavemoney.R;

import app.format.DateFormatter;

import app.ui.ViewInflater;

import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.backup2.Transfer;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReminderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every bind and count; the constructor keeps the caller's list, so changes to it need
     * a notify call on the adapter.
     */
    public ArrayList<ReminderSchedule> items;
    /**
     * Used for resources, string arrays and preferences while binding.
     */
    public final Context context;

    public static final class RecordViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView dateView;
        public final ImageView iconView;
        public final ImageView actionView;

        /**
         * Finds the two text views, the status icon and the action button once per inflated row.
         */
        public RecordViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txtDate);
            this.dateView = view.findViewById(R.id.txtTitle);
            this.iconView = view.findViewById(R.id.img);
            this.actionView = view.findViewById(R.id.action);
        }

    }

    public ReminderListAdapter(Context context, ArrayList<ReminderSchedule> items) {
        this.items = items;
        this.context =  context;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflateView(parent, R.layout.view_txt, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        RecordViewHolder viewHolder = (RecordViewHolder) holder;
        ReminderSchedule schedule = items.get(position);


        String dateText = "";



        String[] daysOfWeek = context.getResources().getStringArray(R.array.days_of_week_array);

        Calendar calendar =  Calendar.getInstance();


        // Hidden first so a recycled row never keeps a visible action button from an earlier item.
        viewHolder.actionView.setVisibility(View.GONE);

        // Overdue by more than two hours
        if (schedule != null && schedule.nextOccurred != 0 && schedule.nextOccurred + (3600000*2)    < calendar.getTimeInMillis() ) {
            // Reached when due more than 7,200,000 ms ago: a reminder due at 10:00 gets here only
            // after 12:00, and even then stays grey if maxOccurrences is 2 with eventCount at or
            // below zero.
            if (schedule.maxOccurrences == 2 && schedule.eventCount <= 0) {
                viewHolder.iconView.setColorFilter(Color.parseColor("#999999"));
                viewHolder.actionView.setVisibility(View.GONE);
            }
            else {
                viewHolder.iconView.setColorFilter(Color.parseColor("#E65100"));
                viewHolder.actionView.setVisibility(View.VISIBLE);
                // Each bind attaches a new listener tied to this holder.
                viewHolder.actionView.setOnClickListener( new HideOnClickListener(viewHolder) );
            }

        }
        else if (schedule.maxOccurrences == 2 && schedule.eventCount <= 0) {
            viewHolder.iconView.setColorFilter(Color.parseColor("#999999"));
            viewHolder.actionView.setVisibility(View.GONE);
        }
        else {
            viewHolder.iconView.setColorFilter(Color.parseColor("#49A93D"));
            viewHolder.actionView.setVisibility(View.GONE);
        }


        String label = "";


        // The label always starts with the schedule's own description.
        label += schedule.describe(context);


        // With nextOccurred 0 no due time is appended, so the label stays the description.
        if (schedule.nextOccurred == 0 ) {

        }
        else {

            // For the grey case nothing is appended.
            if (schedule.maxOccurrences == 2 && schedule.eventCount <= 0 ) {

                String display2 = "";

                label = label + display2;
            }
            else {

                SharedPreferences settingsPrefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                BackupManager backupManager = new BackupManager(context);


                // In the template, [xxdtexx] takes the formatted date and [xxhrxx] the formatted
                // time, both from nextOccurred in milliseconds.
                String formatTxt = context.getResources().getString(R.string.timestamp_text);

                 formatTxt = formatTxt.replace(
                        "[xxdtexx]",
                        DateFormatter.formatDate(
                                schedule.nextOccurred,
                                settingsPrefs.getString(
                                        "date_format",
                                        context.getResources().getString(R.string.default_date_format)
                                )
                        )
                );

                // Built on each bind from the stored time pattern, using the default locale.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        settingsPrefs.getString(
                                "time_format",
                                context.getResources().getString(R.string.default_time_format)
                        )
                );

                formatTxt = formatTxt.replace(
                        "[xxhrxx]",
                        formatter.format(new Date( schedule.nextOccurred ) )
                );


                // Description D becomes "D." with the filled template on the next line.
                String display = label + ".\n" + formatTxt;

                label = display;

            }

        }

        // Only types 0, 1 and 4 give a title, and type 4 uses the transfer comment. Other types,
        // or JSON that fails to parse, leave the title empty.
        if (schedule.transactionStr != null ) {
            try {

                String tt = "";


                switch (schedule.transactionType) {
                    case 0:
                        Payment pjWrapper = new Payment();
                        pjWrapper.fromJson( new JSONObject(schedule.transactionStr ));
                        tt = pjWrapper.title;
                        break;
                    case 4:
                        Transfer cjWrapper = new Transfer();
                        cjWrapper.fromJson( new JSONObject(schedule.transactionStr ));
                        tt = cjWrapper.comment;
                        break;
                    case 1:
                        Expense2 bjWrapper = new Expense2();
                        bjWrapper.fromJson( new JSONObject(schedule.transactionStr ));
                        tt = bjWrapper.title;
                        break;
                    default:
                        break;
                }



                dateText = tt;

            } catch (JSONException e) {
                // On bad JSON the error is logged at verbose level and the title stays empty.
                Log.v("jsonTrace", e.getMessage());
            }
        }



        // titleView gets the transaction title and dateView the description label.
        viewHolder.titleView.setText(dateText);

        viewHolder.dateView.setText(label);


    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly.
        return items.size();
    }
}
