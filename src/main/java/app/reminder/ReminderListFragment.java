/*
 * Shows pending reminders read through ReminderRepository in a RecyclerView with swipe and tap
 * handling. onCreate loads preferences and sets the title. onCreateView builds the list with an
 * empty adapter, wires ReminderSwipeCallback for swipe deletion and ReminderItemClickListener for
 * taps, then fills it via reloadReminders. reloadReminders is the shared refresh other classes
 * call after changing rows, and it switches between the list, the trash bar and the empty view.
 */
package app.reminder;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.RequestData;
import swipe.BudgetItem;
import app.navigation.BaseFragment;
import app.ui2.ReminderAdapter;
import app.reminder.data.ReminderRepository;
import app.settings.AppPreferences;
import app.common.ui.SpaceItemDecoration;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ReminderListFragment extends BaseFragment {
    public View rootView;
    /**
     * Shown only when there are no reminders.
     */
    public LinearLayout emptyView;
    /**
     * Trash bar; made visible when reminders exist unless pref_delete_trash is true.
     */
    public LinearLayout trashView;
    public RecyclerView recyclerView;
    /**
     * Created in onCreateView; reloadReminders and the listeners read and replace its items.
     */
    public ReminderAdapter adapter;
    public ImageView trashButton;
    /**
     * Set in onCreate, before onCreateView and reloadReminders read it.
     */
    public AppPreferences prefs;

    @Override
    public final String getTitleText() {
        return "RemindersFragment";
    }

    /**
     * Rereads every reminder from the repository on each call, replaces the adapter list wholesale
     * and signals a full data change.
     */
    public final void reloadReminders() {
        ReminderRepository reminderRepository = new ReminderRepository(this.getContext());
        ArrayList<RequestData> reminders = reminderRepository.getReminders();
        ReminderAdapter adapter = this.adapter;
        adapter.items = reminders;
        adapter.notifyDataSetChanged();

        if (reminders.size() > 0) {
            // When pref_delete_trash is true the trash bar is not touched here, so it keeps its
            // current visibility.
            if (!this.prefs.preferences.getBoolean("pref_delete_trash", false)) {
                this.trashView.setVisibility(View.VISIBLE);
            }

            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            // With no reminders, the trash bar and list are hidden and the empty view is shown.
            this.trashView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must exist before onCreateView, since reloadReminders and the trash check read it.
        this.prefs = new AppPreferences(this.getContext());
        this.backHandler.setActionBarTitle(this.getString(R.string.title_messages), false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_reminder_list, container, false);
        this.recyclerView = this.rootView.findViewById(R.id.rvReminder);
        this.emptyView = this.rootView.findViewById(R.id.llEmptyView);
        this.trashView = this.rootView.findViewById(R.id.llTrash);
        this.trashButton = this.rootView.findViewById(R.id.ibTrash);
        RecyclerView recyclerView = this.recyclerView;
        // The adapter starts empty; reloadReminders fills it at the end of this method.
        ArrayList<RequestData> items = new ArrayList<>();
        RecyclerView recyclerView1 = recyclerView;
        recyclerView1.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
        recyclerView1.setLayoutManager(layoutManager);
        Context context = this.getContext();
        ReminderAdapter adapter = new ReminderAdapter();
        adapter.items = items;
        adapter.settings = new AppPreferences(context);
        this.adapter = adapter;
        recyclerView1.setAdapter(adapter);
        // Gap between rows, taken from the fix_x5 dimension and truncated to whole pixels.
        int spacing = (int) this.getResources().getDimension(R.dimen.fix_x5);
        RecyclerView.ItemDecoration space = new SpaceItemDecoration(spacing);
        this.recyclerView.addItemDecoration(space);
        BudgetItem budgetItem = new BudgetItem(this.recyclerView);
        ReminderSwipeCallback swipeListener = new ReminderSwipeCallback(this);
        // The same SwipeTouchHelper is handed to ReminderItemClickListener below, so the hint
        // buttons act on this helper.
        SwipeTouchHelper touchHelper = new SwipeTouchHelper(budgetItem, swipeListener);
        // The helper is registered both for raw touches and for scroll events on the list.
        this.recyclerView.setOnTouchListener(touchHelper);
        this.recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchHelper.getScrollListener());
        Context touchContext = this.getContext();
        ReminderItemClickListener itemClickListener = new ReminderItemClickListener(this, touchHelper);
        // Row taps reach ReminderItemClickListener through this ItemTouchListener.
        ItemTouchListener itemTouch = new ItemTouchListener(touchContext, itemClickListener);
        this.recyclerView.addOnItemTouchListener(itemTouch);
        this.reloadReminders();

        // Same visibility rule as reloadReminders, plus the trash button's click listener, which
        // is attached only here and only when the bar is shown.
        if (this.adapter.items.size() > 0 && !this.prefs.preferences.getBoolean("pref_delete_trash", false)) {
            this.trashView.setVisibility(View.VISIBLE);
            this.trashButton.setOnClickListener(new DeleteTrashClickListener(this));
        } else {
            this.trashView.setVisibility(View.GONE);
        }

        return this.rootView;
    }
}
