/*
 * Lists the stored reminder schedules sorted by next occurrence, swapping in an empty view when
 * none exist, and shows a badge with the number of recall entries on a separate button.
 * onCreateView inflates the layout and binds the views. onViewCreated then creates the DAO and
 * adapter, wires swipe and click handling, and loads the list. It also purges recall rows from the
 * database that are at least seven days old and shows how many recall entries remain. onResume
 * reloads the list each time the fragment returns, so refreshSchedules relies on scheduleStore,
 * adapter and both views having been set by the two creation methods first.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.RemindersAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import app.backup2.ReminderSchedule;
import app.backup2.RequestData;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.navigation.BaseFragment;
import app.reminder.data.ReminderRepository;
import app.settings.AppPreferences;
import app.common.ui.SpaceItemDecoration;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;
import shared.main.app.screens.schedules.NoticeDialog;
import shared.main.app.screens.schedules.ScheduleClickListener;
import shared.main.app.screens.schedules.ScheduleDismissCallbacks;
import shared.main.app.screens.schedules.ShowDialogRunnable;

public class SchedulesFragment extends BaseFragment {

    public static final int defaultIndex = 0;
    public ScheduleDao scheduleStore;
    public RecyclerView remindersList;
    public RelativeLayout emptyView;
    public View rootView;
    public TextView countView;
    public ImageButton recallButton;
    public RemindersAdapter adapter;
    public NotificationManager notificationManager;

    /**
     * Reads every schedule from the DAO, sorts them ascending by nextOccurred, hands the list to
     * the adapter and redraws, then shows either the list or the empty view. For example, next
     * occurrences 300, 100 and 200 are shown as 100, 200, 300.
     */
    public void refreshSchedules() {

//        Get reminder list from db
        ArrayList<ReminderSchedule> schedules = scheduleStore.getAll();

        // Collections.sort is stable, so schedules with equal nextOccurred keep the order the DAO
        // returned them in.
        Collections.sort(schedules, new Comparator<ReminderSchedule>() {

            @Override public int compare(ReminderSchedule o1, ReminderSchedule o2) {
                return Double.compare(o1.nextOccurred,o2.nextOccurred);
            }
        });

        adapter.reminders = schedules;
        adapter.notifyDataSetChanged();

        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A zero-length result hides the list entirely rather than showing an empty RecyclerView.
        if(schedules.size()>0) {
            remindersList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            remindersList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        return;

    }

    /**
     * The notice opens immediately, and ShowDialogRunnable runs 3000 ms later on the looper of the
     * calling thread, since a Handler built with no arguments binds to the current thread.
     */
    public final void showDelayedDialog() {
        NoticeDialog alertDialog = new NoticeDialog(getContext());
        alertDialog.open();

        new Handler().postDelayed(new ShowDialogRunnable(this), 3000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // themeSettings must be set here because onViewCreated later uses it to clear the
        // recurring-transaction flag.
        themeSettings = new AppPreferences(getContext());

        rootView = inflater.inflate(R.layout.fragment_reminders, container, false);
        remindersList = rootView.findViewById(R.id.reminders_list);
        emptyView = rootView.findViewById(R.id.empty_recyclerView);
        countView = rootView.findViewById(R.id.count_recall);
        recallButton = rootView.findViewById(R.id.recall_button);

        // updateIcon is called before the icon field is applied as the recall button's background.
        updateIcon();

        recallButton.setBackground(icon);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // The save action is consumed with no further work; returning false for any other id
            // leaves the item to other handlers.
            return true;
        }
        return false;
    }

    @Override
    public String getTitleText() {
        return "RemindersFragment";
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloading on every resume makes schedules added or changed on other screens appear
        // without recreating the view.
        refreshSchedules();

        return;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        backHandler.setActionBarTitle(getString(R.string.drawer_reminders),false);
        backHandler.onPermissionsResult(new int[0]);

        scheduleStore = new ScheduleDao(getContext());

        ArrayList<ReminderSchedule> reminders = new ArrayList<>();

        Log.v("iSaveMoney", "Number Schedule After Clean: " + reminders.size());
        final RecyclerView recyclerView = remindersList;
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        // The adapter starts on an empty list and must exist before refreshSchedules at the end of
        // this method replaces its contents.
        adapter = new RemindersAdapter(reminders,getContext());
        recyclerView.setAdapter(adapter);

        float bottomPadding = getContext().getResources().getDimension(R.dimen.bottom_offset_medium);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int)bottomPadding));

        // Set up drag/swipe for reminder
        SwipeTouchHelper dragSwipeHelper = new SwipeTouchHelper<>(new BudgetItem(recyclerView),new ScheduleDismissCallbacks(this));

        // One helper instance serves as the touch listener and the scroll listener, and is also
        // passed to ScheduleClickListener, so swipe and tap detection share its state.
        recyclerView.setOnTouchListener(dragSwipeHelper);

        recyclerView.addOnScrollListener(dragSwipeHelper.getScrollListener());

        ItemTouchListener detector = new ItemTouchListener(getActivity(),
                new ScheduleClickListener(this,dragSwipeHelper));
        recyclerView.addOnItemTouchListener(detector);

        refreshSchedules();

        ReminderRepository reminderStore = new ReminderRepository(getContext());
//        Clean: drop recall entries older than a week
        SQLiteDatabase db = new SaveMoneyDbHelper(reminderStore.context).getReadableDatabase();

        Calendar calendar = Calendar.getInstance();
        // The cutoff is seven days before now. With now at 1,000,000,000,000 ms it becomes
        // 999,395,200,000 ms, which is divided by 1000 to 999,395,200 because insert_date is
        // compared in seconds.
        calendar.add(Calendar.DAY_OF_MONTH, -7);

        db.delete("schedules_recall","insert_date <= ?", new String[]{String.valueOf(calendar.getTimeInMillis()/1000)});

        // After the purge the database is closed and the Android backup service is told that data
        // changed, so the deletion is included in the next backup.
        if (db.isOpen()) {
            db.close();
        }
        ((BackupManager) reminderStore.backupManager).dataChanged();
//        End of cleaning
        ArrayList<RequestData> recallSchedules = reminderStore.getReminders();
        // The count is taken after the purge, so the badge only counts recall entries younger than
        // the cutoff.
        int numberRecall = recallSchedules.size();

        if(numberRecall >0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(Integer.toString(numberRecall));
        }else {
            countView.setVisibility(View.GONE);
        }

        //        Set Actions to views
        recallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Sends code 153 with an empty bundle to the host through backHandler, and the
                // receiver decides what that code opens.
                backHandler.onFragmentResult(153,bundle);

            }
        });

        // Clears the flag once the screen has been built with the current schedules.
        themeSettings.setNewRecurringTransactionAdded(false);

        return;
    }

}
