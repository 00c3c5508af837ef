/*
 * Shows a picker of the budgets whose active column is 1, newest year and month first.
 * onCreateView inflates the layout and finds the RecyclerView. onViewCreated attaches an empty
 * TitleItemAdapter, a swipe helper whose callback refuses every swipe, and
 * BudgetPickerClickListener for taps, then queries the database and swaps the loaded list into the
 * adapter. Loading happens once per view creation; nothing here reloads on resume.
 */
package app.budget.picker;

import com.welrotor.diamondcoming.isavemoney.R;

import app.ui2.TitleItemAdapter;
import app.db.MonthlyBudgetDao;
import app.database.DatabaseProvider;
import base.BaseBudgetActivity;
import swipe.BudgetItem;
import listeners.BudgetPickerClickListener;
import app.backup2.Budget;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BudgetPickerFragment2 extends BaseFragment {

    public TitleItemAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    public AppPreferences settings;

    public BudgetPickerFragment2() {

    }

    @Override
    public String getTitleText() {
        // A fixed string, not a string resource.
        return "BudgetPickerFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settings = new AppPreferences(getContext());
        rootView = inflater.inflate(R.layout.picker_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        RelativeLayout emptyView = rootView.findViewById(R.id.empty_view);

        return rootView;

    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        setHasOptionsMenu(true);
        backHandler.setActionBarTitle(getStringById(R.string.budget),false);
        ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[0]);


        // The adapter starts on this empty list, so it can be attached before the query at the end
        // of this method runs.
        ArrayList<Budget> items = new ArrayList<Budget>();

        RecyclerView rv = recyclerView;
        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        Context context = getContext();
        final TitleItemAdapter tAdapter = new TitleItemAdapter();
        tAdapter.context = context;
        tAdapter.items = items;

        // The adapter gets its own AppPreferences instance, separate from the settings field
        // filled in onCreateView.
        AppPreferences settings = new AppPreferences(context);;
        context.getResources().getStringArray(R.array.overview_setting);

        tAdapter.settings = settings;
        Log.v("TestData", "Graph Items size: " + tAdapter.items.size());
        adapter = tAdapter;
        rv.setAdapter(adapter);

        BudgetItem helper = new BudgetItem(recyclerView);
        NoOpSwipeCallback2 callback = new NoOpSwipeCallback2();
        // NoOpSwipeCallback2 returns false from canSwipe for every position, so rows here never
        // swipe open, though the helper is still installed as touch and scroll listener.
        SwipeTouchHelper swipeHelper = new SwipeTouchHelper<BudgetItem>(helper, callback);

        rv.setOnTouchListener(swipeHelper);

        rv.addOnScrollListener((RecyclerView.OnScrollListener) swipeHelper.getScrollListener());

        BudgetPickerClickListener _listener = new BudgetPickerClickListener(this);
        // Taps reach BudgetPickerClickListener through ItemTouchListener, which is given the
        // activity.
        rv.addOnItemTouchListener(new ItemTouchListener(getActivity(), _listener));

        context=getContext();

        // These thirteen columns are read for each row, and MonthlyBudgetDao.cursorToBudget turns
        // each row into a Budget.
        String[] columns = new String[]{"_id",
                "month", "year",
                "type", "comment",
                "insert_date", "last_update",
                "token", "active", "sort_order", "allow_out_range",
                "initial_balance", "description"};


        SQLiteDatabase db = DatabaseProvider.openDatabase(context);

        ArrayList<Budget> budgetList = new ArrayList<Budget>();
        String[] selectedArg = new String[]{"1"};
        // Selects only rows with active equal to 1, sorted by year and then month, both
        // descending, so the most recent budget comes first.
        Cursor cursor = db.query("monthly_budgets", columns, "active = ? ", selectedArg, null, null, "year DESC, month DESC");

        // moveToFirst reads the first row and moveToNext walks the rest. On an empty result both
        // return false and the list stays empty.
        if (cursor.moveToFirst()) {
            budgetList.add(MonthlyBudgetDao.cursorToBudget(cursor));
        }
        while (cursor.moveToNext()) {
            budgetList.add(MonthlyBudgetDao.cursorToBudget(cursor));
        }
        // The cursor is closed before its database connection.
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }
        // The adapter receives this new list in place of the empty one, and notifyDataSetChanged
        // redraws every row.
        adapter.items = budgetList;
        adapter.notifyDataSetChanged();

    }
}
