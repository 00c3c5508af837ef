/*
 * Shows the payments of one budget section, chosen by the id argument, in a RecyclerView. The list
 * has a header, optional hint and empty rows, and then either a flat list or rows grouped under
 * labels. onCreate reads the id and the saved sort. onCreateView wires the views, stores, swipe
 * and click handling and fills the adapter once; onResume then rebuilds it through refreshList.
 * Data flows through loadExpenses, which adds payer and account names, then a comparator chosen by
 * sortOrder, then buildRows, which produces the adapter's rows.
 */
package app.budget.section;

import app.db.ItemDao;
import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup2.Account2;
import app.backup2.Budget2;
import app.backup2.Expense;
import app.backup2.ExpenseDetail;
import app.backup2.ExpenseRecord;
import app.backup2.NamedId;
import app.backup2.Payment;
import app.backup2.SavingGoal;
import app.backup2.AccountNameComparator;
import app.backup2.AccountNameDescComparator;
import app.backup2.AccountBalanceComparator;
import app.backup2.BalanceOrDateComparator;
import app.backup2.AccountOrDateComparator;
import app.backup2.SortComparator;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.IncomeRepository;
import app.db.PayerDao;
import app.settings.AppPreferences;
import app.navigation.BaseFragment;
import app.list.SummaryAdapter;
import app.util.CurrencyUtils;
import app.ui.core.PreferenceReader;
import app.sort.SortOptionsBuilder;
import app.common.ui.SpaceItemDecoration;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;

import java.util.ArrayList;
import java.util.Collections;

public class IncomeDetailsFragment extends BaseFragment {
    public IncomeRepository transactionStore;
    public SummaryAdapter adapter;
    public View rootView;
    public AppPreferences settings;
    public ImageButton addButton;
    public RecyclerView recyclerView;
    /**
     * Id of the budget section shown, read from the id argument; it stays 0 when there are no
     * arguments.
     */
    public long categoryId;
    /**
     * Set in onCreateView and read by buildRows, so refreshList must not run before the view
     * exists.
     */
    public BudgetSectionDao sectionStore;
    /**
     * Holds the other sections of the current budget under listItems, together with action code
     * 57, built in onCreateView.
     */
    public Bundle outState;
    public FrameLayout snackbarAnchor;
    public ArrayList<NamedId> listItems;
    public long pendingId = -1L;

    /**
     * Sort field and direction used by refreshList and by the label-group sort in buildRows;
     * onCreate loads it from the saved category-transaction sort.
     */
    public SortOptionsBuilder sortOrder = new SortOptionsBuilder();

    @Override
    public final void onSaveState(Bundle bundle) {
        bundle.getInt("action");
        Context context = this.getContext();
        new BackupManager(context);
    }

    @Override
    public final String getTitleText() {
        return "IncomeDetailsFragment";
    }

    /**
     * Turns already-sorted payments into adapter rows in this order: a kind 4 header when the
     * section exists, then a kind 1 swipe hint. The hint appears only while the swipe is unlearned
     * and there are payments. A kind 5 empty row follows when there are no payments, then the
     * payments themselves. With labels off, each payment becomes a kind 2 row; with labels on,
     * payments are grouped, the groups sorted, and each label group gets a kind 0 row before its
     * details.
     */
    public final ArrayList<ExpenseDetail> buildRows(ArrayList<Payment> payments) {
        Context context = this.getContext();
        new BackupManager(context);
        ItemDao backupHelper = new ItemDao(this.getContext());
        ArrayList<ExpenseDetail> rows = new ArrayList<>();
        // The header's remaining holds the section's summed spending, paidAmount the section
        // amount and amount its initial amount. TransferCategoryListener later reads paidAmount
        // minus remaining from this first row.
        double spent = this.transactionStore.sumByCategory((int) this.categoryId);
        Budget2 section = this.sectionStore.findById((int) this.categoryId);
        ExpenseDetail header = new ExpenseDetail();
        if (section != null) {
            // Also sets the action bar title to the section's title.
            this.backHandler.setActionBarTitle(section.title, false);
            header.kind = 4;
            header.remaining = spent;
            header.title = section.title;
            header.paidAmount = section.amount;
            header.amount = section.initialAmount;
            rows.add(header);
        }

        if (!this.settings.preferences.getBoolean("pref_learned_swipe_expense", false) && payments.size() > 0) {
            ExpenseDetail hint = new ExpenseDetail();
            hint.kind = 1;
            rows.add(hint);
        }

        if (payments.size() <= 0) {
            ExpenseDetail empty = new ExpenseDetail();
            empty.kind = 5;
            rows.add(empty);
        }

        if (!this.settings.isLabelExpensesEnabled()) {
            for (Payment payment : payments) {
                Log.v("PENNY_ISSUE", payment.title + ": " + payment.amount);
                ExpenseDetail row = new ExpenseDetail();
                row.copyFrom(payment);
                row.kind = 2;
                rows.add(row);
            }

            return rows;
        }

        // A raw list of Expense groups. Each labeled group gathers every payment with that label,
        // while each unlabeled payment gets a group to itself.
        ArrayList groups = new ArrayList<>();
        for (Payment payment : payments) {
            ExpenseDetail row = new ExpenseDetail();
            row.copyFrom(payment);
            ExpenseRecord label = backupHelper.findById(payment.labelId);
            // A payment whose label no longer exists has its labelId cleared and the update is
            // written for that payment.
            if (label == null) {
                payment.labelId = 0;
                this.transactionStore.updateLastUpdate(payment);
            }

            if (label != null) {
                // findIndex returns a negative value when no group has this label's recordId yet;
                // the first payment with a new label then opens the group.
                int index = Expense.findIndex(groups, (int) label.recordId, 0);
                if (index < 0) {
                    Expense group = new Expense();
                    group.accountId = (int) label.recordId;
                    group.note = label.title;
                    // The label's expenseId becomes the group's order and, later, the sequence of
                    // its header row.
                    group.order = label.expenseId;
                    group.kind = 0;
                    group.total = 0.0D;
                    group.addDetail(payment);
                    groups.add(group);
                    continue;
                }
                ((Expense) groups.get(index)).addDetail(payment);
                continue;
            }

            // An unlabeled payment gets a group of its own. Its total ends up at row.amount.
            Expense group = new Expense();
            // Kind 2 groups emit no header row in the final loop, only their single detail row.
            group.kind = 2;
            group.note = row.title;
            group.date = row.timestamp;
            group.total = 0.0D;
            row.kind = 2;
            // The row is keyed by its detailId in detailsById, and the final loop emits it through
            // values().
            group.detailsById.put((int) row.detailId, row);
            group.total += row.amount;
            long timestamp = row.timestamp;
            if (timestamp > group.date) {
                group.date = timestamp;
            }

            groups.add(group);
        }

        // Groups are sorted on the same sortField codes used in refreshList. Code 1 picks the
        // AccountName pair, 3 the balance pair and any other value the remaining pair, with
        // isAscending choosing within each pair.
        SortOptionsBuilder sort = this.sortOrder;
        int type = sort.sortField;
        if (type == 1) {
            if (sort.isAscending()) {
                Collections.sort(groups, new AccountNameComparator());
            } else {
                Collections.sort(groups, new AccountNameDescComparator());
            }
        } else if (type == 3) {
            if (sort.isAscending()) {
                Collections.sort(groups, new AccountBalanceComparator());
            } else {
                Collections.sort(groups, new BalanceOrDateComparator(0));
            }
        } else if (sort.isAscending()) {
            Collections.sort(groups, new AccountOrDateComparator(0));
        } else {
            Collections.sort(groups, new SortComparator(0));
        }

        // Only label groups (kind 0) get a header row, carrying the group total, label title,
        // order and label id; its timestamp is the group date narrowed to int.
        for (Expense group : (ArrayList<Expense>) groups) {
            if (group.kind == 0) {
                ExpenseDetail groupRow = new ExpenseDetail();
                groupRow.kind = 0;
                groupRow.amount = group.total;
                groupRow.title = group.note;
                groupRow.sequence = group.order;
                groupRow.detailId = group.accountId;
                groupRow.timestamp = (int) group.date;
                rows.add(groupRow);
            }

            // Detail rows come out in the iteration order of detailsById.
            rows.addAll(group.detailsById.values());
        }

        return rows;
    }

    /**
     * Fetches this section's payments from transactionStore, so that store must already be set. It
     * fills payerName and accountName from their ids; an id of 0 or below, or one with no matching
     * payer or account, leaves the name as loaded.
     */
    public final ArrayList<Payment> loadExpenses() {
        PayerDao payerDao = new PayerDao(this.getContext());
        AccountDao accountDao = new AccountDao(this.getContext());
        ArrayList payments = this.transactionStore.getByCategory((int) this.categoryId);

        for (Payment payment : (ArrayList<Payment>) payments) {
            int payerId = payment.payerId;
            if (payerId > 0) {
                SavingGoal payer = payerDao.findActivePayer(payerId);
                if (payer != null) {
                    payment.payerName = payer.name;
                }
            }

            int accountId = payment.accountId;
            if (accountId > 0) {
                Account2 account = accountDao.findById(accountId);
                if (account != null) {
                    payment.accountName = account.name;
                }
            }
        }

        return payments;
    }

    /**
     * Reloads and re-sorts the payments by sortOrder and replaces the adapter's rows wholesale;
     * adapter and sectionStore must already exist from onCreateView.
     */
    public final void refreshList() {
        Context context = this.getContext();
        // The stored currency picks the number locale. If it appears, ignoring case, anywhere in
        // the list of Indian locales, en_IN is used instead, so hi_IN becomes en_IN while fr_FR
        // stays as is.
        String currency = PreferenceReader.readLocale(context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE), context, "currency");
        CurrencyUtils.toLocale("en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN"
                .toLowerCase().contains(currency.toLowerCase()) ? "en_IN" : currency);
        // A new repository replaces the one from onCreateView before loading.
        this.transactionStore = new IncomeRepository(this.getContext());
        ArrayList<Payment> payments = this.loadExpenses();
        SortOptionsBuilder sort = this.sortOrder;
        int type = sort.sortField;

        // sortField 1 orders by title, 3 by amount and any other value by transactionDate;
        // isAscending picks the direction.
        if (type == 1) {
            if (sort.isAscending()) {
                Collections.sort(payments, new NameAscComparator());
            } else {
                Collections.sort(payments, new NameDescComparator());
            }
        } else if (type == 3) {
            if (sort.isAscending()) {
                Collections.sort(payments, new AmountAscComparator());
            } else {
                Collections.sort(payments, new AmountDescComparator());
            }
        } else if (sort.isAscending()) {
            Collections.sort(payments, new OrderAscComparator());
        } else {
            Collections.sort(payments, new OrderDescComparator());
        }

        SummaryAdapter summaryAdapter = this.adapter;
        // The whole row list is replaced rather than edited in place, hence notifyDataSetChanged.
        summaryAdapter.items = this.buildRows(payments);
        summaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId keeps its default of 0.
        if (this.getArguments() != null) {
            this.categoryId = this.getArguments().getLong("id");
        }

        this.settings = new AppPreferences(this.getContext());
        this.sortOrder.apply(this.settings.getSortCategoryTransaction());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_budget_line, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_budget_line, container, false);
        this.recyclerView = this.rootView.findViewById(R.id.transaction_list);
        RelativeLayout root = this.rootView.findViewById(R.id.recycler_view_container);
        addButton = this.rootView.findViewById(R.id.add_button);
        snackbarAnchor = this.rootView.findViewById(R.id.snackbar_anchor);
        updateIcon();
        addButton.setBackground(icon);
        CurrencyUtils.toLocale(settings.getCurrency());
        Context context = this.getContext();
        transactionStore = new IncomeRepository(context);
        Context context2 = this.getContext();
        sectionStore = new BudgetSectionDao(context2);
        ArrayList<Payment> payments = loadExpenses();
        // This first fill ignores sortOrder. A pref_sort_by_date of 1, the default, puts the
        // latest transactionDate first, and any other value the earliest first. The refreshList
        // call from onResume then re-sorts by sortOrder.
        if (settings.preferences.getLong("pref_sort_by_date", 1L) == 1L) {
            Collections.sort(payments, new OrderDescComparator());
        } else {
            Collections.sort(payments, new ReverseIdComparator());
        }

        RecyclerView recyclerViewRef = recyclerView;
        ArrayList<ExpenseDetail> initialItems = buildRows(payments);
        recyclerViewRef.setHasFixedSize(true);
        Context ctx = this.getContext();
        recyclerViewRef.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        Context ctx2 = this.getContext();
        adapter = new SummaryAdapter(ctx2, initialItems);
        recyclerViewRef.setAdapter(adapter);

        int spacing = (int) this.getResources().getDimension(R.dimen.spacing);
        recyclerViewRef.addItemDecoration(new SpaceItemDecoration(spacing));
        // The swipe helper both handles touches and supplies a scroll listener. ItemActionCallback
        // receives its swipe events, and ItemClickListener receives taps through ItemTouchListener
        // using the same helper.
        BudgetItem budgetTouchListener = new BudgetItem(recyclerViewRef);
        ItemActionCallback actionCallback = new ItemActionCallback(this);
        SwipeTouchHelper swipeHandler = new SwipeTouchHelper<>(budgetTouchListener, actionCallback);
        recyclerViewRef.setOnTouchListener(swipeHandler);
        recyclerViewRef.addOnScrollListener((RecyclerView.OnScrollListener) swipeHandler.getScrollListener());
        Context swipeCtx = this.getContext();
        ItemClickListener clickListener = new ItemClickListener(this, swipeHandler);
        ItemTouchListener itemTouchListener = new ItemTouchListener(swipeCtx, clickListener);
        recyclerViewRef.addOnItemTouchListener(itemTouchListener);

        addButton.setOnClickListener(new RecentBudgetClickListener(this));

        outState = new Bundle();
        Context dbCtx = this.getContext();
        BudgetSectionDao budgetSectionDao = new BudgetSectionDao(dbCtx);
        // Sections of the recently opened budget, except the one shown, become NamedId choices
        // stored in outState.
        ArrayList<Budget2> budgets = budgetSectionDao.listByBudget((int) settings.getRecentlyOpenedAccountId(), 0);
        listItems = new ArrayList<>();

        for (Budget2 budget : budgets) {
            long budgetId = budget.id;
            if (budgetId != this.categoryId) {
                listItems.add(new NamedId(budget.title, budgetId));
            }
        }
        outState.putParcelableArrayList("listItems", this.listItems);
        outState.putInt("action", 57);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit action hands the section id to the host with request code 5.
        if (item.getItemId() == R.id.action_edit_budget_line) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", this.categoryId);
            backHandler.onFragmentResult(5, bundle);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows on each resume, so the list reflects the stored data and sortOrder
        // each time the fragment returns.
        this.refreshList();
    }
}
