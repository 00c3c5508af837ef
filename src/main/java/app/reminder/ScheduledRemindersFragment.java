/*
 * Displays scheduled reminders from ScheduleDao sorted by next occurrence, with swipe-to-delete
 * and a button wired to RecallButtonClickListener. onCreateView inflates the views and the button
 * icon; onViewCreated creates the store, adapter and touch handling, purges week-old
 * schedules_recall rows and shows the remaining pending count on a badge. onResume refreshes the
 * list again. refreshList is the shared refresh used after deletions, and it also sets
 * notificationManager, which ReminderDeleteCallback needs to cancel notifications.
 */
package app.reminder;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.ReminderSchedule;
import app.backup2.RequestData;
import swipe.BudgetItem;
import app.database.DatabaseProvider;
import app.db.ScheduleDao;
import app.navigation.BaseFragment;
import app.ui2.ReminderListAdapter;
import app.reminder.data.ReminderRepository;
import app.settings.AppPreferences;
import app.common.ui.SpaceItemDecoration;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ScheduledRemindersFragment extends BaseFragment {
    /**
     * Created in onViewCreated; refreshList and ReminderDeleteCallback depend on it.
     */
    public ScheduleDao store;
    public ReminderListAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    /**
     * Null until the first refreshList call.
     */
    public NotificationManager notificationManager;
    public ImageButton clearButton;
    /**
     * Count of pending reminders from ReminderRepository after the weekly purge; hidden when there
     * are none.
     */
    public TextView countBadge;

    @Override
    public final String getTitleText() {
        return "RemindersFragment";
    }

    /**
     * Reloads every schedule from the store on each call and sorts by nextOccurred, earliest
     * first, before replacing the adapter list.
     */
    public final void refreshList() {
        ArrayList<ReminderSchedule> reminders = this.store.getAll();
        Collections.sort(reminders, new ReminderDateComparator());
        ReminderListAdapter adapter = this.adapter;
        adapter.items = reminders;
        adapter.notifyDataSetChanged();
        // Looked up on every refresh, so it is set before any swipe deletion can use it.
        this.notificationManager = (NotificationManager) this.getContext().getSystemService("notification");
        if (reminders.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // themeSettings is inherited; it is set here so onViewCreated can clear the
        // new-transaction flag later.
        this.themeSettings = new AppPreferences(this.getContext());
        View v = inflater.inflate(R.layout.fragment_scheduled_reminders, container, false);
        this.recyclerView = v.findViewById(R.id.rvItems);
        this.emptyView = v.findViewById(R.id.llEmptyView);
        this.countBadge = v.findViewById(R.id.countBadge);
        this.clearButton = v.findViewById(R.id.ibClear);
        // The inherited icon field is read right after updateIcon, so that call must come first.
        this.updateIcon();
        this.clearButton.setBackground(this.icon);
        return v;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The done action is consumed with no further work; other items go to the base class.
        if (item.getItemId() == R.id.action_done) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds the list each time the fragment resumes, picking up schedules changed
        // elsewhere.
        this.refreshList();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.backHandler.setActionBarTitle(this.getString(R.string.reminders), false);
        this.backHandler.onPermissionsResult(new int[0]);
        Context context = this.getContext();
        // The store must exist before refreshList below and before onResume calls it.
        this.store = new ScheduleDao(context);
        RecyclerView recyclerView = this.recyclerView;
        ArrayList<ReminderSchedule> items = new ArrayList<>();
        Log.v("iSaveMoney", "Number Schedule After Clean: " + items.size());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        Context ctx = this.getContext();
        // The adapter starts with an empty list; refreshList supplies the real items.
        this.adapter = new ReminderListAdapter(ctx, items);
        recyclerView.setAdapter(this.adapter);
        int spacing = (int) this.getContext().getResources().getDimension(R.dimen.standard_padding);
        RecyclerView.ItemDecoration spaceItemDecoration = new SpaceItemDecoration(spacing);
        recyclerView.addItemDecoration(spaceItemDecoration);
        BudgetItem budgetItem = new BudgetItem(recyclerView);
        ReminderDeleteCallback deleteListener = new ReminderDeleteCallback(this);
        // Swipes go to ReminderDeleteCallback, and the same helper is given to
        // ScheduleItemClickListener below.
        SwipeTouchHelper touchHelper = new SwipeTouchHelper(budgetItem, deleteListener);
        recyclerView.setOnTouchListener(touchHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchHelper.getScrollListener());
        FragmentActivity touchActivity = this.getActivity();
        ScheduleItemClickListener itemClickListener = new ScheduleItemClickListener(this, touchHelper);
        ItemTouchListener itemTouch = new ItemTouchListener(touchActivity, itemClickListener);
        recyclerView.addOnItemTouchListener(itemTouch);
        this.refreshList();
        Context repositoryContext = this.getContext();
        ReminderRepository repository = new ReminderRepository(repositoryContext);
        SQLiteDatabase db = DatabaseProvider.openDatabase(repositoryContext);
        // drop recall entries inserted more than a week ago
        Calendar calendar = Calendar.getInstance();
        // Cutoff is seven days before now: with now at 1700604800 s the cutoff is 1700000000 s,
        // and rows inserted at or before it are deleted.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        // insert_date is compared in seconds, so the millisecond time is divided by 1000.
        String[] whereArgs = new String[]{String.valueOf(calendar.getTimeInMillis() / 1000L)};
        db.delete("schedules_recall", "insert_date <= ?", whereArgs);
        if (db.isOpen()) {
            db.close();
        }

        ((BackupManager) repository.backupManager).dataChanged();
        // The backup request above runs even if nothing was deleted; the count is read after the
        // purge, so the badge excludes the rows just removed.
        ArrayList<RequestData> reminders = repository.getReminders();
        int messageCount = reminders.size();
        if (messageCount > 0) {
            this.countBadge.setVisibility(View.VISIBLE);
            String text = Integer.toString(messageCount);
            this.countBadge.setText(text);
        } else {
            this.countBadge.setVisibility(View.GONE);
        }

        this.clearButton.setOnClickListener(new RecallButtonClickListener(this));
        // Clears the new-recurring-transaction flag in preferences each time this view is created.
        this.themeSettings.setNewRecurringTransactionAdded(false);
    }
}
